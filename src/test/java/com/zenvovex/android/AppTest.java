/*
 * Base class for the Robolectric tests. Before each test it starts and resets NewsBackend, clears
 * static fields that would otherwise carry state from one test into the next, and registers
 * Picasso's provider. The static helpers advance the main looper while polling a condition, open
 * the home screen and let its network calls settle, read or tap the list rows, collect snackbar
 * texts, read items from the backend and post to it.
 */
package com.zenvovex.android;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvovex.android.dao.MyProperties;
import com.zenvovex.android.model.Item;
import com.zenvovex.android.utils.JSONParser;
import com.zenvovex.android.utils.Utils;
import com.google.gson.Gson;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.NewsBackend;

/** Starts the backend stand-in and Picasso's provider as the start does, with helpers to wait and look. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTest {

    @Before
    public void startHost() throws Exception {
        NewsBackend.start();
        NewsBackend.reset();
        // A new process: the app's static state starts over, as the preferences do.
        for (Field field : new Field[]{MyProperties.class.getDeclaredField("mInstance"),
                ReadItemActivity.class.getDeclaredField("uniqueID"), MainAccueilActivity.class.getDeclaredField("uniqueID"),
                Class.forName("com.google.android.material.snackbar.SnackbarManager").getDeclaredField("snackbarManager")}) {
            // The fields are private statics, so reflection needs access before it can write them,
            // and set takes no target object.
            field.setAccessible(true);
            field.set(null, null);
        }
        // Registers the provider through which Picasso gets its context, under the authority
        // formed from the app's package.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.zenvovex.android.com.squareup.picasso");
    }

    /**
     * Runs main-looper tasks in slices of 20 ms of looper time and checks the condition after each
     * slice, so that callbacks posted from network threads are delivered. After about 10 seconds
     * of real time it fails the test.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            // The real sleep gives network worker threads time to answer before the next check.
            Thread.sleep(10);
        }
        fail("timed out");
    }

    /**
     * This is the same file the app saves to, so tests can seed values the app reads or check what
     * it stored.
     */
    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(Utils.FILE_SHARED_PREFERENCE, Context.MODE_PRIVATE);
    }

    static MainAccueilActivity startHome() throws InterruptedException {
        // setup runs the activity through create, start, resume and visible, so its views exist
        // before the list is read.
        MainAccueilActivity activity = Robolectric.buildActivity(MainAccueilActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.my_recycler_view);
        // The wait ends once the subtitle shows the day's count and the list has at least one row.
        waitFor(() -> String.valueOf(activity.getSupportActionBar().getSubtitle()).endsWith("aujourd'hui")
                && !rows(list).isEmpty());
        // Let the calls still in flight answer, so that a late answer cannot replace what a test shows next.
        long end = System.currentTimeMillis() + 10000;
        // quiet counts consecutive 20 ms slices in which no OkHttp worker thread exists. Any such
        // thread sets quiet to -1, the loop's increment brings it back to 0, and five quiet slices
        // in a row are needed again, all within the same 10-second limit.
        for (int quiet = 0; quiet < 5 && System.currentTimeMillis() < end; quiet++) {
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                if (thread.getName().startsWith("OkHttp http")) {
                    quiet = -1;
                }
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        // The notification permission request appears as a started activity. It is taken off the
        // queue so that a test's getNextStartedActivity sees the activity it is actually checking.
        Intent permission = shadowOf(activity).peekNextStartedActivity();
        if (permission != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(permission.getAction())) {
            shadowOf(activity).getNextStartedActivity();
        }
        return activity;
    }

    /** The rows of a list as the reader sees them: a title, or "Pub" for an ad slot. */
    static List<String> rows(RecyclerView list) {
        // A 1080 by 20000 pixel layout gives the list room to bind every row of these short lists,
        // not only the ones a phone screen would show.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.name);
            // Ad rows have no R.id.name view.
            rows.add(name != null ? name.getText().toString() : "Pub");
        }
        return rows;
    }

    static void tap(RecyclerView list, int position) {
        // rows is called for its layout pass, so that the row at this position exists and has
        // bounds.
        rows(list);
        View row = list.getLayoutManager().findViewByPosition(position);
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        // A down and an up event 50 ms apart at the centre of the row make a single tap for
        // RecyclerItemClickListener's GestureDetector.
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of the snackbars shown in a window. */
    static List<String> snackbars(View root) {
        List<String> texts = new ArrayList<>();
        // Walks the view tree depth first and collects the text of every snackbar_text view it
        // meets.
        if (root.getId() == com.google.android.material.R.id.snackbar_text) {
            texts.add(((TextView) root).getText().toString());
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                texts.addAll(snackbars(((ViewGroup) root).getChildAt(i)));
            }
        }
        return texts;
    }

    static Item[] backendItems(String country) throws Exception {
        // Reads the same JSON the app receives for a country. Item equality by id makes these
        // copies match the app's own.
        return new Gson().fromJson(JSONParser.readUrl(Utils.HOST + "api/item/country/" + country), Item[].class);
    }

    static Intent readIntent(Item item) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("item", item);
        // The item travels in a Bundle under "bundleData", the form in which these tests start
        // ReadItemActivity.
        return new Intent(RuntimeEnvironment.getApplication(), ReadItemActivity.class).putExtra("bundleData", bundle);
    }

    /** Sends a request to the backend as another reader would. */
    static void post(String route) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(Utils.HOST + route).openConnection();
        connection.setRequestMethod("POST");
        // getResponseCode sends the request and waits for the reply. The body is never read.
        connection.getResponseCode();
        connection.disconnect();
    }
}
