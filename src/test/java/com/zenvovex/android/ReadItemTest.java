/*
 * Exercises the article reader under Robolectric: the HTML it loads into its WebView, the
 * reader-level title derived from a stored view counter, favourites, sharing, the leaderboard,
 * thumb and reaction votes, ad gating and the ten-item history. Activities are built through
 * read(), which runs the whole lifecycle so onCreate side effects have happened before any
 * assertion. WebView and menu state are inspected through Robolectric shadows. Effects that reach
 * the backend finish asynchronously, so tests poll the MyProperties singleton with waitFor before
 * checking them.
 */
package com.zenvovex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvovex.android.dao.MyProperties;
import com.zenvovex.android.model.Item;
import com.zenvovex.android.model.Stat;
import com.zenvovex.android.utils.JSONParser;
import com.zenvovex.android.utils.Utils;
import com.zenvovex.android.utils.adapters.MyAdapterStat;
import com.amrdeveloper.reactbutton.ReactButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ReadItemTest extends AppTest {

    /**
     * setup() runs create, start and resume and makes the activity visible, so by the time this
     * returns the page is loaded and the view has been counted.
     */
    static ReadItemActivity read(Item item) {
        return Robolectric.buildActivity(ReadItemActivity.class, readIntent(item)).setup().get();
    }

    static String html(ReadItemActivity activity) {
        // The activity renders through loadDataWithBaseURL, so the shadow's last such call holds
        // the generated HTML.
        return shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data;
    }

    static int iconOf(ReadItemActivity activity) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // Returns the drawable resource the favourite menu icon was created from, which lets tests
        // tell the on and off states apart.
        return shadowOf(toolbar.getMenu().findItem(R.id.action_favoris).getIcon()).getCreatedFromResId();
    }

    @Test
    public void readingShowsThePageCountsTheViewAndKeepsHistory() throws Exception {
        Item video = backendItems("angola")[1];
        ReadItemActivity activity = read(video);
        // The video item's page must carry its title, its image from the API host, the YouTube
        // link as an iframe, the source name, the formatted date and a link back to the article.
        String html = html(activity);
        assertTrue(html.contains("<h1>Le petrole et le football animent la semaine à Luanda</h1>"));
        assertTrue(html.contains("<img src='http://api.example:8222/actu-service/images/107.jpg' />"));
        assertTrue(html.contains("<iframe width=\"560\" height=\"315\" src=\"https://www.youtube.com/watch?v=f6g7h8i9j0&t=12\""));
        assertTrue(html.contains("<p class='alignleft'>Jornal de Angola</p>"));
        assertTrue(html.contains("11/12/2026 - "));
        assertTrue(html.contains("<a href='http://links.example/articles/107'"));
        // The counter goes from 0 to 1 on this first read, which is below the first threshold, so
        // the beginner label is used.
        assertEquals("1 👀 - \uD83D\uDC76 : Lecteur débutant", activity.getTitle().toString());
        assertEquals(1, prefs().getInt("NB_VIEW_ITEM", 0));
        assertEquals(Arrays.asList(video), Utils.loadRSSItemsSaved("Historique", prefs()));
        // The view statistic is sent in the background; waiting until stats appear avoids reading
        // an empty list.
        waitFor(() -> !MyProperties.getInstance().getStats().isEmpty());
        assertEquals(1, MyProperties.getInstance().getStats().get(0).getNbVus());

        Item text = backendItems("angola")[0];
        // A plain text item gets its description wrapped in a paragraph.
        assertTrue(html(read(text)).contains("<p>" + text.getDescription() + "</p>"));
        Item empty = backendItems("mali")[3];
        ReadItemActivity linkOnly = read(empty);
        // For this mali item the activity loads the article URL itself instead of generated HTML.
        assertEquals("http://links.example/articles/204", shadowOf((WebView) linkOnly.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void readerLevelFollowsTheViewCount() throws Exception {
        Item item = backendItems("angola")[0];
        // Each pair holds the stored count before opening and the expected title. Reading adds
        // one, so 498 becomes 499 and stays a beginner, 499 becomes 500 and crosses into the
        // second level, and 1500 and 10001 fall into the two highest tiers.
        String[][] levels = {
                {"498", "499 👀 - \uD83D\uDC76 : Lecteur débutant"},
                {"499", "500 👀 - \uD83D\uDC66 : Jeune lecteur"},
                {"1499", "1500 👀 - \uD83E\uDD34 Grand lecteur (Expert)"},
                {"10000", "10001 👀 - \uD83C\uDFC5 Ultra lecteur (Expert++)"}};
        for (String[] level : levels) {
            // The counter is set before each new activity, so that activity's onCreate increments
            // from this value.
            prefs().edit().putInt("NB_VIEW_ITEM", Integer.parseInt(level[0])).apply();
            assertEquals(level[1], read(item).getTitle().toString());
        }
    }

    @Test
    public void favouriteTogglesBothWays() throws Exception {
        Item item = backendItems("angola")[3];
        ReadItemActivity activity = read(item);
        // The "on" icon is shown while the item is not a favourite; tapping saves it under "Mes
        // articles" and switches the icon to "off".
        assertEquals(R.drawable.on, iconOf(activity));
        shadowOf(activity).clickMenuItem(R.id.action_favoris);
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.article_sauvegarde)));
        assertEquals(Arrays.asList(item), Utils.loadRSSItemsSaved("Mes articles", prefs()));
        assertEquals(R.drawable.off, iconOf(activity));

        // A fresh activity for the same item must read the saved state, so it starts on "off", and
        // tapping again removes the item.
        ReadItemActivity again = read(backendItems("angola")[3]);
        assertEquals(R.drawable.off, iconOf(again));
        shadowOf(again).clickMenuItem(R.id.action_favoris);
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.article_supprime)));
        assertTrue(Utils.loadRSSItemsSaved("Mes articles", prefs()).isEmpty());
        assertEquals(R.drawable.on, iconOf(again));
    }

    @Test
    public void linkOpensTheArticle() throws Exception {
        ReadItemActivity activity = read(backendItems("angola")[0]);
        shadowOf(activity).clickMenuItem(R.id.action_link);
        // The link action loads the article URL into the same WebView.
        assertEquals("http://links.example/articles/108", shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void shareSendsTheAppText() throws Exception {
        ReadItemActivity activity = read(backendItems("angola")[0]);
        shadowOf(activity).clickMenuItem(R.id.menu_item_share);
        // Share starts a chooser; the actual send intent is wrapped inside it as EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Suivez l'actualité avec Actu Angola : http://links.example/app-senegal", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void leaderboardListsReadersWithYouInGreen() throws Exception {
        MainAccueilActivity home = startHome();
        // A second reader with 40 views is posted to the backend so the leaderboard has two rows,
        // with that reader ranking first.
        post("api/stats/add/?username=1b2c-other&token=t&nbVues=40&country=mali&os=android&itemId=201");
        tap(HomeTest.list(home), 0);
        ReadItemActivity activity = Robolectric.buildActivity(ReadItemActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        waitFor(() -> MyProperties.getInstance().getStats().size() == 2);
        shadowOf(activity).clickMenuItem(R.id.top_100_lecteurs);
        StatisticsActivity stats = Robolectric.buildActivity(StatisticsActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        RecyclerView list = stats.findViewById(R.id.recyclerView_stat);
        HomeTest.rows(list);
        TextView other = list.getChildAt(0).findViewById(R.id.username);
        TextView you = list.getChildAt(1).findViewById(R.id.username);
        // Another reader is shown as User_1b2c for the username 1b2c-other, followed by their
        // country's flag. The current reader is shown as "Vous" in opaque green (0xFF00FF00) at
        // position 2.
        assertEquals("\uD83D\uDC76 User_1b2c \uD83C\uDDF2\uD83C\uDDF1", other.getText().toString());
        assertEquals("\uD83D\uDC76 Vous \uD83C\uDDE6\uD83C\uDDF4", you.getText().toString());
        assertEquals(0xFF00FF00, you.getCurrentTextColor());
        assertEquals("2", ((TextView) list.getChildAt(1).findViewById(R.id.position)).getText().toString());
        // An adapter built directly reuses one holder for both rows; the row whose country is
        // "atlantide" must end with a blank username, which also shows that binding overwrites the
        // first row's text.
        MyAdapterStat adapter = new MyAdapterStat(Arrays.asList(new Stat("t", 40, "1b2c-other", "mali", 1, 1, 0, ""),
                new Stat("t", 3, "9e8d-far", "atlantide", 2, 2, 0, "")), stats);
        MyAdapterStat.ViewHolder row = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(row, 0);
        adapter.bindViewHolder(row, 1);
        assertEquals("", ((TextView) row.itemView.findViewById(R.id.username)).getText().toString());

        // With no stats loaded, the leaderboard action shows a toast instead of opening.
        MyProperties.getInstance().setStats(new ArrayList<>());
        shadowOf(activity).clickMenuItem(R.id.top_100_lecteurs);
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.stat_indisponible)));
    }

    @Test
    public void thumbIsSentAndRemembered() throws Exception {
        Item item = backendItems("angola")[2];
        ReadItemActivity activity = read(item);
        FloatingActionButton up = activity.findViewById(R.id.fbUp);
        // The vote is sent asynchronously; rankByItem holding true for this item means the up vote
        // was recorded.
        up.performClick();
        waitFor(() -> Boolean.TRUE.equals(MyProperties.getInstance().getRankByItem().get(item.getId())));
        assertTrue(ShadowToast.showedToast("Note envoyée avec succès. Elle servira pour le classement des meilleurs sites"));
        // A new activity for the voted item shows the down button disabled, so the vote persists
        // across activities.
        FloatingActionButton down = read(item).findViewById(R.id.fbDown);
        assertEquals(R.drawable.ic_baseline_thumb_down_24_disabled, shadowOf(down.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void reactionIsSentAndRemembered() throws Exception {
        Item item = backendItems("angola")[4];
        ReadItemActivity activity = read(item);
        ReactButton button = activity.findViewById(R.id.reactButton);
        assertEquals("J'aime", button.getText().toString());
        // A short tap only shows a snackbar hint about long-pressing; idle() runs the main looper
        // so the snackbar is attached before it is read.
        button.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(HomeTest.snackbars(activity.getWindow().getDecorView()).get(0).startsWith("⚠️ Appui long"));

        button.performLongClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView reactions = ((android.app.AlertDialog) dialog).getListView();
        // Picking entry 3 in the reaction dialog sends reaction index 3. The backend's top
        // reaction then reads back as that emoji, and a new activity labels the button with it.
        reactions.performItemClick(reactions.getAdapter().getView(3, null, reactions), 3, 3);
        waitFor(() -> Integer.valueOf(3).equals(MyProperties.getInstance().getReactionByItem().get(item.getId())));
        assertEquals("\"😍\"", JSONParser.readUrl(Utils.HOST + "api/ranks/angola/top"));
        assertEquals("J'adore", ((ReactButton) read(item).findViewById(R.id.reactButton)).getText().toString());
    }

    @Test
    public void adsNeverStopReading() throws Exception {
        Item item = backendItems("angola")[0];
        // With the counter at 4 this is the fifth read: the banner stays hidden and the page still
        // loads. The sixth read shows the banner, and the activity is not finishing.
        prefs().edit().putInt("NB_VIEW_ITEM", 4).apply();
        ReadItemActivity fifth = read(item);
        assertFalse(fifth.isFinishing());
        assertEquals(View.GONE, fifth.findViewById(R.id.adViewBannier).getVisibility());
        assertTrue(html(fifth).contains(item.getTitle()));
        ReadItemActivity sixth = read(item);
        assertEquals(View.VISIBLE, sixth.findViewById(R.id.adViewBannier).getVisibility());
    }

    @Test
    public void historyKeepsTheLastTen() throws Exception {
        List<Item> items = new ArrayList<>(Arrays.asList(backendItems("angola")));
        items.addAll(Arrays.asList(backendItems("mali")));
        // History starts full at ten items. Re-reading an item already in it leaves the list
        // unchanged, while reading a new one drops the oldest at index 0 and appends the new item
        // at the end.
        Utils.saveData(new ArrayList<>(items.subList(0, 10)), "Historique", prefs());
        read(items.get(3));
        assertEquals(items.subList(0, 10), Utils.loadRSSItemsSaved("Historique", prefs()));
        read(items.get(10));
        assertEquals(items.subList(1, 11), Utils.loadRSSItemsSaved("Historique", prefs()));
    }

    @Test
    public void youTubeIdIsExtracted() {
        // Both the watch?v= form, with a trailing parameter, and the embed/ form yield the bare
        // video id.
        assertEquals("f6g7h8i9j0", ReadItemActivity.extractYTId("https://www.youtube.com/watch?v=f6g7h8i9j0&t=12"));
        assertEquals("a1b2c3d4e5", ReadItemActivity.extractYTId("https://www.youtube.com/embed/a1b2c3d4e5"));
    }
}
