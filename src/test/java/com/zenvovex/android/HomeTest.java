/*
 * Robolectric tests of the home screen against NewsBackend. Each test starts from startHome with
 * the eight Angola items loaded. The tests cover the drawer sections, the country list, refresh
 * and cache timing, search, switching country, opening items, dates and pictures in recycled rows,
 * the poll dialog and its results screen, the mood and trend buttons, notified items and links,
 * tag filtering, the zoom setting, the notification permission flow, and the ad slot shown after
 * enough reading. Several tests pick expected titles from ANGOLA by index, so the order of that
 * list matters.
 */
package com.zenvovex.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.preference.CheckBoxPreference;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvovex.android.dao.MyProperties;
import com.zenvovex.android.model.Item;
import com.zenvovex.android.utils.Utils;
import com.zenvovex.android.utils.adapters.MyAdapter;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import backend.NewsBackend;

public class HomeTest extends AppTest {

    /**
     * The order is the one the list shows. For example, indexes 1, 4 and 6 are the titles that
     * contain "football" in any case.
     */
    static final List<String> ANGOLA = Arrays.asList(
            "Luanda : nouvelle ligne de bus dans la capitale",
            "Le petrole et le football animent la semaine à Luanda",
            "Élections locales : le calendrier annoncé",
            "Santé : campagne de vaccination dans les provinces",
            "Football : victoire en Girabola pour Petro de Luanda",
            "Le petrole angolais attire de nouveaux investisseurs",
            "Football : les Palancas Negras en stage à Luanda",
            "Luanda : le prix du petrole soutient le budget");

    static RecyclerView list(MainAccueilActivity activity) {
        return activity.findViewById(R.id.my_recycler_view);
    }

    /**
     * Looks up a dialog button by its exact text anywhere in the dialog's view tree.
     */
    static Button button(Dialog dialog, String text) {
        return (Button) find(dialog.getWindow().getDecorView(), text);
    }

    /**
     * Depth-first search that returns the first TextView whose text equals the given string, or
     * null. Button extends TextView, so buttons are found too.
     */
    static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * getView builds a fresh row for the position, because performItemClick needs a view and the
     * drawer may not have laid out its rows.
     */
    static void clickDrawer(MainAccueilActivity activity, int position) {
        ListView drawer = activity.findViewById(R.id.left_drawer);
        drawer.performItemClick(drawer.getAdapter().getView(position, null, drawer), position, 0);
    }

    @Test
    public void startShowsSectionsCountriesLiveItemsAndThePoll() throws Exception {
        MainAccueilActivity activity = startHome();
        ListView drawer = activity.findViewById(R.id.left_drawer);
        List<String> sections = new ArrayList<>();
        // Each label is read from a freshly built drawer row, not from what is laid out on screen.
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            sections.add(((TextView) drawer.getAdapter().getView(i, null, drawer).findViewById(R.id.siteName)).getText().toString());
        }
        assertEquals(Arrays.asList("Live", "Questions", "Historique", "Videos", "Mes articles(0)", "Autres Actus", "Contact"), sections);
        assertEquals("🇦🇴 Angola", ((Spinner) activity.findViewById(R.id.spinnerCountry)).getItemAtPosition(0).toString());
        assertEquals(ANGOLA, rows(list(activity)));
        assertEquals("8 article(s) aujourd'hui", activity.getSupportActionBar().getSubtitle());
        // article_trouve is filled with the count and the country's label, here 8 and the Angola
        // entry.
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.article_trouve, 8, "🇦🇴 Angola")));
        // The poll dialog opens only when the question arrives from the backend, which can happen
        // after the list is shown.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        TextView question = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("Le prix du carburant doit-il baisser ?", question.getText().toString());
    }

    @Test
    public void refreshUsesTheCacheForFiveMinutesThenTheBackend() throws Exception {
        MainAccueilActivity activity = startHome();
        // A visit just now keeps the saved list valid. The toast gives the seconds left before the
        // next backend load, which is 300, or 299 if a second has already passed.
        MyProperties.getInstance().getCurrentCountry().setLastVisite(new Date());
        shadowOf(activity).clickMenuItem(R.id.action_actualiser);
        assertTrue(ShadowToast.showedToast("Vous êtes à jour : mise à jour dans 300 secondes")
                || ShadowToast.showedToast("Vous êtes à jour : mise à jour dans 299 secondes"));
        assertEquals(ANGOLA, rows(list(activity)));

        // A visit 600000 ms ago, ten minutes, is past the five-minute window, so refresh asks the
        // backend. The toast then reports 0 found, and the list keeps the same eight rows.
        MyProperties.getInstance().getCurrentCountry().setLastVisite(new Date(System.currentTimeMillis() - 600000));
        shadowOf(activity).clickMenuItem(R.id.action_actualiser);
        waitFor(() -> ShadowToast.showedToast(activity.getString(R.string.article_trouve, 0, "🇦🇴 Angola")));
        assertEquals(ANGOLA, rows(list(activity)));
    }

    @Test
    public void emptyingTheCacheReloadsFromTheBackend() throws Exception {
        MainAccueilActivity activity = startHome();
        // Emptying clears the saved Live list at once. A backend load then saves the eight items
        // again.
        shadowOf(activity).clickMenuItem(R.id.action_cache);
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.cache_vide)));
        assertTrue(Utils.loadRSSItemsSaved("Live", prefs()).isEmpty());
        waitFor(() -> Utils.loadRSSItemsSaved("Live", prefs()).size() == 8);
        assertEquals(ANGOLA, rows(list(activity)));
    }

    @Test
    public void searchFiltersByTitleAndClosingRestores() throws Exception {
        MainAccueilActivity activity = startHome();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        android.view.MenuItem item = toolbar.getMenu().findItem(R.id.action_search);
        item.expandActionView();
        SearchView search = (SearchView) item.getActionView();
        // Matching ignores case, so "FOOTBALL" keeps only the three titles that contain football.
        search.setQuery("FOOTBALL", false);
        assertEquals(Arrays.asList(ANGOLA.get(1), ANGOLA.get(4), ANGOLA.get(6)), rows(list(activity)));
        search.setQuery("volcan", false);
        assertTrue(rows(list(activity)).isEmpty());
        assertTrue(ShadowToast.showedToast("Aucun activle trouvé"));
        // Clearing the query and closing the search view brings back the full list.
        search.setQuery("", false);
        search.setIconified(true);
        assertEquals(ANGOLA, rows(list(activity)));
    }

    @Test
    public void changingCountryLoadsItsItems() throws Exception {
        MainAccueilActivity activity = startHome();
        Spinner spinner = activity.findViewById(R.id.spinnerCountry);
        // Index 1 of the spinner is Mali, whose feed has four items. The activity title joins the
        // country label with the section name.
        spinner.setSelection(1);
        waitFor(() -> rows(list(activity)).size() == 4);
        assertEquals("🇲🇱 Mali", spinner.getSelectedItem().toString());
        assertEquals("🇲🇱 Mali Live", activity.getTitle().toString());
        assertEquals("Coton : une récolte record cette année", rows(list(activity)).get(0));
    }

    @Test
    public void drawerSectionsShowTheirLists() throws Exception {
        MainAccueilActivity activity = startHome();
        // Drawer position 1 is Questions, whose only row is the current poll question.
        clickDrawer(activity, 1);
        waitFor(() -> rows(list(activity)).equals(Collections.singletonList("Le prix du carburant doit-il baisser ?")));
        assertEquals("🇦🇴 Angola Questions", activity.getTitle().toString());

        clickDrawer(activity, 3);
        assertEquals(Arrays.asList(ANGOLA.get(1), ANGOLA.get(4)), rows(list(activity)));

        Item[] items = backendItems("angola");
        // Historique is read back from the saved list in the order it was saved, item 7 before
        // item 2.
        Utils.saveData(new ArrayList<>(Arrays.asList(items[7], items[2])), "Historique", prefs());
        clickDrawer(activity, 2);
        assertEquals(Arrays.asList(ANGOLA.get(7), ANGOLA.get(2)), rows(list(activity)));

        // The "Mes articles" section lists what is saved under that key, here item 5 alone.
        Utils.saveData(new ArrayList<>(Collections.singletonList(items[5])), "Mes articles", prefs());
        clickDrawer(activity, 4);
        assertEquals(Collections.singletonList(ANGOLA.get(5)), rows(list(activity)));

        // Positions 5 and 6 leave the app: one starts a view intent for a link, the other a mailto
        // intent with a subject.
        clickDrawer(activity, 5);
        Intent other = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, other.getAction());
        assertEquals("http://links.example/more-apps", other.getDataString());
        clickDrawer(activity, 6);
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertTrue(mail.getDataString().startsWith("mailto:contact@news-app.example?subject="));
    }

    @Test
    public void tappingAnItemOpensIt() throws Exception {
        MainAccueilActivity activity = startHome();
        // Position 2 is the third row. The item arrives parcelled in the bundleData extra.
        tap(list(activity), 2);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReadItemActivity.class.getName(), intent.getComponent().getClassName());
        Item item = intent.getBundleExtra("bundleData").getParcelable("item");
        assertEquals(ANGOLA.get(2), item.getTitle());
    }

    @Test
    public void itemWithAnUnreadableDateIsShownAndSaved() throws Exception {
        // Reaches into the backend's private item list and gives the first entry a date text that
        // cannot be parsed.
        Field data = NewsBackend.class.getDeclaredField("items");
        data.setAccessible(true);
        ((JsonArray) data.get(null)).get(0).getAsJsonObject().addProperty("pubDate", "hier");
        MainAccueilActivity activity = startHome();
        // The expected order puts the last title first and moves the other seven down one place,
        // while all eight are still saved.
        List<String> expected = new ArrayList<>(ANGOLA.subList(0, 7));
        expected.add(0, ANGOLA.get(7));
        assertEquals(expected, rows(list(activity)));
        assertEquals(8, Utils.loadRSSItemsSaved("Live", prefs()).size());
        assertEquals(View.INVISIBLE, list(activity).getChildAt(0).findViewById(R.id.timestamp).getVisibility());
    }

    @Test
    public void aRecycledRowKeepsNoDateOrPictureOfTheItemBefore() throws Exception {
        Item[] items = backendItems("angola");
        items[0].setDate(new Date());
        // A round trip through a JSON tree drops the image field, since Item has no setter for it.
        JsonObject bare = new Gson().toJsonTree(items[2]).getAsJsonObject();
        bare.remove("image");
        MyAdapter adapter = new MyAdapter(null, new ArrayList<>(Arrays.asList(items[0], new Gson().fromJson(bare, Item.class))),
                RuntimeEnvironment.getApplication());
        MyAdapter.ViewHolder row = adapter.createViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), adapter.getItemViewType(0));
        adapter.bindViewHolder(row, 0);
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.timestamp).getVisibility());
        assertNotNull(((ImageView) row.itemView.findViewById(R.id.imageView)).getDrawable());
        adapter.bindViewHolder(row, 1);
        assertEquals(View.INVISIBLE, row.itemView.findViewById(R.id.timestamp).getVisibility());
        assertEquals(View.INVISIBLE, row.itemView.findViewById(R.id.position).getVisibility());
        assertNull(((ImageView) row.itemView.findViewById(R.id.imageView)).getDrawable());
    }

    @Test
    public void pollVotesThenShowsCountedResults() throws Exception {
        MainAccueilActivity activity = startHome();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Asking for results before voting only shows a toast and starts no activity.
        button(dialog, "\uD83D\uDCC8 RESULTATS").performClick();
        assertTrue(ShadowToast.showedToast("\uD83D\uDC49\uD83C\uDFFDVous devez voter pour voir les résultats"));
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        button(dialog, "Non").performClick();
        assertTrue(ShadowToast.showedToast("\uD83D\uDE09 Merci d'avoir participé"));
        // The vote counts as recorded once the question's id, 501, is saved under
        // LAST_QUESTION_ID_SAVED.
        waitFor(() -> prefs().getInt(MainAccueilActivity.LAST_QUESTION_ID_SAVED, -1) == 501);
        button(dialog, "\uD83D\uDCC8 RESULTATS").performClick();
        Intent results = shadowOf(activity).getNextStartedActivity();
        // The results intent is replayed into a real PullActivity, which fetches the question from
        // the backend again.
        PullActivity pull = Robolectric.buildActivity(PullActivity.class, results).setup().get();
        LinearLayout responses = pull.findViewById(R.id.responses);
        waitFor(() -> responses.getChildCount() == 3);
        assertEquals("Le prix du carburant doit-il baisser ?", ((TextView) pull.findViewById(R.id.question)).getText().toString());
        // With one vote in total, Oui has 0 * 100 / 1 = 0 % and Non has 1 * 100 / 1 = 100 %.
        assertEquals("Oui : 0 vote(s) - 0 %", ((TextView) responses.getChildAt(0)).getText().toString());
        assertEquals("Non : 1 vote(s) - 100 %", ((TextView) responses.getChildAt(1)).getText().toString());

        // The other-questions button closes the dialog and switches the list to the Questions
        // section.
        button(dialog, "\uD83D\uDCC9 Autres questions").performClick();
        assertTrue(!dialog.isShowing());
        waitFor(() -> rows(list(activity)).equals(Collections.singletonList("Le prix du carburant doit-il baisser ?")));
    }

    @Test
    public void pollButtonWithoutQuestionSaysSo() throws Exception {
        MainAccueilActivity activity = startHome();
        waitFor(() -> MyProperties.getInstance().getQuestion() != null);
        // fabPull reopens the dialog from the question held in MyProperties. Once that question is
        // cleared, the same button shows a toast instead.
        activity.fabPull.performClick();
        assertEquals("Le prix du carburant doit-il baisser ?",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        MyProperties.getInstance().setQuestion(null);
        activity.fabPull.performClick();
        assertTrue(ShadowToast.showedToast("Pas de sondage pour l'instant. Reviens plus tard quand l'icone deviendra rouge"));
    }

    @Test
    public void moodButtonShowsTheTopReaction() throws Exception {
        MainAccueilActivity activity = startHome();
        View window = activity.getWindow().getDecorView();
        activity.fabReaction.performClick();
        // With no reactions yet, the snackbar says none is available.
        waitFor(() -> snackbars(window).contains("Pas disponible"));
        // Two reactions of kind 3 and one of kind 1 make kind 3 the top one, and its symbol then
        // appears in the snackbar with the country label.
        post("api/ranks/addReaction/?itemId=101&siteId=1&token=a&reaction=3");
        post("api/ranks/addReaction/?itemId=102&siteId=2&token=b&reaction=3");
        post("api/ranks/addReaction/?itemId=103&siteId=3&token=c&reaction=1");
        activity.fabReaction.performClick();
        waitFor(() -> snackbars(window).contains("Humeurs du moment 🇦🇴 Angola : 😍"));
    }

    @Test
    public void trendButtonOpensTrends() throws Exception {
        MainAccueilActivity activity = startHome();
        RelativeLayout layout = activity.findViewById(R.id.myFrameLayout);
        // The fourth child of the frame layout is the button that opens TagActivity.
        layout.getChildAt(3).performClick();
        assertEquals(TagActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void notifiedItemAndLinkAreOffered() throws Exception {
        // The seeded item_id and linkToOpen act as a notification. The link opens first, with a
        // from parameter built from the country's slug, and a snackbar offers item 103, whose
        // title is ANGOLA index 5.
        prefs().edit().putString("item_id", "103").putString("linkToOpen", "http://links.example/alert").apply();
        MainAccueilActivity activity = startHome();
        assertEquals("http://links.example/alert?from=Actu_angola", shadowOf(activity).getNextStartedActivity().getDataString());
        View window = activity.getWindow().getDecorView();
        waitFor(() -> snackbars(window).contains("🚨🚨🚨" + ANGOLA.get(5)));
        View action = null;
        for (View snackbar : window.getRootView().getTouchables()) {
            if (snackbar.getId() == com.google.android.material.R.id.snackbar_action) {
                action = snackbar;
            }
        }
        // Taking the snackbar's action opens item 103 and removes item_id from the preferences, so
        // the offer is made only once.
        action.performClick();
        Item item = shadowOf(activity).getNextStartedActivity().getBundleExtra("bundleData").getParcelable("item");
        assertEquals(Long.valueOf(103), item.getId());
        assertEquals(null, prefs().getString("item_id", null));

        // A second start with no notified item shows the alert snackbar for the first title
        // instead.
        MainAccueilActivity next = startHome();
        waitFor(() -> snackbars(next.getWindow().getDecorView()).contains("🚨🚨🚨" + ANGOLA.get(0)));
    }

    @Test
    public void tagFromTrendsFiltersTheList() throws Exception {
        // A tag set before the start, as the trends screen would set it, keeps only the titles
        // that contain it and becomes the activity title.
        MyProperties.getInstance().setTag("football");
        MainAccueilActivity activity = startHome();
        assertEquals(Arrays.asList(ANGOLA.get(1), ANGOLA.get(4), ANGOLA.get(6)), rows(list(activity)));
        assertEquals("#football", activity.getTitle().toString());
    }

    @Test
    public void settingsZoomBoxIsReadWhenReading() throws Exception {
        MainAccueilActivity activity = startHome();
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        CheckBoxPreference zoom = (CheckBoxPreference) settings.findPreference("zoomCheckBox");
        // The zoom box starts checked. Unchecking it writes the preference that ReadItemActivity
        // reads, which turns off the web view's built-in zoom controls.
        assertTrue(zoom.isChecked());
        zoom.setChecked(false);
        ReadItemActivity reading = Robolectric.buildActivity(ReadItemActivity.class, readIntent(backendItems("angola")[0])).setup().get();
        assertEquals(false, ((WebView) reading.findViewById(R.id.webView)).getSettings().getBuiltInZoomControls());
    }

    @Test
    public void refusedNotificationsLeadToSettingsOrRationale() throws Exception {
        MainAccueilActivity activity = startHome();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.POST_NOTIFICATIONS}, request.requestedPermissions);
        // A denial while no rationale is due shows the dialog whose positive button opens the
        // app's notification settings.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("notification_permission_dialog") != null);
        DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("notification_permission_dialog");
        ((AlertDialog) fragment.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        // Once the system says a rationale should be shown, a denial brings a toast and an
        // explanation dialog instead.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS, true);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.showedToast("notification permission not granted"));
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("Notification permission is required, to show notification", message.getText().toString());
    }

    @Test
    public void adsAfterFiveArticlesRead() throws Exception {
        // Six articles read under NB_VIEW_ITEM puts the reader past the threshold, so the banner
        // shows and an ad slot sits after the first six articles, at row 6.
        prefs().edit().putInt("NB_VIEW_ITEM", 6).apply();
        MainAccueilActivity activity = startHome();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adViewBannier).getVisibility());
        List<String> expected = new ArrayList<>(ANGOLA);
        expected.add(6, "Pub");
        assertEquals(expected, rows(list(activity)));
        assertNotNull(list(activity).getChildAt(6).findViewById(R.id.adView));

        MyProperties.getInstance().getCurrentCountry().setLastVisite(new Date(System.currentTimeMillis() - 600000));
        shadowOf(activity).clickMenuItem(R.id.action_actualiser);
        // The wait ends on any subtitle except 9, and the assertion then requires 8. This shows
        // the ad slot is never counted as an article.
        waitFor(() -> !"9 article(s) aujourd'hui".equals(activity.getSupportActionBar().getSubtitle()));
        assertEquals("8 article(s) aujourd'hui", activity.getSupportActionBar().getSubtitle());

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        android.view.MenuItem search = toolbar.getMenu().findItem(R.id.action_search);
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery("p", false);
        assertEquals("Pub", rows(list(activity)).get(6));
        tap(list(activity), 7);
        Item item = shadowOf(activity).getNextStartedActivity().getBundleExtra("bundleData").getParcelable("item");
        assertEquals(ANGOLA.get(7), item.getTitle());
    }
}
