/*
 * Shows a ranked list of view statistics, one card per Stat, with rank from list position, the
 * view count, a badge chosen by thresholds on the count and a user label ending in the country
 * flag. The current device's user, found by comparing the stat's username with the unique id saved
 * in preferences, is labelled "Vous" in green; others get a shortened id. The flag comes from the
 * country list in MyProperties, matched on the stat's country slug.
 */
package com.zenvovex.android.utils.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvovex.android.MainAccueilActivity;
import com.zenvovex.android.R;
import com.zenvovex.android.dao.MyProperties;
import com.zenvovex.android.model.Country;
import com.zenvovex.android.model.Stat;

import java.util.List;

public class MyAdapterStat extends RecyclerView.Adapter<MyAdapterStat.ViewHolder> {

    private Context context;
    private List<Stat> stats;

    /**
     * Provide a reference to the type of views you're using
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public View view;

        public ViewHolder(View v) {
            super(v);
            view = v;
        }
    }

    public MyAdapterStat(List<Stat> elementList, Context context) {
        this.stats = elementList;
        this.context = context;

    }

    /**
     * Holds the stat of the row being bound. It is reassigned at the start of each bind and read
     * by the lambda below during that same bind.
     */
    Stat stat;

    @Override
    public MyAdapterStat.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                       int viewType) {

        View v;
        // create a new view
        v = LayoutInflater.from(context)
                .inflate(R.layout.item_card_stat, parent, false);
        MyAdapterStat.ViewHolder vh = new MyAdapterStat.ViewHolder(v);

        return vh;
    }

    @Override
    public void onBindViewHolder(final MyAdapterStat.ViewHolder holder, int position) {

        stat = stats.get(position);

        // Rank emoji by view count
        String statPic = "\uD83D\uDC76";
        // Under 500 keeps the first badge, 500 to 1499 gives the second, 1500 to 10000 the third,
        // and above 10000 the last. For example, 10000 gives the third and 10001 the fourth, since
        // the last test is strict.
        long nb_visions = stat.getNbVus();
        if (nb_visions >= 500 && nb_visions < 1500)
            statPic = "\uD83D\uDC66";
        if (nb_visions >= 1500)
            statPic = "\uD83E\uDD34";
        if (nb_visions > 10000)
            statPic = "\uD83C\uDFC5 Ultra (Expert++)";

        TextView rank = holder.view.findViewById(R.id.position);
        TextView username = holder.view.findViewById(R.id.username);
        TextView nbVus = holder.view.findViewById(R.id.nbVus);
        // Rank is one-based: position 0 shows 1.
        rank.setText(String.format("%d", (position + 1)));
        nbVus.setText(String.format("%d  \uD83D\uDC40", stat.getNbVus()));

        // The unique id is read from a preferences file and key both named PREF_UNIQUE_ID. When
        // none is saved it is null, and no stat matches as the current user.
        SharedPreferences settingsID = this.context.getSharedPreferences(MainAccueilActivity.PREF_UNIQUE_ID, Context.MODE_PRIVATE);
        String uniqueID = settingsID.getString(MainAccueilActivity.PREF_UNIQUE_ID, null);
        // Cleared first because row views are recycled. Without a matching country, the previous
        // row's label would otherwise remain.
        username.setText("");
        // Streams require Android N
        String statPick = statPic;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The stream path lowercases the stat's country and takes only the first matching
            // country. The fallback loop matches case-insensitively on the slug and labels the row
            // for every matching country. If no country matches, username stays empty.
            MyProperties.getInstance().getCountries().stream().filter(country -> country.getSlug().equals(stat.getCountry().toLowerCase())).findFirst().ifPresent(country -> {
                if (stat.getUsername().equals(uniqueID)) {
                    username.setText(
                            statPick + " Vous " + country.getFlag());
                    username.setTextColor(Color.GREEN);
                } else {
                    // Other users show only the part of their id before the first hyphen, for
                    // example "3f2a-9b" shows as "User_3f2a".
                    username.setText(
                            statPick + " User_" + stat.getUsername().split("-")[0] + " " + country.getFlag());
                    username.setTextColor(context.getResources().getColor(R.color.colorTitle));
                }
            });
        } else {

            for (Country country : MyProperties.getInstance().getCountries()) {
                if (country.getSlug().equalsIgnoreCase(stat.getCountry())) {
                    if (stat.getUsername().equals(uniqueID)) {
                        username.setText(
                                statPic + " Vous " + country.getFlag());
                        username.setTextColor(Color.GREEN);
                    } else {
                        username.setText(
                                statPic + " User_" + stat.getUsername().split("-")[0] + " " + country.getFlag());
                        username.setTextColor(context.getResources().getColor(R.color.colorTitle));
                    }
                }

            }
        }
    }


    @Override
    public int getItemCount() {
        if (stats != null)
            return stats.size();
        else
            return 0;
    }

}
