/*
 * Static helpers that persist strings in SharedPreferences as Base64-encoded Java-serialised
 * objects, and build on that to store and restore Gson JSON lists of items and a selected site
 * under keys suffixed with the current country's slug. saveObject and restorObject are the storage
 * pair every save and load method here goes through, and both lower-case the key, so callers may
 * pass any case. Item lists are also mirrored into the shared items map held by MyProperties under
 * the same key. Besides storage, the class builds a filtered share chooser, the fixed drawer menu,
 * the app download text and the notification channel.
 */
package com.zenvovex.android.utils;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;
import android.util.Base64;
import android.util.Base64InputStream;
import android.util.Base64OutputStream;
import android.util.Log;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zenvovex.android.R;
import com.zenvovex.android.dao.MyProperties;
import com.zenvovex.android.model.Item;
import com.zenvovex.android.model.Site;
import com.zenvovex.android.utils.adapters.AdapterListViewMenu;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class Utils {

    public static final String HOST = "http://api.example:8222/actu-service/";
    public static final String NB_VIEW_ITEM = "NB_VIEW_ITEM";
    public static final String NB_VIEW_TREND = "NB_VIEW_TRENDS";
    public static final String MESSAGE = "message";
    /**
     * Name of the preferences file that findMessageFromNotification and the drawer menu adapter
     * open in private mode.
     */
    public static final String FILE_SHARED_PREFERENCE = "com.zenvovex.android.preferences";
    public static final String TAG = "DATABASE_FIREBASE";

    /**
     * Opens a chooser limited to apps that handle ACTION_SEND for image/jpeg and whose package or
     * activity class name, lower-cased, contains nomApp. nomApp itself is not lower-cased, so it
     * must be given in lower case to match anything. Any failure is only logged.
     */
    public static void share(String nomApp, String fileImg, Activity activity, String titre) {
        try {
            List<Intent> targetedShareIntents = new ArrayList<>();
            Intent share = new Intent(android.content.Intent.ACTION_SEND);
            share.setType("image/jpeg");
            List<ResolveInfo> resInfo = activity.getPackageManager().queryIntentActivities(share, 0);
            if (!resInfo.isEmpty()) {
                for (ResolveInfo info : resInfo) {
                    Intent targetedShare = new Intent(android.content.Intent.ACTION_SEND);
                    targetedShare.setType("image/jpeg"); // put here your mime type
                    if (info.activityInfo.packageName.toLowerCase().contains(nomApp) ||
                            info.activityInfo.name.toLowerCase().contains(nomApp)) {
                        targetedShare.putExtra(Intent.EXTRA_SUBJECT, "Actu Sénégal");
                        targetedShare.putExtra(Intent.EXTRA_TEXT, titre);
                        Uri bmpUri = Uri.fromFile(new File(fileImg));
                        targetedShare.putExtra(Intent.EXTRA_STREAM, bmpUri);
                        targetedShare.setPackage(info.activityInfo.packageName);
                        targetedShareIntents.add(targetedShare);
                    }
                }
                // The first matching intent becomes the chooser's main target and the rest are
                // offered as initial intents. When no app matched, remove(0) throws
                // IndexOutOfBoundsException, which the catch below logs, and no chooser opens.
                Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), "Partagez avec...");
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[targetedShareIntents.size()]));
                activity.startActivity(chooserIntent);
            }
        } catch (Exception e) {
            Log.v("VM", "Exception while sending image on" + nomApp + " " + e.getMessage());
        }
    }

    /**
     * The second argument is the preferences key, so each thirdPart holds one message and a new
     * save replaces the old one.
     */
    public static void saveMessageNotification(String message, String thirdPart,SharedPreferences sharedPreferences) {
        saveObject(message, thirdPart,sharedPreferences);
    }

    public static String loadMessageNotification(String thirdPart, SharedPreferences sharedPreferences) {
        return restorObject(thirdPart, sharedPreferences);
    }

    /**
     * Sauvegarde des données (Items)
     *
     * @param items
     * @param name
     * @param sharedPreferences
     */
    public static void saveData(ArrayList<Item> items, String name,SharedPreferences sharedPreferences) {

        final Gson gson = new Gson();
        // Key example: name "Favoris" with current country slug "sn" gives "favoris_sn", so each
        // country keeps its own list.
        String key = name.toLowerCase() + "_"+ MyProperties.getInstance().getCurrentCountry().getSlug();
        try {
            saveDataByKey(items, key,sharedPreferences, gson.toJson(items));
        } catch (OutOfMemoryError e) {
            System.gc();
            saveDataByKey(items, key,sharedPreferences,
                    gson.toJson(items.subList(0, items.size() < 100 ? items.size() : 100)));
        }
    }

    private static void saveDataByKey(ArrayList<Item> items, String key,SharedPreferences sharedPreferences,String gson) {
        saveObject(gson, key,sharedPreferences);
        // Keeps the in-memory copy in MyProperties in step with what was just stored, under the
        // same key.
        MyProperties.getInstance().getItems().put(key, items);
    }

    /**
     * Sauvegarder site selectionné
     * @param site
     * @param name
     * @param sharedPreferences
     */
    public static void saveSite(Site site, String name,SharedPreferences sharedPreferences){
        // The site is stored as a one-element JSON array so loadRSiteSaved can read it with the
        // same array parsing used for items.
        final List<Site> sites = new ArrayList<Site>();
        sites.add(site);
        final Gson gson = new Gson();
        String key = name.toLowerCase() + "_" + MyProperties.getInstance().getCurrentCountry().getSlug();
        saveObject(gson.toJson(sites),key,sharedPreferences);
    }

    /**
     * Restorer le site sauvegardé, ou null si aucun
     *
     * @param name
     * @param sharedPreferences
     * @return
     */
    public static Site loadRSiteSaved(String name, SharedPreferences sharedPreferences){
        String key = name.toLowerCase()+"_"+ MyProperties.getInstance().getCurrentCountry().getSlug();
        List<Site> sites = new ArrayList<Site>();
        final Gson gson = new Gson();
        final JsonParser loader = new JsonParser();
        String rssSerialised = restorObject(key,sharedPreferences);
        // "{}" is what restorObject returns for a missing or undecodable entry, so it means
        // nothing was saved. Any other value must be a JSON array, or getAsJsonArray throws and
        // nothing here catches it.
        if (!"{}".equals(rssSerialised)) {
            JsonArray unSerialisedObject = loader.parse(rssSerialised).getAsJsonArray();
            int index = 0;
            Site[] itemsTmp = new Site[unSerialisedObject.size()];
            for (JsonElement link : unSerialisedObject) {
                itemsTmp[index] = gson.fromJson(link, Site.class);
                // Sites without a URL are dropped. If none remain, null is returned, otherwise the
                // first kept site.
                if (itemsTmp[index].getUrlSite() != null) {
                    sites.add(itemsTmp[index]);
                }
                index++;
            }
        }
        if (sites.isEmpty())
            return null;
        else
            return sites.get(0);
    }

    /**
     * Restorer un RSS
     *
     * @param name
     * @return
     */
    public static ArrayList<Item> loadRSSItemsSaved(String name,SharedPreferences sharedPreferences) {
        String key = name.toLowerCase()+"_"+ MyProperties.getInstance().getCurrentCountry().getSlug();
        ArrayList<Item> items = new ArrayList<Item>();
        final Gson gson = new Gson();
        final JsonParser loader = new JsonParser();
        String rssSerialised = restorObject(key,sharedPreferences);
        if (!"{}".equals(rssSerialised)) {

            JsonArray unSerialisedObject = loader.parse(rssSerialised).getAsJsonArray();
            int index = 0;
            Item[] itemsTmp = new Item[unSerialisedObject.size()];
            for (JsonElement link : unSerialisedObject) {
                // Each element is parsed on its own, so one malformed entry is logged and skipped
                // while the rest still load. Entries with a null title are left out.
                try {
                    itemsTmp[index] = gson.fromJson(link, Item.class);
                    if (itemsTmp[index].getTitle() != null) {
                        items.add(itemsTmp[index]);
                    }
                    index++;
                } catch (Exception ex) {
                    Log.e(ex.getClass().getName(), ex.getMessage(), ex.getCause());
                }
            }
            // The map in MyProperties is refreshed only when something was stored. With nothing
            // saved, an empty list is returned and the map is left as it was.
            MyProperties.getInstance().getItems().put(key, items);
        }

        return items;

    }

    /**
     * Recuperer un object precedement serialisé
     *
     * @param key
     * @param sharedPreferences
     * @return
     */
    public static String restorObject(String key, SharedPreferences sharedPreferences) {
        // Reverses saveObject: Base64-decodes the text stored under the lower-cased key, then
        // reads one serialised String from it. Returns "{}" when the key is absent, the value is
        // empty, reading preferences throws, or decoding fails.
        String key_lowerCase = key.toLowerCase();
        String absent = "{}";
        String serialised = null;
        try {
            serialised = sharedPreferences.getString(key_lowerCase, absent);
        } catch (Exception ex) {

        }

        String object = "{}";
        // getString hands back its default argument when the key is missing, and this reference
        // check on that argument skips decoding in that case.
        if (absent != serialised && serialised != null) {
            byte[] b = serialised.getBytes();
            if (b.length > 0) {
                ByteArrayInputStream bais = new ByteArrayInputStream(b);
                Base64InputStream bis = new Base64InputStream(bais, Base64.DEFAULT);
                ObjectInputStream ois = null;
                try {
                    ois = new ObjectInputStream(bis);
                    object = (String) ois.readObject();
                    return object;
                } catch (StreamCorruptedException e) {
                    Log.e(e.getClass().getName(), e.getMessage(), e.getCause());
                } catch (IOException e) {
                    Log.e(e.getClass().getName(), e.getMessage(), e.getCause());
                } catch (ClassNotFoundException e) {
                    Log.e(e.getClass().getName(), e.getMessage(), e.getCause());
                }
            }
        }
        return object;
    }

    /**
     * Sauvegarder un object
     *
     * @param object
     * @param key
     * @param sharedPreferences
     */
    public static void saveObject(String object,
                                   String key, SharedPreferences sharedPreferences) {
        // Writes the string with Java serialisation, Base64-encodes the bytes with Base64.DEFAULT
        // and stores the text under the lower-cased key. restorObject expects exactly this format.
        String key_lower_case = key.toLowerCase();
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Serialize the string to the output stream
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        try {
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            oos.writeObject(object);
            byte[] data = baos.toByteArray();

            oos.close();
            baos.close();

            // Base64 encode the array created above
            baos = new ByteArrayOutputStream();
            Base64OutputStream b64 = new Base64OutputStream(baos, Base64.DEFAULT);
            b64.write(data);
            // Closing the Base64 stream flushes the final padded block, so it must happen before
            // the bytes are read below.
            b64.close();
            baos.close();

            editor.putString(key_lower_case, new String(baos.toByteArray()));
            // apply() updates the in-memory preferences at once and writes to disk in the
            // background, so a read right after through the same preferences sees the new value.
            editor.apply();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Ignores the json argument and refills postObject with seven fixed menu entries in display
     * order. The first four and "Mes articles" carry "#" and black; the last two carry a link and
     * white. The labels match the cases in AdapterListViewMenu's icon switch.
     */
    public static void loadJSONFromAsset(Context context, String json,
                                   ListView elements,
                                   ArrayList<Site> postObject, SwipeRefreshLayout mSwipeRefreshLayout) {

        postObject.clear();
        postObject.add(new Site("Live","#", Color.parseColor("#000000")));
        postObject.add(new Site("Questions","#", Color.parseColor("#000000")));
        postObject.add(new Site("Historique","#", Color.parseColor("#000000")));
        postObject.add(new Site("Videos","#", Color.parseColor("#000000")));
        Site monjournal = new Site("Mes articles","#", Color.parseColor("#000000"));
        Site autreActu = new Site("Autres Actus","http://links.example/more-apps", Color.parseColor("#ffffff"));
        Site contact = new Site("Contact","http://links.example/contact", Color.parseColor("#ffffff"));
        postObject.add(monjournal);
        postObject.add(autreActu);
        postObject.add(contact);

        Log.d(TAG, "sites database site:" + postObject.size());
        AdapterListViewMenu itemsAdapter = new AdapterListViewMenu(context, postObject);
        // The list view and the refresh layout are optional. Each is touched only when non-null,
        // and refreshing stops once the menu adapter is built.
        if (null != elements)
            elements.setAdapter(itemsAdapter);
        if (null != mSwipeRefreshLayout)
            mSwipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Returns the first item whose title occurs anywhere in message, or null.
     * StringUtils.countMatches gives 0 for a null or empty title, so such items never match. For
     * example, message "Alerte: Match ce soir" matches an item titled "Match ce soir".
     */
    public static Item findItemByMessageNotification(String message,ArrayList<Item> items) {
        for (Item item : items){
            if (StringUtils.countMatches(message,item.getTitle())>0){
               return item;
            }
        }
        return null;
    }

    /**
     * Adding data text Share
     *
     * @return
     */
    public static String getLinkTodowloadApplication(Context context) {


        // The label is read through labelRes, so the application label must be a string resource,
        // not a literal.
        String NOM_APPLICATION = context.getString(context.getApplicationInfo().labelRes);

        String URL_APPLICATION_DOWNLOAD = "http://links.example/more-apps";

        String packageName = "";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            packageName = packageInfo.packageName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // The switch compares the package name against the apps' package names. When nothing
        // matches, or the package lookup fails and leaves an empty string, the generic link is kept.
        switch (packageName) {

            case "com.actumali.android":
                URL_APPLICATION_DOWNLOAD = "http://links.example/app-mali";
                break;

            case "com.zenvovex.android.premium":
                URL_APPLICATION_DOWNLOAD = "http://links.example/app-senegal-premium";
                break;

            case "com.zenvovex.android":
                URL_APPLICATION_DOWNLOAD = "http://links.example/app-senegal";
                break;

            case "com.actuburkina.android":
                URL_APPLICATION_DOWNLOAD = "http://links.example/app-burkina";
                break;

            case "com.actunigiria.android":
                URL_APPLICATION_DOWNLOAD = "http://links.example/app-nigeria";
                break;

            case "com.actuguinee.android":

                URL_APPLICATION_DOWNLOAD = "http://links.example/app-guinee";
                break;

        }
        // Result is the app label, " : " and the chosen link, ready to use as share text.
        return NOM_APPLICATION + " : " + URL_APPLICATION_DOWNLOAD;
    }

    public static String findMessageFromNotification(Context context) {
       // Reads the message saved under the "message" key of the app's private preferences file.
       // "{}" means none was saved.
       return loadMessageNotification(Utils.MESSAGE,context.getSharedPreferences(FILE_SHARED_PREFERENCE,Context.MODE_PRIVATE));
    }

    /**
     * Returns the channel id on every API level so callers can always pass it to a notification
     * builder. On API 26 and above it first registers the channel with high importance, vibration
     * and public lock-screen visibility.
     */
    public static String createNotificationChannel(Context context) {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new.

        final String CHANNEL_ID = "Channel_idangola"; // The id of the channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = context.getString(R.string.app_name);
            int importance = NotificationManager.IMPORTANCE_HIGH;

            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, importance);
            channel.setDescription("Application_name Alert");
            channel.enableVibration(true);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            // Register the channel with the system. You can't change the importance
            // or other notification behaviors after this.
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
        return CHANNEL_ID;
    }
}
