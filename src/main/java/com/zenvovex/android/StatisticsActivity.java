/*
 * Shows the statistics that MyProperties already holds in a vertical RecyclerView, one row per
 * entry, through MyAdapterStat. Nothing is fetched here, so the list is only as current as
 * whatever last filled MyProperties.
 */
package com.zenvovex.android;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvovex.android.dao.MyProperties;
import com.zenvovex.android.utils.adapters.MyAdapterStat;

/**
 * The readers' leaderboard that the backend sent with the last statistic.
 */
public class StatisticsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statistics);
        RecyclerView recyclerView = findViewById(R.id.recyclerView_stat);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new MyAdapterStat(MyProperties.getInstance().getStats(), this));
    }
}
