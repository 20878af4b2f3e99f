/*
 * Tests the trends screen reached from home: the trend list with its percentages, the line chart
 * with one data set per tag, and selecting a tag to narrow both and open its items. openTrends
 * starts home, clicks the fourth child of its frame layout, builds the started TagActivity and
 * waits until five trends are listed. trendRows and values then read back what the list and the
 * chart show.
 */
package com.zenvovex.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvovex.android.dao.MyProperties;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TagTest extends AppTest {

    static TagActivity openTrends() throws Exception {
        MainAccueilActivity home = startHome();
        // Child index 3 of the frame layout is the control that launches the trends activity.
        home.<android.view.ViewGroup>findViewById(R.id.myFrameLayout).getChildAt(3).performClick();
        TagActivity activity = Robolectric.buildActivity(TagActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView_tag);
        // Trends load asynchronously, so the helper waits for all five rows before returning.
        waitFor(() -> list.getAdapter().getItemCount() == 5);
        return activity;
    }

    static List<String> trendRows(TagActivity activity) {
        RecyclerView list = activity.findViewById(R.id.recyclerView_tag);
        rows(list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Each row is read as name followed by value, for example "#luanda 66 %".
            rows.add(((TextView) list.getChildAt(i).findViewById(R.id.trendName)).getText() + " "
                    + ((TextView) list.getChildAt(i).findViewById(R.id.trendValue)).getText());
        }
        return rows;
    }

    static List<Float> values(LineChart chart, String tag) {
        List<Float> values = new ArrayList<>();
        for (LineDataSet set : chart.getData().getDataSets()) {
            // Data sets are matched by label, which is the tag without "#". For example,
            // values(chart, "luanda") returns that set's Y values in entry order.
            if (set.getLabel().equals(tag)) {
                for (Entry entry : set.getEntries()) {
                    values.add(entry.getY());
                }
            }
        }
        return values;
    }

    @Test
    public void trendsAreChartedAndSelectedTagOpensItsItems() throws Exception {
        TagActivity activity = openTrends();
        List<String> rows = trendRows(activity);
        assertEquals("#luanda 66 %", rows.get(0));
        assertEquals("#sante 0 %", rows.get(4));
        LineChart chart = activity.findViewById(R.id.chart1);
        assertEquals(5, chart.getData().getDataSets().size());
        Button open = activity.findViewById(R.id.buttomGoToItem);
        Button all = activity.findViewById(R.id.shaow_all_trends);
        assertEquals(View.GONE, open.getVisibility());

        RecyclerView list = activity.findViewById(R.id.recyclerView_tag);
        // Tapping a trend narrows the chart and the list to that tag and reveals the "show all"
        // and open buttons; tapping the same row again hides the open button and restores all five
        // sets.
        tap(list, 0);
        assertEquals(1, chart.getData().getDataSets().size());
        assertEquals(Arrays.asList("#luanda 66 %"), trendRows(activity));
        assertEquals(View.VISIBLE, all.getVisibility());
        // The row shows 66 while luanda's last chart point is 66.7, so the percentage is
        // truncated, not rounded, and the same 66 appears in the open label next to the bare tag.
        assertEquals(activity.getString(R.string.open_items, 66, "luanda"), open.getText().toString());
        tap(list, 0);
        assertEquals(View.GONE, open.getVisibility());
        assertEquals(5, chart.getData().getDataSets().size());

        tap(list, 0);
        // Opening the items stores the selected tag in MyProperties and starts the home activity.
        open.performClick();
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainAccueilActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("luanda", MyProperties.getInstance().getTag());
    }

    @Test
    public void shortSeriesArePaddedWithLeadingZeros() throws Exception {
        LineChart chart = openTrends().findViewById(R.id.chart1);
        // The backend returns one value for elections and fewer points for other tags than for
        // luanda. Each short series is padded with leading zeros to three points, so its last
        // value lines up with the others.
        assertEquals(Arrays.asList(0f, 0f, 33.3f), values(chart, "elections"));
        assertEquals(Arrays.asList(0f, 33.3f, 0f), values(chart, "sante"));
        assertEquals(Arrays.asList(100f, 33.3f, 66.7f), values(chart, "luanda"));
    }
}
