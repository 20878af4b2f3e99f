/*
 * Adapts the list of drawer menu sites to rows showing a label and an icon, recycling row views
 * through a holder kept in each view's tag.
 */
package com.zenvovex.android.utils.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvovex.android.MainAccueilActivity;
import com.zenvovex.android.R;
import com.zenvovex.android.model.Site;
import com.zenvovex.android.utils.Utils;

import java.util.ArrayList;

public class AdapterListViewMenu extends BaseAdapter {

    private Context listContext;
    private ArrayList<Site> data;
    private LayoutInflater layoutInflater;

    public AdapterListViewMenu(Context aContext, ArrayList<Site> elementsListView) {
        listContext = aContext;
        data = elementsListView;
        layoutInflater = LayoutInflater.from(aContext);
    }

    @Override
    public int getCount() {
        if (data != null) {
            return data.size();
        } else {
            return 0;
        }
    }

    /**
     * Returns the position itself rather than a Site. Callers wanting the entry must index into
     * the list they passed in.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        CustomHolder holder = null;
        // Both the label and the icon come from getUrlSite. A null value there makes the switch
        // below throw NullPointerException.
        Site item = data.get(position);
        String label = item.getUrlSite();
        // Inflates only when nothing is recycled, and stores the found views in a holder so later
        // binds skip findViewById.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.drawer_list_item, null);
            holder = new CustomHolder();
            holder.tvTitle = convertView.findViewById(R.id.siteName);
            holder.menuIcon = convertView.findViewById(R.id.imageMenu);
            convertView.setTag(holder);
        } else {
            holder = (CustomHolder) convertView.getTag();
        }

        // The saved-articles row shows its count, for example "Mes articles(3)" with three saved
        // items. The count reloads and parses the stored list from preferences on every bind.
        if (MainAccueilActivity.MES_ARTICLES.equalsIgnoreCase(item.getUrlSite()))
            holder.tvTitle.setText(label + "(" + Utils.loadRSSItemsSaved(MainAccueilActivity.MES_ARTICLES,listContext.getSharedPreferences(Utils.FILE_SHARED_PREFERENCE,Context.MODE_PRIVATE)).size() + ")");
        else holder.tvTitle.setText(label);

        // Unknown labels fall to the default icon. "Mes articles" shares the Live icon.
        switch (item.getUrlSite()) {
            case "Live":
                holder.menuIcon.setBackgroundResource(R.drawable.ic_live_black_52dp);
                break;
            case "Contact":
                holder.menuIcon.setBackgroundResource(R.drawable.ic_baseline_send_52);
                break;
            case "Mes articles":
                holder.menuIcon.setBackgroundResource(R.drawable.ic_live_black_52dp);
                break;
            case "Videos":
                holder.menuIcon.setBackgroundResource(R.drawable.ic_ondemand_video_black_52dp);
                break;
            case "Historique":
                holder.menuIcon.setBackgroundResource(R.drawable.ic_history_black_52dp);
                break;
            case "Questions":
                holder.menuIcon.setBackgroundResource(R.drawable.ic_baseline_bar_chart_24);
                break;
            default:
                holder.menuIcon.setBackgroundResource(R.drawable.ic_android_black_52dp);
                break;
        }

        return convertView;
    }

    private class CustomHolder {
        TextView tvTitle;
        ImageView menuIcon;
    }

}
