/*
 * Checks the storage helpers in Utils and the URL reader in JSONParser against shared preferences
 * and the backend. Saved item lists are keyed by list name and by the current country, so changing
 * the country in MyProperties changes which list loads. Missing or undecodable values come back as
 * the string "{}" or as an empty list.
 */
package com.zenvovex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.zenvovex.android.dao.MyProperties;
import com.zenvovex.android.model.Country;
import com.zenvovex.android.model.Item;
import com.zenvovex.android.utils.JSONParser;
import com.zenvovex.android.utils.Utils;

import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

public class UtilsTest extends AppTest {

    @Test
    public void itemsAreStoredPerCountry() throws Exception {
        SharedPreferences prefs = prefs();
        Item[] angola = backendItems("angola");
        Item[] mali = backendItems("mali");
        MyProperties.getInstance().setCurrentCountry(new Country("Angola", "🇦🇴", true, "http://", "angola"));
        // Saving Angola and then Mali under "Live" does not overwrite, because each list goes
        // under its own country key. The in-memory map holds the Mali list as "live_mali".
        Utils.saveData(new ArrayList<>(Arrays.asList(angola)), "Live", prefs);
        MyProperties.getInstance().setCurrentCountry(new Country("Mali", "🇲🇱", true, "http://", "mali"));
        Utils.saveData(new ArrayList<>(Arrays.asList(mali)), "Live", prefs);
        assertEquals(Arrays.asList(mali), Utils.loadRSSItemsSaved("Live", prefs));
        assertEquals(Arrays.asList(mali), MyProperties.getInstance().getItems().get("live_mali"));
        MyProperties.getInstance().setCurrentCountry(new Country("Angola", "🇦🇴", true, "http://", "angola"));
        // Loading with "LIVE" after switching back finds Angola's list, so list names match
        // regardless of case.
        assertEquals(Arrays.asList(angola), Utils.loadRSSItemsSaved("LIVE", prefs));
        assertEquals(angola[0].getTitle(), Utils.loadRSSItemsSaved("Live", prefs).get(0).getTitle());
    }

    @Test
    public void missingOrBrokenValuesRestoreAsEmpty() {
        SharedPreferences prefs = prefs();
        // An absent key and a value that was never serialised both restore as "{}".
        assertEquals("{}", Utils.restorObject("absent", prefs));
        prefs.edit().putString("broken", "not serialised").apply();
        assertEquals("{}", Utils.restorObject("broken", prefs));
        assertTrue(Utils.loadRSSItemsSaved("Broken", prefs).isEmpty());
        Utils.saveObject("kept", "Key", prefs);
        // Saved as "Key" and restored as "KEY", which confirms the same case-insensitive key
        // handling for plain objects.
        assertEquals("kept", Utils.restorObject("KEY", prefs));
    }

    @Test
    public void jsonIsReadFromAUrl() throws Exception {
        JSONObject trends = new JSONParser().getJSONFromUrl(Utils.HOST + "api/item/trend/angola");
        // luanda's third point is 66.7, the same value the trends chart plots last.
        assertEquals(66.7, trends.getJSONArray("luanda").getDouble(2), 0.001);
        assertEquals(1, trends.getJSONArray("elections").length());
        // An endpoint with no JSON yields null rather than an exception.
        assertNull(new JSONParser().getJSONFromUrl(Utils.HOST + "api/none"));
    }
}
