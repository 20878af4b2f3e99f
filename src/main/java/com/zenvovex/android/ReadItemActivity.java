/*
 * Shows one feed item in a WebView as a generated HTML page, records the visit in a persisted view
 * counter and a local history, and lets the reader rate or react to the item through a remote
 * service. onCreate drives everything: it bumps the counter in shared preferences, loads the saved
 * favorites, calls loadItem to build and render the page, picks banner and interstitial ads from
 * the counter, restores any earlier rating and reaction from the MyProperties singleton, then
 * posts the view statistic. The thumb buttons and the reaction button both go through sendRank,
 * whose success callback writes the choice back into the same singleton maps. The activity is
 * itself the Retrofit callback for the statistics call and stores the returned list for the
 * statistics screen.
 */
package com.zenvovex.android;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.zenvovex.android.dao.MyProperties;
import com.zenvovex.android.facebook.FbReactions;
import com.zenvovex.android.model.Item;
import com.zenvovex.android.model.Rank;
import com.zenvovex.android.model.Stat;
import com.zenvovex.android.notification.MyFirebaseMessagingService;
import com.zenvovex.android.retrofit.NewsAPI;
import com.zenvovex.android.tracker.MyApplication;
import com.zenvovex.android.utils.Utils;
import com.amrdeveloper.reactbutton.ReactButton;
import com.amrdeveloper.reactbutton.Reaction;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;
import java.util.UUID;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Implements Callback for the statistics request sent by sendStatistic, so onResponse and
 * onFailure at the bottom belong to that call only; the rank and reaction calls use their own
 * anonymous callbacks.
 */
public class ReadItemActivity extends AppCompatActivity
        implements View.OnTouchListener, Callback<ArrayList<Stat>> {

    Toolbar toolbar;
    private WebView webView;
    private MenuItem favoriteMenuItem;
    private AdView mAdViewban;
    ProgressBar loadingProgressBar;
    private Item item;
    private ArrayList<Item> favorite;
    private ArrayList<Item> historique;
    /**
     * Count of items opened so far, including this one. It is read from and written back to
     * preferences in onCreate, and it drives the level label, the title badge and which ads are
     * shown.
     */
    private int nb_view_item;


    /**
     * Static, but reassigned in every onCreate; loadItem, addToHistory, the favorites menu and
     * sendStatistic all read it through this field.
     */
    static SharedPreferences mPrefs;
    private InterstitialAd mInterstitialAd;
    Handler h;
    /**
     * Index into FbReactions.reactions for the reader's reaction on this item, or null when none
     * is recorded; sendRank(true) sends it and stores it on success.
     */
    private Integer reactionId;

    private FloatingActionButton floatingActionButtonDown;
    private FloatingActionButton floatingActionButtonUp;
    /**
     * True when thumb up is the selected rating. It is sent as the rank value and decides which
     * button setFloatingButton greys out.
     */
    private boolean isUp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read_item);
        webView = findViewById(R.id.webView);
        final Handler handler = new Handler();

        //Set a Shared Preference
        mPrefs = getSharedPreferences(Utils.FILE_SHARED_PREFERENCE, Context.MODE_PRIVATE);
        //read Settings VIW ITEM
        nb_view_item = mPrefs.getInt(Utils.NB_VIEW_ITEM, 0);
        // Both branches add one: a missing key reads as 0 and becomes 1, and a stored 4 becomes 5.
        if (nb_view_item == 0) {
            nb_view_item = 1;
        } else {
            nb_view_item = nb_view_item + 1;
        }
        //Update Settings VIW ITEM
        mPrefs.edit().putInt(Utils.NB_VIEW_ITEM, nb_view_item).apply();
        ((MyApplication) getApplication()).setNbView(nb_view_item);

        // toolbar
        toolbar = findViewById(R.id.toolbar);

        // chargement Article préféré(Ma liste)
        favorite = Utils.loadRSSItemsSaved(MainAccueilActivity.MES_ARTICLES, mPrefs);

        floatingActionButtonDown = findViewById(R.id.fbDown);
        floatingActionButtonUp = findViewById(R.id.fbUp);

        // isUp is set before the other two calls because setFloatingButton and sendRank both read
        // it.
        floatingActionButtonUp.setOnClickListener(v -> {
            isUp = true;
            setFloatingButton();
            sendRank(false);
        });

        floatingActionButtonDown.setOnClickListener(v -> {
            isUp = false;
            setFloatingButton();
            sendRank(false);
        });

        //Toolbar setup
        setSupportActionBar(toolbar);
        // setSupportActionBar must run first; without an action bar requireNonNull throws a
        // NullPointerException here.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());

        // Schedule hideViews after 5 seconds
        h = handler;
        // h is the same Handler as the local handler used by the fade loop below, so
        // removeCallbacksAndMessages in onDestroy cancels both posted tasks.
        h.postDelayed(this::hideViews, 5000);

        // Afffichage de l'article
        item = (Item) getIntent().getExtras().getBundle("bundleData").get("item");
        // loadItem also looks up loadingProgressBar, which the progress callback registered just
        // below depends on.
        if(item != null)
        {
            loadItem();
        }
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed) {
                super.onReceivedTouchIconUrl(view, url, precomposed);
                // indexOf greater than 0 matches only when the text appears after the first
                // character, which holds for any full URL with a scheme; matching URLs are handed
                // to another app with ACTION_VIEW.
                if (url.indexOf("bit.ly") > 0) {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    startActivity(i);
                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                loadingProgressBar.setProgress(newProgress);
                // The bar stays visible for every value below 100 and is hidden once loading
                // reports 100.
                if (newProgress == 100) {
                    loadingProgressBar.setVisibility(View.INVISIBLE);
                } else
                    loadingProgressBar.setVisibility(View.VISIBLE);
            }
        });


        // ADMOB IMPLEMENTATION
        mAdViewban = findViewById(R.id.adViewBannier);

        // loading the Ads
        if (nb_view_item > 5) {
            // Banner ads start only after the fifth view; counts 1 to 5 remove the banner view
            // with GONE.
            loadPubGoogle();
        } else {
            mAdViewban.setVisibility(View.GONE);
        }

        // An interstitial is requested on every fifth view: 5, 10, 15 and so on. At a count of 5
        // there is no banner yet, because 5 > 5 is false, but the interstitial still loads.
        if (nb_view_item % 5 == 0) {
            loadAdsInterticielGoogle();
        }

        // A missing entry gives false, so an unrated item starts as thumb down in the field even
        // though no button image is changed for it.
        this.isUp = (MyProperties.getInstance().getRankByItem().get(item.getId()) != null)
                && (MyProperties.getInstance().getRankByItem().get(item.getId()));

        // Yields the stored reaction index, or null when the map has no entry for this item id.
        this.reactionId = (MyProperties.getInstance().getReactionByItem().get(item.getId()) != null)
                ? MyProperties.getInstance().getReactionByItem().get(item.getId())
                : null;

        // Button images are only set when a rating exists; an unrated item keeps the default icons
        // from the layout.
        if (MyProperties.getInstance().getRankByItem().get(item.getId()) != null) {
            setFloatingButton();
        }

        // Needs item and nb_view_item to be set already, since both are sent with the request.
        this.sendStatistic();

        // Fades the two thumb buttons: alpha starts at 1 and drops by 0.05 each second, so after
        // about twenty ticks it is no longer above zero, both buttons are hidden and the runnable
        // stops reposting itself.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (alpha > 0) {
                    alpha -= 0.05;
                    handler.postDelayed(this, 1000);
                    // The new alpha is applied after the repost, so each tick shows the value just
                    // computed.
                    floatingActionButtonDown.setAlpha(alpha);
                    floatingActionButtonUp.setAlpha(alpha);
                } else {
                    floatingActionButtonDown.setVisibility(View.GONE);
                    floatingActionButtonUp.setVisibility(View.GONE);
                }
            }
        }, 1000);

        //stockage de l'article consulté
        // chargement de mon historique
        historique = Utils.loadRSSItemsSaved(MainAccueilActivity.HISTORIQUE, mPrefs);
        // Drops the stored notification id from preferences once the item is being shown.
        mPrefs.edit().remove(MyFirebaseMessagingService.ID_FROM_NOTIFICATION).apply();
        // historique must be loaded on the line above before this call, because addToHistory reads
        // and replaces it.
        addToHistory(this.item);
        loadFacebookReaction();
    }

    /**
     * Initialised when the instance is constructed, before onCreate posts the fade runnable that
     * reads it.
     */
    private float alpha = 1;

    /**
     * Sets up the reaction button with the shared FbReactions list, preselects the reader's
     * earlier reaction, and sends a new one through sendRank whenever the selection changes.
     */
    private void loadFacebookReaction() {
        ReactButton reactButton = this.findViewById(R.id.reactButton);
        reactButton.setReactions(FbReactions.getReactions());

        //Default React
        if (this.reactionId == null) {
            reactButton.setDefaultReaction(FbReactions.defaultReact);
        } else {
            // reactionId is a position in FbReactions.reactions, the same index that
            // onReactionChange stores with indexOf.
            reactButton.setDefaultReaction(FbReactions.reactions.get(this.reactionId));
        }
        //React tooltip
        reactButton.setEnableReactionTooltip(true);

        //Clik:
        reactButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // A short tap only shows this hint; the hint text tells the reader to long-press
                // to choose a reaction.
                Snackbar.make(view, "⚠️ Appui long pour donner votre reaction sur cet article : \uD83D\uDE2D\uD83D\uDE0E\uD83D\uDE0D\uD83D\uDE31\uD83D\uDE33\uD83D\uDE21\uD83D\uDC4D\uD83C\uDFFE " , Snackbar.LENGTH_SHORT)
                        .show();
            }
        });

        reactButton.setOnReactionChangeListener(new ReactButton.OnReactionChangeListener() {
            @Override
            public void onReactionChange(Reaction reaction) {
                Log.d("Reaction", "onReactionChange: " + reaction.getReactText() + " id"+ FbReactions.reactions.indexOf(reaction));
                // indexOf relies on the Reaction passed in being equal to an entry of the list; an
                // unknown one gives -1.
                reactionId = FbReactions.reactions.indexOf(reaction);
                // The reaction is recorded in MyProperties only after the server answers with a
                // body, inside sendRank.
                sendRank(true);
            }
        });

        //React dialog state listener
        reactButton.setOnReactionDialogStateListener(new ReactButton.OnReactionDialogStateListener() {
            @Override
            public void onDialogOpened() {
                Log.d("Reaction", "onDialogOpened");
            }

            @Override
            public void onDialogDismiss() {
                Log.d("Reaction", "onDialogDismiss");
            }
        });
    }

    /**
     * Appends the item only when it is not already present, by equals, and keeps the ten most
     * recent. Adding to a list of 10 gives 11, and subList(1, 11) drops the oldest entry. A
     * duplicate changes nothing and nothing is saved.
     */
    private void addToHistory(Item item) {
        if (!this.historique.contains(item)) {
            this.historique.add(item);

            if (this.historique.size() > 10) {
                this.historique = new ArrayList<>(this.historique.subList(1, 11));
            }

            Utils.saveData(this.historique, MainAccueilActivity.HISTORIQUE, mPrefs);
        }
    }

    /**
     * Resets both buttons to their enabled icons, then greys out the one that is not selected, so
     * exactly one of the two looks disabled.
     */
    private void setFloatingButton() {
        this.floatingActionButtonDown.setImageDrawable(getResources().getDrawable(R.drawable.ic_baseline_thumb_down_24));
        this.floatingActionButtonUp.setImageDrawable(getResources().getDrawable(R.drawable.ic_baseline_thumb_up_24));

        if (this.isUp) {
            this.floatingActionButtonDown.setImageDrawable(getResources().getDrawable(R.drawable.ic_baseline_thumb_down_24_disabled));
        } else {
            this.floatingActionButtonUp.setImageDrawable(getResources().getDrawable(R.drawable.ic_baseline_thumb_up_24_disabled));
        }

    }

    /**
     * Builds the reader level and badge from the view count, marks the item as a favorite when it
     * is saved, configures the WebView, formats the publication date and composes a full HTML
     * page. The page is loaded, or for an empty description the article link is opened instead.
     */
    private void loadItem() {
        Resources resource = this.getResources();
        String level = resource.getString(R.string.vous_etes_debutant);

        // Level label used only for tracking: below 500 is the default, 500 to 1499 intermediate,
        // and 1500 and above confirmed.
        if (nb_view_item >= 500 && nb_view_item < 1500) {
            level = resource.getString(R.string.vous_etes_intermediaire);
        }
        if (nb_view_item >= 1500) {
            level = resource.getString(R.string.vous_etes_confirme);
        }

        if (item != null) {
            // contains relies on Item.equals to match the saved copy against the item passed in
            // the intent.
            if (favorite.contains(item)) {
                item.setIsFavorite(true);
            }
        }
        String nameArticle = this.item.getSiteFeed().getName() + " > " +  this.item.getTitle();
        MyApplication.getInstance().trackEvent("ReadItem", "title", nameArticle);
        MyApplication.getInstance().trackEvent("stats", "nbVues", level);

        // parseColor accepts forms such as #RRGGBB and throws IllegalArgumentException for text it
        // cannot parse.
        toolbar.setBackgroundColor(Color.parseColor(item.getSiteFeed().getColor()));

        // Assigned here rather than in onCreate; the WebChromeClient progress callback uses this
        // field.
        loadingProgressBar = findViewById(R.id.progressBar);

        WebSettings settings = webView.getSettings();
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Zoom controls stay on when the preference has never been set.
        boolean zoomEnabled = pref.getBoolean("zoomCheckBox", true);
        settings.setBuiltInZoomControls(zoomEnabled);

        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setPluginState(WebSettings.PluginState.ON);

        String versionName = "";
        String packageName = "";
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionName = pInfo.versionName;
            packageName = pInfo.packageName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        String icon = "";
        // Badge ranges: below 500 is the beginner badge, 500 to 1499 the young reader, 1500 to
        // 10000 the big reader, and above 10000 the ultra reader. Later checks override earlier
        // ones, so 1200 gives young, 1500 gives big and 10001 gives ultra.
        if (nb_view_item >= 500 && nb_view_item < 1500) {
            icon = "\uD83D\uDC66 : " + "Jeune lecteur";
        } else {
            icon = "\uD83D\uDC76 : " + "Lecteur débutant";
        }

        if (nb_view_item >= 1500 && nb_view_item <= 10000) {
            icon = "\uD83E\uDD34 " + "Grand lecteur (Expert)";
        }

        if (nb_view_item > 10000) {
            icon = "\uD83C\uDFC5 " + "Ultra lecteur (Expert++)";
        }

        //convertion de la date
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.FRENCH);
        // pubDate is parsed as GMT with milliseconds. If parsing fails, myDate stays null and the
        // date paragraph in the page is left empty.
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        Date myDate = null;
        try {
            myDate = sdf.parse(item.getPubDate());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Formats in the device default time zone, so the shown time is the GMT value shifted to
        // local time.
        SimpleDateFormat timeFormatter = new SimpleDateFormat("dd/MM/yyyy - HH:mm", Locale.FRENCH);

        //GESTION DU MODE NIGHT
        String bodyStyle;
        String night;
        String textcolor = item.getSiteFeed().getColor();
        // The choice follows the mode string resource, which can differ by resource qualifier.
        // Night adds the night class to the body and the matching CSS rules; day adds the day
        // class and no extra rules.
        if (getResources().getString(R.string.mode).equals("Night")) {
            bodyStyle = "class='night'";
            night =
                    ".day   { background: #eee; color: black; }\n" +
                            ".night { background: #333; color: white; }\n" +
                            "\n" +
                            "@media (prefers-color-scheme: dark) {\n" +
                            "  .day.dark-scheme   { background:  #333; color: white; }\n" +
                            "  .night.dark-scheme { background: black; color:  #ddd; }\n" +
                            "}\n" +
                            "\n" +
                            "@media (prefers-color-scheme: light) {\n" +
                            "  .day.light-scheme   { background: white; color:  #555; }\n" +
                            "  .night.light-scheme { background:  #eee; color: black; }\n" +
                            "}\n" +
                            "\n" +
                            ".day, .night {\n" +
                            "  display: inline-block;\n" +
                            "  vertical-align: middle;\n" +
                            "}";
        } else {
            bodyStyle = "class='day'";
            night = "";
        }

        //Traitement pour la vidéo
        String youvideo = "";
        String emptyStr = "";
        String imageResize = "";
        String description = item.getDescription();
        // With a video URL the page embeds it in a responsive iframe container and blanks the
        // description, so only the video appears in the body.
        if (this.item.getVideoUrl() != null) {
            youvideo = "<div class='iframe-container'><iframe width=\"560\" height=\"315\" src=\"" + this.item.getVideoUrl() + "\" frameborder=\"0\" allow=\"accelerometer; autoplay; encrypted-media; gyroscope; picture-in-picture\" allowfullscreen='true'></iframe>\n" +
                    "</div>";
            description = "";
        }

        Log.d("linkPubTewMouTew", emptyStr);

        //traitement pour les liens suivant htmml
        imageResize = "<hr><img src='" + this.item.getImage() + "' /><hr>";

        // Layout of the page: a style block, a legend of the reader badges, the title, the image
        // unless its URL contains placeholder after the first character, the video, the source
        // name in the feed colour beside the date, the description, and a centred link to the full
        // article.
        String content = ("<html>" +
                "<head>" +
                "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\" />" +
                " <style type='text/css'>" +
                night +
                " iframe" +
                " {" +
                "width:290px;" +
                " height:auto;" +
                "}" +
                " object" +
                " {" +
                "width:290px;" +
                " height:auto;" +
                "}" +
                " blockquote" +
                " {" +
                "font-family:Arial;" +
                "}" +
                " img" +
                "{" +
                "width:300px;" +
                " height:auto; " +
                "display: block; " +
                "margin-left: auto; " +
                "margin-right: auto" +
                "}" +
                " p" +
                " {" +
                "font-family:Arial;" +
                "}" +
                " h1" +
                " {" +
                "text-shadow:2px 2px 2px #D6D6D6; font-family:Arial;" +
                "}" +
                " h2" +
                " {" +
                "font-family:Arial;" +
                "}" +
                " h3" +
                " {" +
                "font-family:Arial;" +
                "}" +
                " h4" +
                " {" +
                "font-family:Arial;" +
                "}" +
                " h5" +
                " {" +
                "font-family:Arial;" +
                "}" +
                " h6" +
                " {" +
                "font-family:Arial;" +
                "}" +
                " li" +
                " {" +
                "font-family:Arial;" +
                "}" +
                " b" +
                " {" +
                "font-family:Arial;" +
                "}" +
                "$dark-color: #111;" +
                "$light-color:#eee;" +
                "body.dark-mode" +
                " {" +
                "background-color" +
                ": $dark-color;" +
                "color: $light-color;" +
                "a {" +
                "color:" +
                "$dark-color;" +
                "}" +
                "}" +
                "body.light-mode" +
                "{" +
                "background-color" +
                ": $light-color;" +
                "color: $dark-color;" +
                "a {" +
                "color:" +
                " $dark-color;" +
                "}" +
                "}" +
                " .alignleft" +
                " {" +
                " text-shadow:1px 1px 1px #D6D6D6; color:" + textcolor + "; float: left;" +
                "}" +
                " .alignright" +
                " {" +
                " float: right;" +
                "}" +
                " img" +
                "{box-shadow: 8px 8px 12px #aaa;" +
                "}" +
                ".iframe-container{\n" +
                "  position: relative;\n" +
                "  width: 100%;\n" +
                "  padding-bottom: 56.25%; \n" +
                "  height: 0;\n" +
                "}\n" +
                ".iframe-container iframe{\n" +
                "  position: absolute;\n" +
                "  top:0;\n" +
                "  left: 0;\n" +
                "  width: 100%;\n" +
                "  height: 100%;\n" +
                "}" +
                "</style>" +
                "</head>" +
                "<body " + bodyStyle + ">" +
                "<br>Légende de ton profile de lecteur d'article <br> " +
                "\uD83D\uDC76 : Lecteur débutant: \uD83D\uDC40 < 500 <br> " +
                "\uD83D\uDC66 : Jeune lecteur : 500 <= \uD83D\uDC40 < 1500 <br> " +
                "\uD83E\uDD34: Grand Lecteur : 1500 <= \uD83D\uDC40 < 10000  <br> " +
                "\uD83C\uDFC5 : \uD83D\uDC40 > 10000  " + "Ultra lecteur (Expert++)" +
                "<hr>" +
                "<h1>" +
                item.getTitle() +
                "</h1>" +
                (this.item.getImage().indexOf("placeholder") <= 0 ? imageResize : emptyStr) +
                youvideo +
                "<div id='textbox'>" +
                "<p class='alignleft'>" +
                item.getSiteFeed().getName() +
                "</p>" +
                "<p class='alignright'>" +
                (myDate != null ? timeFormatter.format(myDate) : "") +
                "</p>" +
                "</div>" +
                "<div style='clear: both;'></div>" +
                "<hr><p>" +
                description +
                "</p>" +
                "<br>" +
                "<b><div align='center'><a href='" + item.getLink() + "' target='blank' >Consulter l'article complet</a></di><br><hr>" +
                "<div align='center'>" +
                "</body></html>");
        //set titre
        this.setTitle(nb_view_item + " 👀 - " + icon);
        // Tracks the same title string that is shown in the toolbar.
        MyApplication.getInstance().trackEvent("ReadItem", nb_view_item + " 👀 - " + icon, "OpenItem");


        toolbar.setTitle(nb_view_item + " 👀 - " + icon);
        //Traitement du contenu

        Log.d("content", content);

        // an empty description opens the original article instead
        if (item.getDescription() != null && item.getDescription().length() == 0) {
            // A null description does not reach this branch, so the built page is still rendered.
            // The check reads the item itself, so a video item with text still renders even though
            // the local description was blanked.
            this.goToLink();
        } else {
            // The page is handed over as a string with UTF-8 and text/html, so the escaped
            // characters in the legend and title render as written.
            webView.loadDataWithBaseURL("", content, "text/html", "UTF-8", "");
        }

    }

    /**
     * Does nothing when the item has no link.
     */
    private void goToLink() {
        if (item.getLink() != null) {
            webView.loadUrl(item.getLink());
        }
    }

    /**
     * Takes the text after the first v= up to any ampersand, so watch?v=abc&t=1 gives abc. Without
     * v= it takes what follows the last slash, so embed/abc gives abc. A URL with neither gives an
     * empty string.
     */
    public static String extractYTId(String ytUrl) {
        String vId = "";
        if (ytUrl.contains("v=")) {
            vId = ytUrl.split("v=")[1];
            int ampersandPosition = vId.indexOf('&');
            if (ampersandPosition != -1) {
                vId = vId.substring(0, ampersandPosition);
            }
        } else {
            int lastIndex = ytUrl.lastIndexOf("/");
            if (lastIndex != -1) {
                vId = ytUrl.substring(lastIndex + 1, ytUrl.length());
            }
        }
        return vId;
    }

    /**
     * Requests a banner with a default AdRequest and logs a tracking event; only called when the
     * count is above 5.
     */
    private void loadPubGoogle() {
        MyApplication.getInstance().trackEvent("Item", "open article", "Load Pub tewmoutew");
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdViewban.loadAd(adRequest);
    }

    private void loadAdsInterticielGoogle() {
        // The initialization listener is empty, so the interstitial load below starts without
        // waiting for initialization to finish.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this, getString(R.string.intertitiel_ad_unit_id), adRequest, new InterstitialAdLoadCallback() {

            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                mInterstitialAd = interstitialAd;
                Log.i("ReadItem", "onAdLoaded");
                // The ad is shown as soon as it loads, from the load callback itself.
                displayInterstitial();
            }


            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                Log.d("ReadItem", loadAdError.toString());
                // Clears the field so a failed load leaves no stale ad behind.
                mInterstitialAd = null;
            }

        });
    }

    /**
     * Only called from onAdLoaded, right after mInterstitialAd has been set.
     */
    public void displayInterstitial() {
        mInterstitialAd.show(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.read_item, menu);
        // Kept so updatePlayStatus can change the icon later, after the favorite toggle.
        this.favoriteMenuItem = menu.findItem(R.id.action_favoris);
        updatePlayStatus();
        return true;
    }

    /**
     * Shows the on icon when the item is not a favorite and the off icon when it is. It needs both
     * item and favoriteMenuItem, so it runs only after the menu has been created.
     */
    public void updatePlayStatus() {
        if (!item.isFavorite()) {
            favoriteMenuItem.setIcon(R.drawable.on);
        } else {
            favoriteMenuItem.setIcon(R.drawable.off);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final Resources resource = this.getResources();
        String urlApplication = Utils.getLinkTodowloadApplication(getApplicationContext());

        // The parameter item shadows the article field; this.item is used below whenever the
        // article is meant.
        switch (item.getItemId()) {
            case R.id.action_favoris:
                // Toggles membership, keeps the item's favorite flag in step, and saves the whole
                // list after every toggle.
                if (favorite.contains(this.item)) {
                    favorite.remove(this.item);
                    this.item.setIsFavorite(false);
                    Toast.makeText(this, resource.getString(R.string.article_supprime), Toast.LENGTH_LONG).show();
                } else {
                    favorite.add(this.item);
                    this.item.setIsFavorite(true);
                    Toast.makeText(this, resource.getString(R.string.article_sauvegarde), Toast.LENGTH_LONG).show();
                }
                Utils.saveData(favorite, MainAccueilActivity.MES_ARTICLES, mPrefs);
                updatePlayStatus();
                break;
            case R.id.action_link:
                MyApplication.getInstance().trackEvent("GotoLink", "open article", this.item.getLink());
                goToLink();
                break;
            case R.id.menu_item_share:
                MyApplication.getInstance().trackEvent("Share App", "share app", this.item.getLink());
                Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                // The shared text carries the app download link, not the article link; the article
                // link only goes to tracking.
                shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, resource.getString(R.string.extra_text_share, urlApplication));
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, urlApplication);
                startActivity(Intent.createChooser(shareIntent, "Share using"));
                break;
            case R.id.top_100_lecteurs:
                // The stats list is filled by onResponse once the statistics call returns; until
                // then it is empty and a toast is shown instead.
                if (!MyProperties.getInstance().getStats().isEmpty()) {
                    MyApplication.getInstance().trackEvent("Stats", "open stat", "stats");
                    Intent myIntent = new Intent(ReadItemActivity.this, StatisticsActivity.class);
                    ReadItemActivity.this.startActivity(myIntent);
                } else {
                    Toast.makeText(this, getResources().getText(R.string.stat_indisponible), Toast.LENGTH_SHORT).show();
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        webView.setVisibility(View.GONE);
        // Cancels the pending hideViews call and the fade loop, because both were posted on this
        // handler.
        h.removeCallbacksAndMessages(null);
        // The view is hidden first, then destroyed after the activity's own teardown.
        webView.destroy();
    }

    //PAUSE WEBVIEW
    @Override
    public void onPause() {
        // Pauses WebView processing such as media and timers while the activity is not in front;
        // onResume restarts it.
        webView.onPause();
        super.onPause();
    }

    //RESUME WEBVIEW
    @Override
    public void onResume() {
        webView.onResume();
        super.onResume();
    }

    /**
     * Returns false so the touched view still gets the event for its own handling.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        showViews();
        return false;
    }

    public static final String PREF_UNIQUE_ID = "PREF_UNIQUE_ID";
    /**
     * Caches the installation id for the life of the process once id() has loaded or created it.
     */
    private static String uniqueID = null;

    /**
     * Returns a random UUID kept in its own preferences file. The first call creates and saves it,
     * and later calls and launches read it back. synchronized stops two first calls from creating
     * different ids.
     */
    public synchronized static String id(Context context) {
        if (uniqueID == null) {
            SharedPreferences sharedPrefs = context.getSharedPreferences(PREF_UNIQUE_ID, Context.MODE_PRIVATE);
            uniqueID = sharedPrefs.getString(PREF_UNIQUE_ID, null);
            if (uniqueID == null) {
                uniqueID = UUID.randomUUID().toString();
                SharedPreferences.Editor editor = sharedPrefs.edit();
                editor.putString(PREF_UNIQUE_ID, uniqueID);
                editor.apply();
            }
        }

        return uniqueID;
    }

    /**
     * Builds a lenient Gson and a Retrofit client on each call. It sends the installation id, the
     * stored token (tokenNull when absent), the view count, the current country slug, the platform
     * and the item id. This activity's onResponse handles the answer.
     */
    private void sendStatistic() {
        Gson gson = new GsonBuilder()
                .setLenient()
                .create();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("http://news-backend.example:8222/actu-service/")
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        NewsAPI newsAPI = retrofit.create(NewsAPI.class);
        String token = mPrefs.getString(MainAccueilActivity.TOKEN, "tokenNull");
        // Also fills the static uniqueID that sendRank reads directly.
        String nametoSend = ReadItemActivity.id(getApplicationContext());

        Call<ArrayList<Stat>> call = newsAPI.sendStat(nametoSend, token,
                (long) this.nb_view_item, MyProperties.getInstance().getCurrentCountry().getSlug(),
                "android", this.item.getId());
        call.enqueue(this);
    }

    /**
     * One request path for two actions: with true it sends reactionId as the reader's reaction,
     * otherwise it sends isUp as the thumb rating.
     */
    private void sendRank(boolean isForReaction) {
        Gson gson = new GsonBuilder()
                .setLenient()
                .create();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("http://news-backend.example:8222/actu-service/")
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        NewsAPI newsAPI = retrofit.create(NewsAPI.class);
        // The return value is not used, but the call makes sure ReadItemActivity.uniqueID is
        // loaded before the requests below read it directly.
        String nametoSend = ReadItemActivity.id(getApplicationContext());

        Call<Rank> call;
        if (isForReaction) {
            call = newsAPI.sendReaction(this.item.getId(), this.item.getSiteFeed().getId(), ReadItemActivity.uniqueID, this.reactionId);
        } else {
            call = newsAPI.sendRank(this.item.getId(), this.item.getSiteFeed().getId(), ReadItemActivity.uniqueID, this.isUp);
        }


        call.enqueue(new Callback<Rank>() {

            @Override
            public void onResponse(Call<Rank> call, Response<Rank> response) {
                // A response without a body changes nothing locally and shows no message.
                if (response.body() != null) {
                    Log.d("STAT", response.body() + " stats receive");

                    if (isForReaction) {
                        // The fields are read when the response arrives, so the map gets the
                        // latest choice even if the reader changed it after the request was sent.
                        MyProperties.getInstance().getReactionByItem().put(item.getId(), reactionId);
                    } else {
                        MyProperties.getInstance().getRankByItem().put(item.getId(), isUp);
                    }
                    Toast.makeText(getApplicationContext(), "Note envoyée avec succès. Elle servira pour le classement des meilleurs sites", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<Rank> call, Throwable t) {
                Log.d("STAT", t.getMessage() + " stats receive");

            }
        });
    }

    @Override
    public void onResponse(Call<ArrayList<Stat>> call, Response<ArrayList<Stat>> response) {
        // Stores the list in the singleton, where the top-readers menu action checks it and the
        // statistics screen can use it.
        if (response.body() != null) {
            Log.d("STAT", response.body().size() + " stats receive");
            MyProperties.getInstance().setStats(response.body());
        }
    }

    @Override
    public void onFailure(Call<ArrayList<Stat>> call, Throwable t) {
        Log.d("STAT_KO", "receive Stat HO");
    }

    @Override
    public void applyOverrideConfiguration(Configuration overrideConfiguration) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
            // clear the night-mode bits of uiMode on API 21 to 24
            overrideConfiguration.uiMode &= ~Configuration.UI_MODE_NIGHT_MASK;
        }
        // The adjusted configuration, with night-mode bits cleared only on the listed API levels,
        // is passed on unchanged otherwise.
        super.applyOverrideConfiguration(overrideConfiguration);
    }

    /**
     * Target of the five-second delayed post from onCreate; showViews is its counterpart, called
     * from onTouch.
     */
    private void hideViews() {
    }

    private void showViews() {
    }
}
