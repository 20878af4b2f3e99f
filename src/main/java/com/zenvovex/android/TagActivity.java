/*
 * Shows a line chart of per-tag trend series fetched for the current country, with a tappable list
 * of those tags below it. onCreate sets up the chart, counts the visit in shared preferences and
 * enqueues a Retrofit call with this activity as the callback; onResponse stores the map of tag
 * name to value array in trends and calls setData. setData draws one line per tag, or only the
 * selected tag, and rebuilds trendList and the adapter from the same sorted list. Tapping a row
 * toggles trendSelected and redraws. The buttons either open the selected tag or clear the
 * selection. setData needs trends to have been set by onResponse first.
 */
package com.zenvovex.android;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvovex.android.dao.MyProperties;
import com.zenvovex.android.model.Trend;
import com.zenvovex.android.retrofit.NewsAPI;
import com.zenvovex.android.tracker.MyApplication;
import com.zenvovex.android.utils.RecyclerItemClickListener;
import com.zenvovex.android.utils.Utils;
import com.zenvovex.android.utils.adapters.MyAdapterTrend;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.stream.Collectors;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class TagActivity extends AppCompatActivity
        implements  OnChartValueSelectedListener, Callback<HashMap<String, Double[]>> {

    private LineChart chart;
    /**
     * Kept as a field so setData can raise the axis maximum to fit the drawn data.
     */
    private YAxis leftAxis;
    /**
     * Null until a non-null response body arrives; each key is a tag name and each array holds its
     * values, one per x position.
     */
    private HashMap<String, Double[]> trends;

    private AdView mAdViewban;

    private Button buttonGoToItem;
    private Button buttonShowAllTrend;
    /**
     * Null means every series is drawn; otherwise setData draws only the series whose key equals
     * this trend's name.
     */
    private Trend trendSelected;

    /**
     * Replaced by setData on each redraw; the click listener's row position indexes into it, so it
     * must stay in the adapter's order.
     */
    private List<Trend> trendList = new ArrayList<>();

    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter<MyAdapterTrend.ViewHolder> mAdapter;


    /**
     * Passed to each adapter; it is "articles" for the first, empty adapter and becomes "%" once
     * onResponse has data.
     */
    String isPercentOrArticle = "articles";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Remove notification bar
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_tag);

        Typeface tf = Typeface.createFromAsset(getAssets(), "OpenSans-Regular.ttf");

        SharedPreferences prefs = getSharedPreferences(Utils.FILE_SHARED_PREFERENCE, MODE_PRIVATE);
        int nb_view = prefs.getInt(Utils.NB_VIEW_TREND, 0);
        // Either branch stores the old count plus one, so a first visit (stored 0) records 1 and a
        // fourth visit records 4.
        nb_view = nb_view == 0 ? 1 : nb_view + 1;
        prefs.edit().putInt(Utils.NB_VIEW_TREND, nb_view).apply();
        //Nb view
        MyApplication app = (MyApplication) getApplication();
        app.setNbView(nb_view);
        mRecyclerView = findViewById(R.id.recyclerView_tag);
        buttonGoToItem = findViewById(R.id.buttomGoToItem);
        buttonShowAllTrend = findViewById(R.id.shaow_all_trends);


        chart = findViewById(R.id.chart1);
        chart.setOnChartValueSelectedListener(this);

        chart.getDescription().setEnabled(false);

        // enable touch gestures
        chart.setTouchEnabled(true);

        chart.setDragDecelerationFrictionCoef(0.9f);

        // enable scaling and dragging
        chart.setDragEnabled(true);
        chart.setScaleEnabled(true);

        chart.setDrawGridBackground(false);

        chart.setHighlightPerDragEnabled(true);

        // if disabled, scaling can be done on x- and y-axis separately
        chart.setPinchZoom(true);

        // set an alternative background color
        chart.setBackgroundColor(Color.LTGRAY);

        // Animates the lines being drawn along the x axis over 3500 ms.
        chart.animateX(3500);

        Legend l = chart.getLegend();
        l.setForm(Legend.LegendForm.LINE);
        l.setTypeface(tf);
        l.setTextSize(11f);
        l.setTextColor(Color.WHITE);
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setDrawInside(false);

        XAxis xAxis = chart.getXAxis();
        xAxis.setTypeface(tf);
        xAxis.setTextSize(11f);
        xAxis.setTextColor(Color.WHITE);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(false);

         leftAxis = chart.getAxisLeft();
        leftAxis.setTypeface(tf);
        leftAxis.setTextColor(ColorTemplate.getHoloBlue());
        // Starting range of 0 to 500; setData overrides the maximum from the real data.
        leftAxis.setAxisMaximum(500f);
        leftAxis.setAxisMinimum(0f);
        leftAxis.setDrawGridLines(true);
        leftAxis.setGranularityEnabled(true);

        // Lenient parsing lets Gson accept JSON that is not strictly well formed.
        Gson gson = new GsonBuilder()
                .setLenient()
                .create();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("http://news-api.example:8222/actu-service/")
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
        NewsAPI newsAPI = retrofit.create(NewsAPI.class);

        // The request is keyed by the current country's slug; enqueue runs it asynchronously and
        // later calls onResponse or onFailure on this activity.
        Call<HashMap<String, Double[]>> call = newsAPI.loadTrend(MyProperties.getInstance().getCurrentCountry().getSlug());
        call.enqueue(this);

        // Starts with an empty list so the RecyclerView is set up before the response arrives.
        mAdapter = new MyAdapterTrend(new  ArrayList<Trend>(), getApplicationContext(), trendSelected, isPercentOrArticle);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        mRecyclerView.setAdapter(mAdapter);

        mRecyclerView.addOnItemTouchListener(
                new RecyclerItemClickListener(this,(view, position) -> {
                    // Tapping a new row (or any row when nothing is selected) selects it and shows
                    // both buttons; tapping the already selected row hides them and clears the
                    // selection. Both paths then call setData, which filters the chart and
                    // rebuilds the list.
                    if(trendSelected == null || !trendList.get(position).getName().equals(trendSelected.getName())){
                        trendSelected = trendList.get(position);
                        buttonGoToItem.setVisibility(View.VISIBLE);
                        buttonShowAllTrend.setVisibility(View.VISIBLE);
                    }else{
                        buttonGoToItem.setVisibility(View.GONE);
                        buttonShowAllTrend.setVisibility(View.GONE);
                        // The label is built from the trend before the selection is cleared below.
                        buttonGoToItem.setText(getString(R.string.open_items, trendSelected.getNbArticles(), trendSelected.getName()));
                        trendSelected = null;
                    }
                    setData();

                }));

        buttonGoToItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (trendSelected!=null){
                    // The tag name goes into the shared MyProperties instance before the next
                    // activity starts.
                    MyProperties.getInstance().setTag(trendSelected.getName());
                    Intent intent = new Intent(getApplicationContext(), MainAccueilActivity.class);
                    startActivity(intent);
                }
            }
        });

        buttonShowAllTrend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trendSelected = null;
                buttonShowAllTrend.setVisibility(View.GONE);
                buttonGoToItem.setVisibility(View.GONE);
                setData();
            }
        });

        mAdViewban = findViewById(R.id.adViewBannier);
        // The banner loads only from the fifth visit on; earlier visits hide it.
        if (nb_view > 4) {
            loadPubGoogle();
        }else{
            mAdViewban.setVisibility(View.GONE);
        }
        MyApplication.getInstance().trackEvent("trends", "open trend", "opend trend "+nb_view+"x");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the button label when the activity comes back while a trend is still selected.
        if (trendSelected!=null){
            buttonGoToItem.setText(getString(R.string.open_items, trendSelected.getNbArticles(), trendSelected.getName()));
        }
    }


    private void loadPubGoogle() {

        MyApplication.getInstance().trackEvent("Item", "open article", "Load Pub tewmoutew");
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdViewban.loadAd(adRequest);

    }

    private void setData() {

        // A fresh LineData on each call drops the lines from the previous draw.
        LineData data = new LineData();
        data.setValueTextColor(Color.WHITE);
        data.setValueTextSize(9F);
        trendList = new ArrayList<>();
         Set<String> keys = trends.keySet();

        if (trendSelected != null){
            // Streams need API 24 (N), so older devices filter with a loop; both paths leave a set
            // holding the selected name, or an empty set if no key matches.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                List<String> trendsList = new ArrayList<>();

                for (String trend : keys){
                    if (trend.equals(trendSelected.getName())){
                        trendsList.add(trend);
                        break;
                    }
                }
                keys = new HashSet<>(trendsList);
            }else{
                keys = keys.stream().filter(s -> trendSelected.getName().equals(s)).collect(Collectors.toSet());
            }
            buttonGoToItem.setText(getString(R.string.open_items, trendSelected.getNbArticles(), trendSelected.getName()));
        }

        // Shared across every series in this call, so the axis top fits the highest point of any
        // drawn line plus 10; a peak of 87 gives a maximum of 97.
        float maxValue = 0;

        for(String s : keys){
            ArrayList<Entry> values = new ArrayList<>();
            // Padding to the longest series lines all series up at their last points.
            Double[] valueMap = completeValue(trends.get(s));

            for (int i = 0; i < valueMap.length; i++) {
                float valueForEntry = valueMap[i].floatValue();
                if (valueForEntry > maxValue) {
                    maxValue = valueForEntry;
                }
                // The x value is the array index of the padded series.
                values.add(new Entry(i, valueForEntry));
            }
            leftAxis.setAxisMaximum(maxValue + 10f);
                // A new random color is picked on each redraw, each channel 0 to 254; the Trend
                // carries it so the list row matches its line.
                int color = Color.rgb(new Random().nextInt(255),new Random().nextInt(255),new Random().nextInt(255) );
                // The last value of the padded series, the most recent point, is the number stored
                // in the Trend.
                Trend trend = new Trend(s, valueMap[valueMap.length - 1].intValue(), color);
                trendList.add(trend);

                LineDataSet set1 = new LineDataSet(values, s);
                set1.setAxisDependency(YAxis.AxisDependency.LEFT);
                set1.setColor(color);
                set1.setCircleColor(color);
                set1.setLineWidth(2f);
                set1.setCircleRadius(3f);
                set1.setFillAlpha(65);
                set1.setFillColor(color);
                set1.setHighLightColor(Color.rgb(244, 117, 117));
                set1.setDrawCircleHole(false);

                data.addDataSet(set1);
            }
        chart.setData(data);
        chart.invalidate();

        // Sorted by Trend's own ordering, so row positions match this order rather than the order
        // lines were added.
        Collections.sort(trendList);

            // specify an adapter
            mAdapter = new MyAdapterTrend(trendList, getApplicationContext(), trendSelected, isPercentOrArticle);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
            mRecyclerView.setAdapter(mAdapter);
    }

    // Pads shorter series with leading zeros so all series have the same length
    private Double[] completeValue(Double[] doubles) {
        Double[] result = null;
        Set<String> keys = trends.keySet();
        int max = 0;

        for(String s : keys) {
            if (trends.get(s).length > max){
                max = trends.get(s).length;
            }
        }

        if(doubles.length < max){
            List<Double> list = new ArrayList<>();
            for (int i = 0; i < max - doubles.length ; i++) {
                list.add(0.0);
            }
            list.addAll(Arrays.asList(doubles));
            result = list.toArray(new Double[0]);
        } else{
            result = doubles;
        }
        return result;
    }

    @Override
    public void onValueSelected(Entry e, Highlight h) {
        Log.i("Entry selected", e.toString());

        // Centers the view on the tapped point over 500 ms, using the axis of the dataset the
        // point belongs to.
        chart.centerViewToAnimated(e.getX(), e.getY(), chart.getData().getDataSetByIndex(h.getDataSetIndex()).getAxisDependency(), 500);
    }

    @Override
    public void onNothingSelected() {
        Log.i("Nothing selected", "Nothing selected.");
    }


    @Override
    public void onResponse(Call<HashMap<String, Double[]>> call, Response<HashMap<String, Double[]>> response) {
        // A missing body leaves trends and the chart as they were.
        if (response.body() != null) {
            Log.d("STAT", response.body() + " stats receive");
            trends = response.body();
            isPercentOrArticle = "%";
            setData();
        }
    }

    @Override
    public void onFailure(Call<HashMap<String, Double[]>> call, Throwable throwable) {
        // A failure is only logged, so trends stays null and nothing is drawn.
        Log.d("STAT", throwable.getMessage() + " stats receive");
    }

}
