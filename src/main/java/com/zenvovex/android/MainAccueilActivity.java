/*
 * Runs the home screen of a news reader. It shows a drawer of sites, a country spinner and a grid
 * of articles, fed either from per-site caches in SharedPreferences or from a Retrofit service at
 * DOMAIN_NAME. Shared state lives in the MyProperties singleton (current country, tag, question,
 * last answered question id, cached item map) and in the fields site, sites and items. Most load
 * paths end by building a new MyAdapter over items, where articles are mixed with "Pub" slots. A
 * country is refetched from the server only when more than 300 seconds have passed since its last
 * visit; sooner requests are served from the cache. Around the grid it adds three floating buttons
 * (trends, a daily poll dialog, a country mood) and offers articles pointed to by push
 * notifications through an id or link left in preferences.
 */
package com.zenvovex.android;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zenvovex.android.dao.MyProperties;
import com.zenvovex.android.model.Country;
import com.zenvovex.android.model.Item;
import com.zenvovex.android.model.Pull;
import com.zenvovex.android.model.Question;
import com.zenvovex.android.model.Site;
import com.zenvovex.android.notification.MyFirebaseMessagingService;
import com.zenvovex.android.retrofit.NewsAPI;
import com.zenvovex.android.tracker.MyApplication;
import com.zenvovex.android.utils.NotificationPermissionDialogFragment;
import com.zenvovex.android.utils.RecyclerItemClickListener;
import com.zenvovex.android.utils.SiteFragment;
import com.zenvovex.android.utils.Utils;
import com.zenvovex.android.utils.adapters.AdapterListViewMenu;
import com.zenvovex.android.utils.adapters.MyAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Implements Retrofit's Callback for article lists itself. loadItemFromServer enqueues calls with
 * this, so the onResponse and onFailure methods at the bottom receive both the news and the poll
 * list results.
 */
public class MainAccueilActivity extends AppCompatActivity implements Callback<ArrayList<Item>> {

    /**
     * Drawer entry names that loadData compares case-insensitively with site.getUrlSite().
     * HISTORIQUE and MES_ARTICLES are also the preference keys of the saved history and favourite
     * article lists.
     */
    public final static String HISTORIQUE = "Historique";
    public final static String MES_ARTICLES = "Mes articles";
    public final static String AUTRES_ACTUS = "Autres Actus";
    public static final String LEEBONE = "Leebone.com";
    public static final String TEWMOUTEW = "Tewmoutew.com";
    public static final String CONTACT = "Contact";
    public static final String PREMIUM_SANS_PUB = "Premium Sans Pub";
    /**
     * Lowercased and joined with the country slug to form the key of the cached list read by the
     * Videos entry, for example live_angola.
     */
    public static final String LIVE = "Live";
    public static final String VIDEO = "Videos";
    public static final String SONDAGES = "Questions";
    public static final String NEW_FONCTIONALITY_TREND = "new fonctionalite trend";
    /**
     * Used both as the name of a preference file and as the key inside it where id() keeps the
     * generated install id.
     */
    public static final String PREF_UNIQUE_ID = "PREF_UNIQUE_ID";
    /**
     * Static handle to the app's preference file, assigned in onCreate. It holds the per-site
     * caches, the last site, the token, the view counter, the last answered poll and pending
     * notification data.
     */
    static SharedPreferences mPrefs;

    /**
     * Compared with elapsed seconds (milliseconds since the country's last visit divided by 1000),
     * so a country is refetched only after more than 300 seconds.
     */
    public static final int LIMIT_TO_REFRESH = 300; // aunt 5 minutes sinon pas accessible
    // latest News SharedPreferences key
    public static final String TOKEN = "token";
    /**
     * Preference key of the id of the last poll answered. It is restored into MyProperties at
     * start, and the poll dialog uses it to hide the answer buttons for that poll.
     */
    public static final String LAST_QUESTION_ID_SAVED = "last questionId saved" ;
    private static final String DOMAIN_NAME = "http://api.news-app.example:8222/actu-service/";
    /**
     * The drawer entry currently shown. It is static, so it is shared across instances, and
     * loadData, the adapters, the title and the server calls all read it.
     */
    private static Site site;
    Resources resources;
    /**
     * Opened on the same file as mPrefs; loadData reads the favourites and history lists through
     * it.
     */
    static SharedPreferences mPrefsFavorites;
    ActionBarDrawerToggle drawerToggle;
    DrawerLayout drawerLayout;
    boolean isToolbarShowing;
    /**
     * True while the grid shows search or tag matches; refreshContent and closing the search view
     * reset it.
     */
    boolean isFiltered;
    Toolbar toolbar;
    SwipeRefreshLayout mSwipeRefreshLayout;
    private ProgressBar mProgress;
    private AdView mAdViewban;
    private ListView myListView;
    public FloatingActionButton fabPull;
    public FloatingActionButton fabReaction;

    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;

    private ListView leftDrawerList;
    private SwipeRefreshLayout swipeContainer;
    private ArrayAdapter<Country> spinnerArrayAdapter;
    ArrayList<Item> historique;
    ArrayList<Item> favorite;
    /**
     * The list last read from the cache for the current site. onResponse compares its size with
     * the fresh list to report a change count.
     */
    ArrayList<Item> oldItems;
    /**
     * Result of the last getArticleByQuery call, which loadChannelsQuery displays.
     */
    ArrayList<Item> newItems;
    SimpleDateFormat format; // permet d'afficher l'heure au format cd le dernier article a été chargé
    private static String TAG = "MainAccueilActivity";
    private List<Country> countries;
    /**
     * Elapsed seconds since the current country's last server load. It keeps its previous value
     * whenever the country has no recorded visit.
     */
    private long nbMinuteSinceLastLoad = 0;
    /**
     * Rows for the grid: Item objects interleaved with literal "Pub" strings inserted by
     * addNativePub.
     */
    ArrayList <Object> items = new ArrayList<>();

    /**
     * Pattern of the pubDate strings parsed in onResponse, read in GMT with a French-locale
     * formatter.
     */
    private final String patern = "yyyy-MM-dd'T'HH:mm:ss.S";

    private final SimpleDateFormat formatFinal = new SimpleDateFormat(patern, Locale.FRENCH);
    //the Unique ID of a Device
    private static String uniqueID = null;

    private boolean hasNotificationPermissionGranted = false;
    /**
     * Registered in a field initializer because registerForActivityResult must be called before
     * the activity is started. The launcher is later fired by loadPermissionNotification and by
     * the rationale dialog's Ok button.
     */
    private ActivityResultLauncher<String> notificationPermissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> {
                hasNotificationPermissionGranted = isGranted;
                // On a refusal, only Android 13 and above go further. If the system asks for a
                // rationale, the user gets a toast and the rationale dialog, which can ask again;
                // otherwise the settings dialog fragment is shown.
                if (!isGranted) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            if(shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)){
                                Toast.makeText(getApplicationContext(), "notification permission not granted", Toast.LENGTH_SHORT).show();
                                showNotificationPermissionRationale();
                            }else {
                                showSettingDialog();
                            }
                        }
                    }
                }
            });

    /**
     * Number of "Pub" slots added by the latest addNativePub call. onResponse subtracts it from
     * the list size to count real articles in the subtitle.
     */
    public int nbPubAdded = 0;
    /**
     * A "Pub" slot follows every item whose index is a positive multiple of this value.
     */
    public int intervalToShowPub = 5;

    /**
     * Shown when the permission was refused and no rationale is requested; the fragment is added
     * under a fixed tag.
     */
    private void showSettingDialog() {
        DialogFragment dialog = new NotificationPermissionDialogFragment();
        dialog.show(getSupportFragmentManager(), "notification_permission_dialog");
    }

    /**
     * Explains why notifications are needed. Ok launches the same permission request again on
     * Android 13 and above; Cancel only closes the dialog.
     */
    private void showNotificationPermissionRationale() {

        MaterialAlertDialogBuilder alertDialogBuilder = new MaterialAlertDialogBuilder(MainAccueilActivity.this, androidx.appcompat.R.style.Theme_AppCompat_Dialog_Alert);
        alertDialogBuilder.setTitle("Alert");
        alertDialogBuilder.setMessage("Notification permission is required, to show notification");
        alertDialogBuilder.setPositiveButton("Ok", (dialog, which) -> {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                notificationPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
            }
        });
        alertDialogBuilder.setNegativeButton("Cancel", null);
        alertDialogBuilder.show();

    }

    /**
     * Returns a per-install identifier. The first call reads it from its own preference file, or
     * creates a random UUID and stores it with apply() if none exists; later calls return the
     * cached static value. The method is synchronized so that two concurrent first calls cannot
     * create different ids. sendResponse sends the id with each vote.
     */
    synchronized public static String id(Context context) {
        if (uniqueID == null) {
            SharedPreferences sharedPrefs = context.getSharedPreferences(
                    PREF_UNIQUE_ID, Context.MODE_PRIVATE);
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
     * Masks the size bits of screenLayout and treats large and extra-large size classes as
     * tablets.
     */
    public static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }


    /**
     * Builds the whole screen, and the order of steps matters. Countries and the current country
     * come first because the spinner, the poll request and the loaders read them. The drawer sites
     * and views must exist before a site is chosen and loadData runs. The fabs must exist before
     * loadQuestionFromServer changes the poll icon.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_accueil);
        AppCompatDelegate.setDefaultNightMode(
                AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);

        // Fixed country list. Angola becomes current and is then swapped to index 0 so the spinner
        // shows it first. Angola sits at index 12, so Sénégal moves to 12 and Angola to 0; if the
        // current country were already first, the swap would change nothing.
        countries = new ArrayList<>();
        countries.add(new Country("Sénégal", "🇸🇳", true, "http://", "senegal"));
        countries.add(new Country("Mali", "🇲🇱", true,"http://", "mali"));
        countries.add(new Country("Guinée", "🇬🇳", true, "http://", "guinee"));
        countries.add(new Country("Côte d'Ivoire", "🇨🇮", true, "http://", "cotedivoire"));
        countries.add(new Country("Burkina", "🇧🇫", true, "http://", "burkina"));
        countries.add(new Country("France","🇫🇷", true,"http://", "france"));
        countries.add(new Country("Gabon","🇬🇦",true,"http://", "gabon"));
        countries.add(new Country("Nigéria","🇳🇬",true,"http://", "nigeria"));
        countries.add(new Country("Gambia","🇬🇲",true,"http://", "gambia"));
        countries.add(new Country("Mauritanie","🇲🇷",true,"http://", "mauritanie"));
        countries.add(new Country("Cameroun","🇨🇲",true,"http://", "cameroun"));
        countries.add(new Country("Congo","🇨🇩 🇨🇬",true,"http://", "congo"));
        countries.add(new Country("Angola","🇦🇴",true,"http://", "angola"));
        MyProperties.getInstance().setCountries(countries);
        for (Country c: countries) {
            if (c.getSlug().equals("angola")){
                MyProperties.getInstance().setCurrentCountry(c);
                break;
            }
        }
        Country countryToReplace = countries.get(0);
        int currentCountryIndex = countries.indexOf(MyProperties.getInstance().getCurrentCountry());
        countries.set(0, MyProperties.getInstance().getCurrentCountry());
        countries.set(currentCountryIndex, countryToReplace);

        historique = Utils.loadRSSItemsSaved(HISTORIQUE, mPrefs);
        Log.e("VERSION", Build.VERSION.RELEASE);

        // Obtain the FirebaseAnalytics instance.
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // Logs an Accueil analytics event with no parameters each time the screen is created.
        mFirebaseAnalytics.logEvent("Accueil", new Bundle());

        resources = getResources();
        // Filled by loadMenuSite; it must exist before the drawer adapter and the start-up site
        // choice use it.
        sites = new ArrayList<Site>();

        swipeContainer = findViewById(R.id.swipe_container_menu);
        // Pulling down on the drawer reloads the site list.
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadMenuSite();
            }
        });
        // Configure the refreshing colors
        swipeContainer.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        leftDrawerList = findViewById(R.id.left_drawer);
        loadMenuSite();
        isFiltered = false;


        //graphics setup
        this.isToolbarShowing = true;
        mProgress = findViewById(R.id.progressBar_horizontal);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The progress bar is tinted gray; showLoading and hideLoading switch it on and off
            // around loads, and setColorThemeAndTitle recolours its indeterminate drawable per
            // site.
            mProgress.setProgressTintList(ColorStateList.valueOf(Color.GRAY));
        }
        mAdViewban = findViewById(R.id.adViewBannier);
        // The banner stays hidden unless loadAdsGoogle runs further down.
        this.mAdViewban.setVisibility(View.GONE);


        mPrefs = getSharedPreferences(Utils.FILE_SHARED_PREFERENCE, MODE_PRIVATE);
        Locale myLocale = Locale.getDefault();
        format = new SimpleDateFormat("HH:mm", myLocale);
        // mPrefs and mPrefsFavorites point at the same preference file.
        mPrefsFavorites = getSharedPreferences(Utils.FILE_SHARED_PREFERENCE, MODE_PRIVATE);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(getResources().getColor(R.color.backgroundItemList));
        toolbar.setSubtitleTextColor(getResources().getColor(R.color.colorTitle));
        toolbar.setTitleTextColor(getResources().getColor(R.color.colorTitle));
        setSupportActionBar(toolbar);
        // Subscribes to the angola and africa push topics on each creation of the screen.
        FirebaseMessaging.getInstance().subscribeToTopic("angola");
        FirebaseMessaging.getInstance().subscribeToTopic("africa");

        drawerLayout = findViewById(R.id.drawerLayout);

        mSwipeRefreshLayout = findViewById(R.id.activity_main_swipe_refresh_layout);
        // Pulling down on the grid calls refreshContent. Inside the 300-second window that still
        // answers from the cache.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshContent();
            }
        });
        mSwipeRefreshLayout.setColorSchemeResources(R.color.orange, R.color.green, R.color.blue);
        // Ties the toolbar's navigation icon to the drawer. Its state is synced in onPostCreate
        // and forwarded on configuration changes.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.openDrawer, R.string.closeDrawer) {
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }

            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);

            }
        };

        drawerLayout.setDrawerListener(drawerToggle);
        //******************************************La bonne liste **************************************
        AdapterListViewMenu adapter = new AdapterListViewMenu(getApplicationContext(), sites);
        leftDrawerList.setAdapter(adapter);
        mRecyclerView = findViewById(R.id.my_recycler_view);
        myListView = findViewById(R.id.my_listView);
        // this is the scroll listener added in order to solve the problem regarding layout specifically pull to refresh
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                boolean enable = false;
                // An empty grid leaves enable false, so pull-to-refresh stays off until rows
                // exist. The GridLayoutManager cast holds because setLayoutManagetColumn only
                // installs grid managers.
                if (mRecyclerView != null && mRecyclerView.getChildCount() > 0) {
                    // check if the first item of the list is visible
                    boolean firstItemVisible = ((GridLayoutManager) mRecyclerView.getLayoutManager()).findFirstVisibleItemPosition() == 0;
                    // check if the top of the first item is visible
                    boolean topOfFirstItemVisible = mRecyclerView.getChildAt(0).getTop() == 0;
                    // enabling or disabling the refresh layout
                    enable = firstItemVisible && topOfFirstItemVisible;
                }
                mSwipeRefreshLayout.setEnabled(enable);
            }
        });
        // Declares that adapter changes do not change the RecyclerView's own size, which lets it
        // skip relayout of the container.
        mRecyclerView.setHasFixedSize(true);

        // ************************les méthodes à appelée***************
        Site savedSite = Utils.loadRSiteSaved(Site.LAST_SITE, mPrefs);
        Site newSavedSite = Utils.loadRSiteSaved(Site.LAST_SITE,
                getSharedPreferences(Utils.FILE_SHARED_PREFERENCE, MODE_PRIVATE));
        // Start-up site choice. If a notification message is pending and a last site was saved,
        // that site is reopened; otherwise the saved site is used; with nothing saved, the first
        // drawer entry is selected. Each path runs loadData, and the column count is applied again
        // right after.
        String messageNotification = Utils.findMessageFromNotification(getApplicationContext());
        if (messageNotification != null && !messageNotification.equals("") && newSavedSite != null) {
            site = newSavedSite;
            loadData();
        } else if (savedSite != null) {
            site = savedSite;
            loadData();
        } else {
            site = sites.get(0);
            selectItem(0);
        }
        setLayoutManagetColumn();
        // Drawer routing by site name. The facebook entry starts SiteFragment as an activity.
        // Autres Actus and Premium Sans Pub open the entry's feed URL in an external app and clear
        // the subtitle. Contact composes an email. Any other entry becomes the shown site. In
        // every case the row is checked and the drawer closes.
        leftDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Toast.makeText(getApplicationContext(), sites.get(position).getUrlSite(), Toast.LENGTH_LONG).show();
                toolbar.setSubtitle(sites.get(position).getUrlSite().toLowerCase());
                if ("facebook".equals(sites.get(position).getUrlSite().toLowerCase())) {
                    Intent myIntent = new Intent(getApplicationContext(), SiteFragment.class);
                    startActivity(myIntent);

                } else if (!AUTRES_ACTUS.equals(sites.get(position).getUrlSite()) &&
                        !PREMIUM_SANS_PUB.equals(sites.get(position).getUrlSite())) {
                    if (CONTACT.equals(sites.get(position).getUrlSite())) {
                        sendMail(getString(R.string.app_name), getString(R.string.app_title));
                    } else {
                        selectItem(position);
                    }
                } else {
                    toolbar.setSubtitle("");
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(sites.get(position).getUrlFeed()));
                    startActivity(intent);
                }
                leftDrawerList.setItemChecked(position, true);
                drawerLayout.closeDrawers();
            }
        });

        // ads parameter
        nb_view_item = mPrefs.getInt(Utils.NB_VIEW_ITEM, 0);

        // Ads are initialized and shown only after more than five article views counted in
        // preferences; the same threshold controls the "Pub" slots in addNativePub.
        if (nb_view_item > 5) {
            loadAdsGoogle();
        }


        MyApplication.getInstance().trackEvent("Home", "List", "Liste des actu");
        if (site != null) {
            MyApplication.getInstance().trackScreenView(site.getUrlSite());
        }

        // Spinner also reports its initial selection, so the first country (the current one after
        // the swap) goes through loadItem as well.
        loadSpinner(getApplicationContext());

        // Copies the saved push token into MyProperties, with a fixed placeholder when none was
        // saved.
        MyProperties.getInstance().setToken(mPrefs.getString(TOKEN, "tokenInconnue"));

        setFabTrend();
        setFabPull();
        setReactionFab();
        // A stored poll id of 0 or below, including the -1 default, counts as no answered poll.
        int lastQuestionId = mPrefs.getInt(LAST_QUESTION_ID_SAVED, -1);
        if (lastQuestionId > 0){
            MyProperties.getInstance().setLastQuestionId(lastQuestionId);
        }
        // A tag chosen elsewhere is applied before the poll is fetched; the notification
        // permission request comes last.
        triItems();
        loadQuestionFromServer();

        loadPermissionNotification();
    }

    /**
     * Builds a mailto URI with subject and body percent-encoded by Uri.encode and sends it with
     * ACTION_SENDTO, which only mail apps answer. With no such app, the exception is swallowed and
     * the user sees nothing.
     */
    public void sendMail(String someText, String url) {
        String uriText =
                "mailto:contact@news-app.example" +
                        "?subject=" + Uri.encode(someText) +
                        "&body=" + Uri.encode(url);

        Uri uri = Uri.parse(uriText);

        Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
        sendIntent.setData(uri);
        try {
            startActivity(sendIntent);
        } catch (ActivityNotFoundException e) {
            // No email app available
        }
    }

    /**
     * Android 13 and above need the POST_NOTIFICATIONS runtime grant. Earlier versions need no
     * request, so the flag is set directly.
     */
    private void loadPermissionNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            notificationPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
        } else {
            hasNotificationPermissionGranted = true;
        }
    }

    /**
     * Adds the trends button to myFrameLayout in code, anchored bottom-right; it opens
     * TagActivity. The three floating buttons differ only by their bottom margin (30, 170 and 350
     * pixels), which stacks them vertically.
     */
    private void setFabTrend() {
        FloatingActionButton fab = new FloatingActionButton(this);
        fab.setId(View.generateViewId());
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openTagActivity();
            }
        });
        fab.setBackgroundColor(getResources().getColor(R.color.backgroundItemList));
        fab.setImageResource(R.drawable.ic_baseline_trending_up_24);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            fab.setElevation(2);
        }
        fab.setSize(FloatingActionButton.SIZE_MINI);
        fab.setFocusable(true);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // The end margin is scaled by screen density, while setMargins takes raw pixels. At
        // density 2, for example, the end margin is 40 px.
        params.setMarginEnd((int) (20 * (getApplication().getResources().getDisplayMetrics().density)));
        params.setMargins(0,20,50,30);
        fab.setLayoutParams(params);
        RelativeLayout layout = findViewById(R.id.myFrameLayout);
        layout.addView(fab);
    }

    /**
     * The poll button shows the red icon when MyProperties holds a question and the white one
     * otherwise, and loadQuestionFromServer switches the icon when its reply arrives. A tap
     * reopens the poll dialog; with no question it shows a toast and turns the button white.
     */
    private void setFabPull() {
        fabPull = new FloatingActionButton(this);
        fabPull.setId(View.generateViewId());
        fabPull.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("DEBUG", "onFabFoo");
                if (MyProperties.getInstance().getQuestion() != null) {
                    makeQuestionFromFabButton(MyProperties.getInstance().getQuestion());
                } else {
                    Toast.makeText(getApplicationContext(),"Pas de sondage pour l'instant. Reviens plus tard quand l'icone deviendra rouge", Toast.LENGTH_SHORT).show();
                    fabPull.setBackgroundColor(Color.WHITE);
                }
            }
        });
        fabPull.setBackgroundColor(getResources().getColor(R.color.backgroundItemList));
        if (MyProperties.getInstance().getQuestion() == null) {
            fabPull.setImageResource(R.drawable.ic_baseline_reduce_capacity_24_write);
        } else {
            fabPull.setImageResource(R.drawable.ic_baseline_reduce_capacity_24_red);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            fabPull.setElevation(2);
        }
        fabPull.setSize(FloatingActionButton.SIZE_MINI);
        fabPull.setFocusable(true);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.setMarginEnd((int) (20 * (getApplication().getResources().getDisplayMetrics().density)));
        params.setMargins(0,20,50,170);
        fabPull.setLayoutParams(params);
        RelativeLayout layout = findViewById(R.id.myFrameLayout);
        layout.addView(fabPull);
    }

    /**
     * The mood button's image is an emoji drawn by textAsBitmap. A successful
     * loadReactionByCountry reply replaces it with the server's text.
     */
    private void setReactionFab() {
        fabReaction = new FloatingActionButton(this);
        fabReaction.setId(View.generateViewId());
        fabReaction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadReactionByCountry();
            }
        });
        fabReaction.setBackgroundColor(getResources().getColor(R.color.backgroundItemList));
        fabReaction.setImageBitmap(textAsBitmap("😎", 40, Color.WHITE));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            fabReaction.setElevation(2);
        }
        fabReaction.setSize(FloatingActionButton.SIZE_MINI);
        fabReaction.setFocusable(true);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.setMarginEnd((int) (20 * (getApplication().getResources().getDisplayMetrics().density)));
        params.setMargins(0,20,50,350);
        fabReaction.setLayoutParams(params);
        RelativeLayout layout = findViewById(R.id.myFrameLayout);
        layout.addView(fabReaction);
    }

    private void openTagActivity() {
        Intent tagIntent = new Intent(getApplicationContext(), TagActivity.class);
        startActivity(tagIntent);

    }

    /**
     * Reapplies the tag kept in MyProperties to the current items and shows it as the title with a
     * leading #; with no tag, nothing changes.
     */
    private void triItems() {
        if (MyProperties.getInstance().getTag() != null) {
            loadChannelsByTag(MyProperties.getInstance().getTag());
            this.setTitle("#" + MyProperties.getInstance().getTag());
        }
    }

    /**
     * Clears the tag so the next screen starts unfiltered. While a tag is set, onResume skips its
     * automatic refresh and onResponse skips writing to the cache.
     */
    protected void onDestroy() {
        super.onDestroy();
        MyProperties.getInstance().setTag(null);
    }


    /**
     * Opens any URL in an external app; if no app can handle it, a toast asks for a browser
     * instead of letting the exception escape.
     */
    public void openUrl(String url) {
        try {
            Uri webpage = Uri.parse(url);
            Intent myIntent = new Intent(Intent.ACTION_VIEW, webpage);
            startActivity(myIntent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "No application can handle this request."
                    + " Please install a web browser or check your URL.", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    private void loadSpinner(Context context) {
        Spinner spinner = findViewById(R.id.spinnerCountry);
        // Adapter over the shared countries list, so the swap done in onCreate sets the order.
        // Closed rows use 16sp text in colorTitle; dropdown rows get the list background colour.
        spinnerArrayAdapter = new ArrayAdapter<Country>(this, android.R.layout.simple_spinner_dropdown_item, countries) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                View view = super.getView(position, convertView, parent);
                TextView tv = (TextView) view;
                tv.setTextSize(16);
                tv.setTextColor(getResources().getColorStateList(R.color.colorTitle));
                return view;
            }

            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                //used to spinner appearance
                View view = super.getDropDownView(position, convertView, parent);
                view.setBackgroundResource(R.drawable.spinner_background);
                view.setBackgroundColor(getResources().getColor(R.color.backgroundItemList));
                ((TextView) view).setTextColor(getResources().getColorStateList(R.color.colorTitle));
                return view;
            }

        };
        spinner.setAdapter(spinnerArrayAdapter);
        spinner.setGravity(Gravity.CENTER);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0,
                                       View v,
                                       int position, long id) {
                // Switching country first resets the shown site to the first drawer entry, so a
                // country change lands on that entry whatever was open before. The analytics event
                // records the old and new country.
                Country currentCountry = MyProperties.getInstance().getCurrentCountry();
                Country nextCountry = countries.get(position);
                MyApplication.getInstance().trackEvent("ChangeCountry", "init:angola from: "
                        + currentCountry.toString() + " to => " + nextCountry.toString(), "initcountry : angola");

                Log.d("selected", nextCountry.toString());
                Toast.makeText(context, nextCountry.toString(), Toast.LENGTH_LONG).show();
                site = sites.get(0);
                MyProperties.getInstance().setCurrentCountry(nextCountry);
                loadItem(nextCountry);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }

    private ArrayList<Site> sites;

    /**
     * Chooses grid columns from the device class and the is_landscape boolean resource. Tablets
     * get 3 in landscape when the display is at least 1500 px wide and 2 otherwise; phones get 2
     * in landscape and 1 in portrait. A landscape tablet 1280 px wide therefore gets 2 columns.
     */
    private void setLayoutManagetColumn() {
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;
        Log.d("ScreenSize", "width :" + width + " - height :" + height);
        if (isTablet(getApplicationContext())) {
            if (getApplicationContext().getResources().getBoolean(R.bool.is_landscape)) {
                if (width < 1500)
                    mRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
                else
                    mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
            } else
                mRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        } else {
            if (getApplicationContext().getResources().getBoolean(R.bool.is_landscape))
                mRecyclerView.setLayoutManager(new GridLayoutManager(this, 2)); // set LayoutManager to RecyclerView
            else
                mRecyclerView.setLayoutManager(new GridLayoutManager(this, 1)); // set LayoutManager to RecyclerView
        }

    }

    /**
     * Starts the Mobile Ads SDK without waiting for its completion callback, then shows the banner
     * and requests an ad.
     */
    private void loadAdsGoogle() {
        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        this.mAdViewban.setVisibility(View.VISIBLE);
        AdRequest adRequest = new AdRequest.Builder().build();
        this.mAdViewban.loadAd(adRequest);

    }

    /**
     * Empties sites and shows the drawer's refresh spinner. It then hands the asset name angola,
     * the drawer list, the sites list and the swipe container to Utils.loadJSONFromAsset, so the
     * list holds only what that reload provides.
     */
    public void loadMenuSite() {
        sites.clear();
        swipeContainer.setRefreshing(true);
        String jsonFile = "angola";
        Utils.loadJSONFromAsset(getApplicationContext(),
                jsonFile, leftDrawerList, sites, swipeContainer);
    }

    /**
     * Shows the horizontal bar in indeterminate mode; hideLoading reverses both settings.
     */
    private void showLoading() {
        mProgress.setIndeterminate(true);
        mProgress.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        mProgress.setIndeterminate(false);
        mProgress.setVisibility(View.GONE);
    }

    /**
     * Article view count read from preferences in onCreate; it gates both the banner and the "Pub"
     * slots.
     */
    private int nb_view_item;

    /**
     * Shows the grid for the current site. Two entries open a link in an external app; favourites,
     * history and videos come from stored lists; the poll entry loads from the server; every other
     * site is read from its cache. A tap listener is then attached to the grid.
     */
    private void loadData() {
        setLayoutManagetColumn();
        mRecyclerView.setVisibility(View.VISIBLE);
        myListView.setVisibility(View.GONE);
        MyApplication.getInstance().trackScreenView(site.getUrlSite());
        // Each branch lowercases the site name and compares ignoring case, so the constants match
        // whatever case the site list uses.
        if (LEEBONE.equalsIgnoreCase(site.getUrlSite().toLowerCase())) {
            startWebViewUrl("http://bit.ly/leebone_android");
            MyApplication.getInstance().trackEvent("Home", "List", "click leebone");
        } else if (TEWMOUTEW.equalsIgnoreCase(site.getUrlSite().toLowerCase())) {
            MyApplication.getInstance().trackEvent("Home", "List", "click tewmoutew");
            startWebViewUrl("http://bit.ly/tewmoutew_android");
        } else if (MES_ARTICLES.equalsIgnoreCase(site.getUrlSite().toLowerCase())) {
            MyApplication.getInstance().trackEvent("Home", "List", "click favoris");
            favorite = Utils.loadRSSItemsSaved(MES_ARTICLES, mPrefsFavorites);
            items = addNativePub(favorite);
            updateRecyclerview(items);
        } else if (SONDAGES.equalsIgnoreCase(site.getUrlSite().toLowerCase())) {
            MyApplication.getInstance().trackEvent("Sondage", "List", "click favoris");
            loadItem(MyProperties.getInstance().getCurrentCountry());
        } else if (VIDEO.equalsIgnoreCase(site.getUrlSite().toLowerCase())) {
            // Videos reuse the Live list cached in MyProperties under live_ plus the slug (for
            // example live_angola) and keep only items with a video URL. With no cached list the
            // grid is empty. The stream path runs on Android 7 and above and the loop below it;
            // both keep the same items in the same order.
            String cleItems = LIVE.toLowerCase() + "_" + MyProperties.getInstance().getCurrentCountry().getSlug();
            ArrayList<Item> itemsTemp = MyProperties.getInstance().getItems().get(cleItems);
            MyApplication.getInstance().trackEvent("Home", "Video", "ListActicle");
            ArrayList<Item> videoItems = new ArrayList<>();
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                if (itemsTemp != null) {
                    videoItems.addAll(itemsTemp.parallelStream().filter(item -> item.getVideoUrl() != null)
                            .collect(Collectors.toList()));
                }
            } else {
                if (itemsTemp != null) {
                    for (Item item: itemsTemp) {
                        if (item.getVideoUrl() != null) {
                            videoItems.add(item);
                        }
                    }
                }
            }
            items = addNativePub(videoItems);
            updateRecyclerview(items);
        } else if (HISTORIQUE.equalsIgnoreCase(site.getUrlSite().toLowerCase())) {
            MyApplication.getInstance().trackEvent("Home", "List", "click favoris");
            historique = Utils.loadRSSItemsSaved(HISTORIQUE, mPrefsFavorites);
            items = addNativePub(historique);
            updateRecyclerview(items);
        } else {
            // Any other site is served from its per-site cache.
            loadItemFromCache();
        }

        // ******************** écoute sur le recyclerView*****************************

        mRecyclerView.addOnItemTouchListener(
                new RecyclerItemClickListener(getApplicationContext(), new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // The row tapped is read from the list shown, filtered or not, with its "Pub" slots.
                        Object shown = ((MyAdapter) mAdapter).getItem(position);
                        // Taps on "Pub" slots are ignored; only Item rows open the reader.
                        if (shown instanceof Item) {
                            Item item = (Item) shown;
                            Log.d("tag", item.getTitle());
                            String loadingItem = resources.getString(R.string.loading);
                            Toast.makeText(getApplicationContext(), item.getTitle() + loadingItem, Toast.LENGTH_SHORT).show();
                            openItemActivity(item, false);
                        }
                    }
                })
        );
    }

    // Inserts a "Pub" placeholder after every intervalToShowPub items once the user has viewed enough articles
    private ArrayList<Object>  addNativePub(ArrayList<Item> dataSet) {
        ArrayList<Object> arrayToReturn = new ArrayList<>();
        nbPubAdded = 0;
        // With more than five views, 11 items get slots after indices 5 and 10, giving 13 entries
        // and nbPubAdded 2. With five or fewer views the result is a plain copy. nbPubAdded is
        // reset first so it counts only this call.
        for (int i = 0; i < dataSet.size(); i++) {
            arrayToReturn.add(dataSet.get(i));
            if (i % intervalToShowPub == 0 && i > 0 && nb_view_item > 5) {
                arrayToReturn.add("Pub");
                nbPubAdded = nbPubAdded + 1;
            }
        }
        return arrayToReturn;
    }

    /**
     * Reads the cached list of the current site. An empty cache leaves the grid as it was. The
     * pending-notification check runs in either case.
     */
    private void loadItemFromCache() {
        oldItems = Utils.loadRSSItemsSaved(site.getUrlSite(), mPrefs);
        if (!oldItems.isEmpty()) {
            items = addNativePub(oldItems);
            updateRecyclerview(items);
        }
        openItemIfReceiveNotification();
    }

    /**
     * Replaces the adapter rather than updating it, then hides the progress bar and refreshes the
     * subtitle, title and bar colour for the new list.
     */
    private void updateRecyclerview(ArrayList<Object> dataSet) {
        mAdapter = new MyAdapter(site, dataSet, getApplicationContext());
        mRecyclerView.setAdapter(mAdapter);
        this.hideLoading();
        this.setColorThemeAndTitle();
    }

    /**
     * A false flag opens the reader at once. A true flag, used for notification articles, shows an
     * indefinite snackbar that the user must act on, styled with app colours on Android 6 and
     * above.
     */
    private void openItemActivity(Item clickedItem, boolean isFloatingSend) {
        if (isFloatingSend) {
            Snackbar snack = Snackbar.make(mRecyclerView, "🚨🚨🚨" + clickedItem.getTitle() + "", Snackbar.LENGTH_INDEFINITE)
                    .setAction("Ouvrir ?", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Acting on the snackbar consumes the pending notification id, so
                            // onResume will not offer the same article again.
                            mPrefs.edit().remove(MyFirebaseMessagingService.ID_FROM_NOTIFICATION).apply();
                            openItem(clickedItem);

                        }
                    });
            snack.show();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                snack.setBackgroundTint(ContextCompat.getColor(MainAccueilActivity.this, R.color.backgroundItemList));
                snack.setTextColor(ContextCompat.getColor(MainAccueilActivity.this, R.color.colorTitle));
            }
            // Tapping the snackbar body dismisses it and also drops the pending id, without
            // opening the article.
            snack.getView().setOnClickListener(view -> {
                snack.dismiss();
                mPrefs.edit().remove(MyFirebaseMessagingService.ID_FROM_NOTIFICATION).apply();
            });

        } else {
            openItem(clickedItem);
        }
    }

    /**
     * ReadItemActivity receives the item as a Parcelable named item, inside a bundle extra named
     * bundleData.
     */
    private void openItem(Item clickedItem) {
        Intent intent = new Intent(getApplicationContext(), ReadItemActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("item", clickedItem);
        intent.putExtra("bundleData", bundle);
        startActivity(intent);
    }

    /**
     * Public entry point that toasts the title with the loading text and opens the reader
     * directly; onResponse uses it for a matched notification article.
     */
    public void loadReadItemActivity(Item clickedItem) {
        Log.d("tag", clickedItem.getTitle());
        String loadingItem = resources.getString(R.string.loading);
        Toast.makeText(getApplicationContext(), clickedItem.getTitle() + loadingItem, Toast.LENGTH_SHORT).show();
        openItemActivity(clickedItem, false);
    }

    /**
     * Sends the chosen answer id with the current question's id and this install's id. It requires
     * a question in MyProperties, because the question id is read before the call.
     */
    private void sendResponse(int responseId) {
        int questionId = MyProperties.getInstance().getQuestion().getId();
        Gson gson = new GsonBuilder()
                .setLenient()
                .create();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(DOMAIN_NAME)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        NewsAPI service = retrofit.create(NewsAPI.class);
        uniqueID = MainAccueilActivity.id(getApplicationContext());
        Call<Pull> call = service.sendPull(responseId, questionId, uniqueID);
        call.enqueue(new Callback<Pull>() {
            @Override
            public void onResponse(Call<Pull> call, Response<Pull> response) {
                Log.d(TAG, "Call1 Succeeded");
                // Retrofit calls onResponse for any HTTP status, so the question is marked as
                // answered whenever the server replied. The id is kept in memory and under
                // LAST_QUESTION_ID_SAVED.
                MyProperties.getInstance().setLastQuestionId(questionId);
                mPrefs.edit().putInt(LAST_QUESTION_ID_SAVED, questionId).apply();
            }

            @Override
            public void onFailure(Call<Pull> call, Throwable t) {
                Log.d(TAG, "Call1 error");
            }
        });
    }

    /**
     * Asks the server for the polls of the current country's slug. An HTTP 200 reply drives the
     * poll button's icon and the stored question; other codes and failures are only logged.
     */
    private void loadQuestionFromServer() {
        Gson gson = new GsonBuilder()
                .setLenient()
                .create();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(DOMAIN_NAME)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        NewsAPI service = retrofit.create(NewsAPI.class);
        String countryName = MyProperties.getInstance().getCurrentCountry().getSlug();
        Call<ArrayList<Question>> call = service.loadQuestion(countryName);
        call.enqueue(new Callback<ArrayList<Question>>() {
            @Override
            public void onResponse(Call<ArrayList<Question>> call, Response<ArrayList<Question>> response) {
                Log.d(TAG, "Call1 Succeeded");
                int responseCode = response.code();

                if (responseCode == 200) {
                    if (response.body() != null && !response.body().isEmpty()) {
                        fabPull.setImageResource(R.drawable.ic_baseline_reduce_capacity_24_red);
                        // The last question of the returned list becomes current, the icon turns
                        // red and the dialog opens at once.
                        Question question = response.body().get(response.body().size() - 1);
                        MyProperties.getInstance().setQuestion(question);
                        makeQuestionFromFabButton(question);
                    } else {
                        // An empty or missing body clears the question and the answered id, both
                        // in memory and in preferences, and turns the icon white.
                        MyProperties.getInstance().setQuestion(null);
                        MyProperties.getInstance().setLastQuestionId(null);
                        mPrefs.edit().remove(LAST_QUESTION_ID_SAVED).apply();
                        fabPull.setImageResource(R.drawable.ic_baseline_reduce_capacity_24_write);
                    }
                } else {
                    Log.d(TAG, "Error Happened");
                }
            }

            @Override
            public void onFailure(Call<ArrayList<Question>> call, Throwable t) {
                Log.d(TAG, "Error Happened" + t.getMessage());
            }
        });
    }

    /**
     * Fetches a short mood text for the current country. On a non-empty 200 reply it draws the
     * text on the button and shows it in a snackbar with the country; an empty reply shows a
     * not-available snackbar.
     */
    private void loadReactionByCountry() {
        Gson gson = new GsonBuilder()
                .setLenient()
                .create();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(DOMAIN_NAME)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        NewsAPI service = retrofit.create(NewsAPI.class);
        String countryName = MyProperties.getInstance().getCurrentCountry().getSlug();
        Call<String> call = service.loadReactionByCountry(countryName);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                Log.d(TAG, "Call1 Succeeded");
                int responseCode = response.code();

                if (responseCode == 200) {
                    if (response.body() != null && !response.body().isEmpty()) {
                        fabReaction.setImageBitmap(textAsBitmap(response.body(), 40, Color.WHITE));
                        Snackbar snackbar = Snackbar
                                .make(mRecyclerView, "Humeurs du moment " + MyProperties.getInstance().getCurrentCountry()
                                        + " : " + response.body(), Snackbar.LENGTH_LONG)
                                .setAction("Fermer", null);
                        snackbar.show();
                    } else {
                        Snackbar.make(mRecyclerView, "Pas disponible", Snackbar.LENGTH_LONG)
                                .setAction("Fermer", null).show();
                    }
                } else {
                    Log.d(TAG, "Error Happened");
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Log.d(TAG, "Error Happened" + t.getMessage());
            }
        });
    }


    /**
     * Draws text on a bitmap just large enough for it: width is the measured advance, height runs
     * from ascent to descent, and the baseline sits at minus the ascent. With ascent -37 and
     * descent 10, the baseline is at y 37 and the bitmap is 47 px high. Zero-width text would make
     * createBitmap throw, and the callers here pass non-empty text.
     */
    public static Bitmap textAsBitmap(String text, float textSize, int textColor) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(textSize);
        paint.setColor(textColor);
        paint.setTextAlign(Paint.Align.LEFT);
        float baseline = -paint.ascent(); // ascent() is negative
        int width = (int) paint.measureText(text);
        int height = (int) (baseline + paint.descent());
        Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(image);
        canvas.drawText(text, 0, baseline, paint);
        return image;
    }


    /**
     * Builds the poll dialog in code: a scroll view around a vertical layout of answer buttons, a
     * results button and a see-more button, plus a close button.
     */
    private void makeQuestionFromFabButton(Question question) {
        ScrollView sv = new ScrollView(this);
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        final AlertDialog.Builder alert = new AlertDialog.Builder(this, R.style.Theme_AppCompat_DayNight_Dialog_Alert);
        alert.setTitle("Nouvelle question du jour");

        alert.setCancelable(true);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        alert.setMessage(question.getName());
        List<Button> buttons = new ArrayList<>();
        // Voting is open unless the stored answered id equals this question's id. AtomicBoolean
        // lets the click lambdas change a flag they share.
        AtomicBoolean canVoter = new AtomicBoolean(false);
        Integer lastQuestionId = MyProperties.getInstance().getLastQuestionId();
        if (lastQuestionId != null) {
            Log.d("Vote", "vous avez deja voté");
            canVoter.set(lastQuestionId != question.getId());
        } else {
            canVoter.set(true);
        }
        if (canVoter.get()) {
            // Answers are shuffled in place in the question's own list, so each opening shows a
            // new order.
            Collections.shuffle(question.getResponses());
            for (com.zenvovex.android.model.Response response : question.getResponses()) {
                Button button = new Button(this);
                button.setText(response.getName());
                button.setTag(response.getId());
                // A vote sends the answer id, closes voting and hides every answer button, which
                // unlocks the results button.
                button.setOnClickListener(v -> {
                    sendResponse(response.getId());
                    Toast.makeText(getApplicationContext(),"\uD83D\uDE09 Merci d'avoir participé", Toast.LENGTH_SHORT).show();
                    canVoter.set(false);
                    for (Button b: buttons) {
                        b.setVisibility(View.GONE);
                    }
                });
                buttons.add(button);
                linearLayout.addView(button);
            }
        }

        Button buttonResults = new Button(this);
        buttonResults.setText("\uD83D\uDCC8 RESULTATS");
        buttonResults.setBackgroundColor(Color.WHITE);
        buttonResults.setTextColor(Color.RED);
        // Results open PullActivity only after voting has closed for this question; before that, a
        // toast asks for a vote.
        buttonResults.setOnClickListener(view -> {
            if (!canVoter.get()) {
                Intent i = new Intent(getApplicationContext(), PullActivity.class);
                startActivity(i);
            }else {
                Toast.makeText(getApplicationContext(), "\uD83D\uDC49\uD83C\uDFFDVous devez voter pour voir les résultats", Toast.LENGTH_SHORT).show();
            }

        });

        Button buttonSeeMore = new Button(this);
        buttonSeeMore.setText("\uD83D\uDCC9 Autres questions");
        buttonSeeMore.setBackgroundColor(Color.DKGRAY);
        buttonSeeMore.setTextColor(Color.WHITE);


        linearLayout.addView(buttonResults);
        linearLayout.addView(buttonSeeMore);

        sv.addView(linearLayout);
        alert.setView(sv);
        alert.setIcon(R.drawable.ic_baseline_reduce_capacity_24_red);
        alert.setCancelable(true);
        alert.setNegativeButton("Fermer",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

        // The see-more listener is set after show() because it needs the AlertDialog that show()
        // returns. It switches to the second drawer entry and dismisses the dialog.
        AlertDialog alertDialog = alert.show();
        buttonSeeMore.setOnClickListener( v -> {
            site = sites.get(1);
            selectItem(1);
            linearLayout.setVisibility(View.GONE);
            alertDialog.dismiss();

        });
    }

    private void startWebViewUrl(String uri) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(uri));
        startActivity(i);
    }

    /**
     * Clears any filter, stops the grid's refresh spinner and reloads the current country.
     * loadItem then picks the server or the cache according to the 300-second window.
     */
    private void refreshContent() {
        isFiltered = false;
        mSwipeRefreshLayout.setRefreshing(false);
        loadItem(MyProperties.getInstance().getCurrentCountry());
    }

    /**
     * The search view filters the grid on submit and on every keystroke; returning false keeps
     * SearchView's default handling. Closing the search view rebuilds the adapter on items.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main_accueil, menu);
        // Retrieve the SearchView
        final SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                loadChannelsQuery(query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                loadChannelsQuery(newText);
                return false;
            }

        });

        searchView.setOnCloseListener(new SearchView.OnCloseListener() {

            @Override
            public boolean onClose() {
                mAdapter = new MyAdapter(site, items, getApplicationContext());
                mRecyclerView.setAdapter(mAdapter);
                isFiltered = false;
                return false;
            }

        });
        return true;
    }

    /**
     * Unlike a search, a tag filter replaces items with the matches plus "Pub" slots, so later
     * searches and the search close handler work on the filtered list.
     */
    private void loadChannelsByTag(String query) {
        ArrayList<Item> matches = getArticleByQuery(query);
        items = addNativePub(matches);
        mAdapter = new MyAdapter(site, items, getApplicationContext());
        mRecyclerView.setAdapter(mAdapter);
        isFiltered = true;
        if (items.isEmpty())
            Toast.makeText(getApplicationContext(), "Aucun activle trouvé", Toast.LENGTH_LONG).show();
    }

    /**
     * getArticleByQuery also stores its result in newItems, so the adapter shows those same
     * matches with "Pub" slots, while items stays unfiltered for the next search.
     */
    private void loadChannelsQuery(String query) {
        ArrayList<Item> matches = getArticleByQuery(query);
        mAdapter = new MyAdapter(site, addNativePub(newItems), getApplicationContext());
        mRecyclerView.setAdapter(mAdapter);
        isFiltered = true;
        if (matches.isEmpty())
            Toast.makeText(getApplicationContext(), "Aucun activle trouvé", Toast.LENGTH_LONG).show();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Strips "Pub" slots from items, then keeps the items whose title contains the query ignoring
     * case. An empty query matches every title; the query CAN matches a title containing "can".
     */
    public ArrayList<Item>  getArticleByQuery(String query) {
        newItems = new ArrayList<>();
        ArrayList<Item> itemsNew = deleteNativePub(this.items);
        if (itemsNew != null && !itemsNew.isEmpty()) {
            for (int i = 0; i < itemsNew.size(); i++) {
                if (itemsNew.get(i).getTitle().toLowerCase().contains(query.toLowerCase())) {
                    newItems.add(itemsNew.get(i));
                }
            }
        }
        return newItems;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();
        // Settings opens SettingsActivity, refresh goes through refreshContent, and the cache
        // entry empties all site caches. Anything else falls back to the default handling.
        if (id == R.id.action_settings) {
            Intent intent = new Intent(this.getApplicationContext(), SettingsActivity.class);
            startActivity(intent);
            return true;
        }
        if (id == R.id.action_actualiser) { // recharger le contenu
            refreshContent();
            return true;
        }
        if (id == R.id.action_cache) { // vider le cache
            viderLeCache();
            return true;
        }
        return super.onOptionsItemSelected(item);

    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncs the drawer icon with the drawer's restored open or closed state once creation is
        // complete.
        drawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        drawerToggle.onConfigurationChanged(newConfig);
    }


    /**
     * If the toolbar is fully opaque, it fades out and slides up by its own height; any other
     * alpha restores it.
     */
    private void afficherCacherToolbar() {
        if (this.toolbar.getAlpha() == 1) {

            toolbar.animate().alpha(0).translationY(-toolbar.getHeight()).start();

        } else {
            toolbar.animate().alpha(1).translationY(0).start();
        }
    }

    /**
     * Makes the drawer entry at this position current and shows it.
     */
    private void selectItem(int position) {
        site = sites.get(position);
        this.loadData();
    }

    /**
     * Saves an empty list under each drawer site's name, which empties every cache. It then clears
     * the current country's last visit, so the next load skips the time window, and refreshes,
     * which therefore asks the server.
     */
    private void viderLeCache() {
        MyApplication.getInstance().trackEvent("Home", "vider cache", "vider cache");
        ArrayList<Item> items = new ArrayList<>();
        for (Site site : this.sites) {
            Utils.saveData(items, site.getUrlSite(), mPrefs);
        }
        MyProperties.getInstance().getCurrentCountry().setLastVisite(null);
        Toast.makeText(this, resources.getString(R.string.cache_vide), Toast.LENGTH_SHORT).show();
        this.refreshContent();
    }

    /**
     * Deletes the top-level entries of the app cache directory. It returns false at the first
     * entry that cannot be deleted, such as a non-empty folder, or on any exception; otherwise it
     * returns true.
     */
    public boolean clearCache() {
        try {
            File dir = this.getBaseContext().getCacheDir();
            File files[] = dir.listFiles();
            if (files != null) {
                for (File file : files) {
                    Log.d("CLEAR", file.getAbsolutePath());
                    if (!file.delete()) {
                        return false;
                    }
                }
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * On return to the screen, reloads when the current country was fetched more than 300 seconds
     * ago and no tag filter is active. It then checks for a notification article or link to open.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (MyProperties.getInstance().getCurrentCountry() != null &&
                MyProperties.getInstance().getCurrentCountry().getLastVisite() != null) {
            nbMinuteSinceLastLoad = (new Date().getTime() - MyProperties.getInstance().getCurrentCountry().getLastVisite().getTime()) / (1000);
        }
        if (nbMinuteSinceLastLoad > LIMIT_TO_REFRESH && MyProperties.getInstance().getTag() == null) { // limit to 5 min
            refreshContent();
        }
        openItemIfReceiveNotification();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    // *************************SONDAGE **********************

    public void loadItem(Country country) {
        // Makes the country current and refreshes the title before choosing a source, so the
        // header updates even when the cache is used.
        this.showLoading();
        MyProperties.getInstance().setCurrentCountry(country);
        this.setColorThemeAndTitle();
        // Poll lists are never throttled. For other sites with a recorded visit 120 s ago, 120 is
        // within 300, so the cache is shown with a toast saying 180 seconds remain; at 301 s the
        // server is asked.
        if (!SONDAGES.equalsIgnoreCase(site.getUrlSite().toLowerCase()) && country.getLastVisite() != null) {
            nbMinuteSinceLastLoad = (new Date().getTime() - country.getLastVisite().getTime()) / (1000);
            if (nbMinuteSinceLastLoad > LIMIT_TO_REFRESH) { // limit to 5 min
                loadItemFromServer(country);
            } else {
                Toast.makeText(this, "Vous êtes à jour : mise à jour dans " + (LIMIT_TO_REFRESH - nbMinuteSinceLastLoad) + " secondes",
                        Toast.LENGTH_SHORT).show();
                loadItemFromCache();
                this.hideLoading();
            }
        } else {
            loadItemFromServer(country);
        }
    }

    /**
     * Builds a lenient Gson Retrofit client and stamps the country's last visit with the request
     * time, so the window starts from the request whatever its outcome. The poll entry uses the
     * sondages endpoint and every other site the items endpoint. Replies come back to this
     * activity on the main thread, as Retrofit does on Android.
     */
    private void loadItemFromServer(Country country) {
        MyApplication.getInstance().trackEvent("Home", site.getUrlSite(), "click on " + MyProperties.getInstance().getCurrentCountry().toString());
        MyProperties.getInstance().getCurrentCountry().setLastVisite(null); // clear last update
        Gson gson = new GsonBuilder()
                .setLenient()
                .create();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(DOMAIN_NAME)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        NewsAPI service = retrofit.create(NewsAPI.class);
        country.setLastVisite(new Date());
        Call<ArrayList<Item>> call = site.getUrlSite().equals(SONDAGES) ? service.loadSondages(country.getSlug())
                : service.loadItems(country.getSlug());
        call.enqueue(this);
    }

    @Override
    public void onResponse(Call<ArrayList<Item>> call, Response<ArrayList<Item>> response) {
        if (response.isSuccessful()) {
            ArrayList<Item> list = response.body();
            // pubDate strings are read as GMT, and this parse overload returns null instead of
            // throwing when a date cannot be read.
            formatFinal.setTimeZone(TimeZone.getTimeZone("GMT"));
            try {
                items = this.addNativePub(list);
                for (Item item : deleteNativePub(items)) {
                    // An unreadable date leaves the item without one; it is still shown and saved.
                    Date parsedDate = formatFinal.parse(item.getPubDate(), new ParsePosition(0));
                    item.setDate(parsedDate);
                }
                // Only outside tag mode, and never for polls, is the fresh list saved under the
                // site name with the site recorded as the last one shown.
                if (MyProperties.getInstance().getTag() == null && !site.getUrlSite().equals(SONDAGES)) {
                    String lastSite = site.getUrlSite();
                    Utils.saveSite(site, Site.LAST_SITE, mPrefs);
                    Utils.saveData(deleteNativePub(items), lastSite, mPrefs);
                }
                // triItems may replace items with the tag matches, so the adapter built below
                // shows the filtered list.
                triItems();
                // ****************** notification **********
                String notificationMessage = Utils.findMessageFromNotification(getApplicationContext());
                // A pending notification message is cleared, then matched against the new items so
                // the article can open at once.
                if (notificationMessage != null && !notificationMessage.equals("")) {
                    drawerLayout.closeDrawers();
                    Utils.saveMessageNotification("", Utils.MESSAGE,
                            getApplicationContext().getSharedPreferences(Utils.FILE_SHARED_PREFERENCE,
                                    MODE_PRIVATE));
                    //On trouve l'item
                    Item item = Utils.findItemByMessageNotification(notificationMessage, deleteNativePub(items));
                    if (item != null) {
                        loadReadItemActivity(item);
                    }
                }

                mAdapter = new MyAdapter(site, items, getApplicationContext());
                mRecyclerView.setAdapter(mAdapter);
                // The toast reports the absolute difference between the new entry count and the
                // cached list size. The subtitle subtracts the "Pub" slots, so 13 entries with 2
                // slots read as 11 articles.
                String message = resources.getString(R.string.article_trouve,
                        Math.abs(items.size() - oldItems.size()),
                        MyProperties.getInstance().getCurrentCountry().toString());
                toolbar.setSubtitle((items.size() - nbPubAdded) + " article(s) aujourd'hui");
                Log.d(TAG, message + " flux" + site.getUrlFeed());
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                mProgress.setIndeterminate(false);
                mProgress.setVisibility(View.GONE);
                mAdapter.notifyDataSetChanged();
                spinnerArrayAdapter.notifyDataSetChanged();
                openItemIfReceiveNotification();
            } catch (Exception e) {
                Log.e("retrofit", "Error retrofit");
                this.setColorThemeAndTitle();
                onFailure(call, e);
            }
        } else {
            System.out.println(response.errorBody());
            // Replies without a success status are wrapped in HttpException and passed to
            // onFailure.
            onFailure(call, new HttpException(response));
        }
    }

    /**
     * Returns a new list holding only the Item entries of a mixed list, in order; "Pub" strings
     * and any other objects are dropped. Android 7 and above use a stream, older versions a loop,
     * with the same result.
     */
    private ArrayList<Item> deleteNativePub(ArrayList<Object> withPubs) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            return withPubs.stream().filter(item -> item instanceof Item).map( i -> (Item)i)
                    .collect(Collectors.toCollection(ArrayList::new));
        } else {
            ArrayList<Item> itemNew = new ArrayList<>();
            for (Object o : withPubs) {
                if (o instanceof Item) {
                    itemNew.add((Item)o);
                }
            }
            return itemNew;
        }
    }

    /**
     * If a notification id is pending, the matching article is offered from the current items.
     * Otherwise the server is asked for the latest pushed item id of the current country, and a
     * non-null reply is searched the same way.
     */
    private void openItemIfReceiveNotification() {

        String myItemId = mPrefs.getString(MyFirebaseMessagingService.ID_FROM_NOTIFICATION, null);
        if (myItemId != null) {
            searchAndOpenItemById(myItemId);
        } else {
            Country currentCountry = MyProperties.getInstance().getCurrentCountry();
            Gson gson = new GsonBuilder()
                .setLenient()
                .create();

            Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(DOMAIN_NAME)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

            NewsAPI service = retrofit.create(NewsAPI.class);
            Call<Long> call = service.getLastNotification(currentCountry.getSlug(),
                    MyProperties.getInstance().getLastItemIdPushed());
            call.enqueue(new Callback<Long>() {
                @Override
                public void onResponse(Call<Long> call, Response<Long> response) {
                    Log.d(TAG, "Call1 Succeeded");
                    int responseCode = response.code();
                    if (responseCode == 200) {
                        if (response.body() != null) {
                            searchAndOpenItemById("" + response.body());
                        }
                    } else {
                        Log.d(TAG, "Error Happened");
                    }
                }

                @Override
                public void onFailure(Call<Long> call, Throwable t) {
                    Log.d(TAG, "Call1 Failed");
                }
            });
        }
        // open_url_external
        String open_url_external = mPrefs.getString(MyFirebaseMessagingService.LINK, null);
        // A pushed external link is removed before opening so it opens only once; it is passed on
        // with a fixed from query parameter appended.
        if (open_url_external != null) {
            mPrefs.edit().remove(MyFirebaseMessagingService.LINK).apply();
            openUrl(open_url_external + "?from=Actu_angola");
        }
    }

    /**
     * Parses the id as a number and offers, through the snackbar, each current item with that id
     * that is not already in the saved history.
     */
    private void searchAndOpenItemById(String myItemId) {
        historique = Utils.loadRSSItemsSaved(HISTORIQUE, mPrefs);
        for (Item item : deleteNativePub(items)) {
            if (item.getId().longValue() == Long.valueOf(myItemId).longValue()
                    && !historique.contains(item)) {
                openItemActivity(item, true);
            }
        }
    }


    /**
     * Shared failure path for network errors, HTTP errors and processing exceptions. It prints the
     * error, toasts a no-articles message for the site, hides the progress bar and logs the site
     * as down.
     */
    @Override
    public void onFailure(Call<ArrayList<Item>> call, Throwable t) {
        t.printStackTrace();
        String message = resources.getString(R.string.aucun_article_trouve, site.getUrlSite());
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
        mProgress.setVisibility(View.GONE);
        MyApplication.getInstance().trackEvent("Home", "Site HS", site.getUrlSite() + "HS");
    }

    /**
     * The subtitle counts every entry in items, "Pub" slots included. The title joins the flag,
     * the country name and the site name, and the progress spinner takes the site's colour.
     */
    private void setColorThemeAndTitle() {
        String string = Integer.toString(items.size()) + " article(s) aujourd'hui";
        toolbar.setSubtitle(string);
        Toast.makeText(getApplicationContext(), string, Toast.LENGTH_SHORT).show();
        this.setTitle(MyProperties.getInstance().getCurrentCountry().getFlag() + " "
                + MyProperties.getInstance().getCurrentCountry().getName() + " " + site.getUrlSite());
        mProgress.getIndeterminateDrawable().setColorFilter(site.getColor(), PorterDuff.Mode.SRC_IN);
    }
}
