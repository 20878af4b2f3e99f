/*
 * Binds a list of Trend objects to rows inflated from item_trend. Each row gets the trend's colour
 * as a swatch, its name after a hash sign, and its article count followed by the unit text. The
 * trend passed as selected is found by name and shown with a bold name on a light grey background.
 */
package com.zenvovex.android.utils.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvovex.android.R;
import com.zenvovex.android.model.Trend;

import java.util.List;

/**
 * Trend list adapter: each row shows the tag's colour, its name and its value with the unit; the
 * selected tag's row is highlighted.
 */
public class MyAdapterTrend extends RecyclerView.Adapter<MyAdapterTrend.ViewHolder> {

    private Context context;
    private List<Trend> trends;
    /**
     * Matched by name, not by reference, so a different Trend object with the same name is still
     * highlighted. A null selection highlights no row.
     */
    private Trend selected;
    private String unit;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public View view;

        public ViewHolder(View v) {
            super(v);
            view = v;
        }
    }

    public MyAdapterTrend(List<Trend> elementList, Context context, Trend selected, String unit) {
        this.trends = elementList;
        this.context = context;
        this.selected = selected;
        this.unit = unit;
    }

    @Override
    public MyAdapterTrend.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_trend, parent, false);
        return new MyAdapterTrend.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final MyAdapterTrend.ViewHolder holder, int position) {
        Trend trend = trends.get(position);
        TextView name = holder.view.findViewById(R.id.trendName);
        TextView value = holder.view.findViewById(R.id.trendValue);
        holder.view.findViewById(R.id.trendColor).setBackgroundColor(trend.getColor());
        name.setText("#" + trend.getName());
        // A trend with 12 articles and the unit "articles" shows "12 articles".
        value.setText(trend.getNbArticles() + " " + unit);
        // Both branches below set the typeface and the background, so a recycled row that was
        // highlighted loses the highlight when it is bound to another trend.
        boolean isSelected = selected != null && selected.getName().equals(trend.getName());
        name.setTypeface(null, isSelected ? Typeface.BOLD : Typeface.NORMAL);
        holder.view.setBackgroundColor(isSelected ? Color.LTGRAY : Color.TRANSPARENT);
    }

    @Override
    public int getItemCount() {
        return trends.size();
    }
}
