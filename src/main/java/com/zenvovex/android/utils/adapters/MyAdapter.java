/*
 * Binds a mixed list of news items and ad placeholders to card views in a RecyclerView.
 * getItemViewType tells the two apart by runtime type: String entries become ad cards, and every
 * other entry is cast to Item and bound as an image card. Each item card shows the title, the
 * source name in its colour, the posting time when dated, a play marker for videos and an image
 * loaded with Picasso.
 */
package com.zenvovex.android.utils.adapters;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvovex.android.R;
import com.zenvovex.android.model.Item;
import com.zenvovex.android.model.Site;
import com.github.curioustechizen.ago.RelativeTimeTextView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {

    private static final int TYPE_IMAGE = 1;
    private static final int TYPE_TEXT = 2;
    private static final int TYPE_TIMELINE = 3;
    private static final int TYPE_NATIVE_ADS = 4;

    private Context context;
    private List<Object> items;
    private Site site;

    /**
     * Set on each bind to the last bound item and its image view. Every later bind overwrites
     * them, so they do not belong to any one row.
     */
    Object item, curentItem;
    ImageView imageView;

    /**
     * Formats the posting time as hour and minute, for example 14:05.
     */
    SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.ENGLISH);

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

    /**
     * Keeps the given list itself rather than a copy, so the caller's later changes to it show
     * after a notify call.
     */
    public MyAdapter(Site site, ArrayList<Object> elementList, Context context) {
        items = elementList;
        this.context = context;
        this.site = site;

    }

    @Override
    public MyAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                   int viewType) {

        View v;

        // getItemViewType returns only TYPE_IMAGE and TYPE_NATIVE_ADS. The image layout is also
        // the fallback for any other type.
        switch (viewType) {
            case TYPE_IMAGE:
                // create a new view
                 v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_card_view_with_image, parent, false);
                break;
            case TYPE_NATIVE_ADS:
                // create a new view
                 v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_card_view_with_pub, parent, false);
                break;
            case TYPE_TIMELINE:
                // create a new view
               v = LayoutInflater.from(parent.getContext())
                       .inflate(R.layout.item_card_view_with_timeline_dark, parent,false);
               break;
            default:
                // create a new view
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_card_view_with_image, parent,false);
                break;

        }

        MyAdapter.ViewHolder vh = new MyAdapter.ViewHolder(v);

        return vh;
    }

    @Override
    public void onBindViewHolder(final MyAdapter.ViewHolder holder, int position) {
        // Ad rows carry a String, so only non-ad rows may be cast to Item.
        if (MyAdapter.TYPE_NATIVE_ADS != holder.getItemViewType()) {
            Item item = (Item) items.get(position);
            imageView = holder.view.findViewById(R.id.imageView);
            curentItem = item;

            TextView name = holder.view.findViewById(R.id.name);
            ImageView imagePlayer = holder.view.findViewById(R.id.imagePlayer);
            TextView time = holder.view.findViewById(R.id.position);
            RelativeTimeTextView timestamp = holder.view.findViewById(R.id.timestamp);
            TextView username = holder.view.findViewById(R.id.username);

            name.setText(item.getTitle());

            if (item.getVideoUrl() == null) {
                // INVISIBLE hides the play icon but keeps its space, so every card keeps the same
                // layout size.
                imagePlayer.setVisibility(View.INVISIBLE);
            } else {
                imagePlayer.setVisibility(View.VISIBLE);
            }
            // The time row is only filled and shown when a date is present. Both branches need a
            // non-null siteFeed whose colour is a parseable colour string.
            timestamp.setVisibility(null != item.getDate() ? View.VISIBLE : View.INVISIBLE);
            time.setVisibility(null != item.getDate() ? View.VISIBLE : View.INVISIBLE);
            if (null != item.getDate()) {
                timestamp.setReferenceTime(item.getDate().getTime());

                String posterA = context.getResources()
                        .getString(R.string.poster_a);
                // A non-empty prefix gets a trailing space so it does not run into the relative
                // time text.
                if (posterA.length() > 0)
                    posterA += " ";

                timestamp.setPrefix(posterA);
                time.setText(format.format(item.getDate()));
                time.setAlpha(0.5f);
                time.setBackgroundColor(Color.parseColor(item.getSiteFeed()
                        .getColor()));
            }
            username.setText(item.getSiteFeed().getName());
            username.setTextColor(Color.parseColor(item.getSiteFeed()
                    .getColor()));

            // Videos get the play overlay first. If they also have an image, Picasso replaces the
            // overlay once loaded; if not, the overlay stays.
            if (item.getVideoUrl() != null) {
                imageView.setImageResource(R.drawable.play_overlay);
            }

            if (item.getImage() != null) {
                Log.d("tag_MyAdapter.java", item.getImage());
                String imageItem = item.getImage();
                // Image values from feeds whose name contains this marker get a fixed host and a
                // slash put in front.
                if (item.getSiteFeed().getName().contains("TewMouTew"))
                    imageItem = "https://tewmoutew.com" + "/" + imageItem;
                Log.d("ImageItem", imageItem);
                // Outside the "Night" mode string, every "000000" in an image URL containing
                // "holder" is replaced by "FFFFFF".
                if (!context.getResources().getString(R.string.mode)
                        .equals("Night")) {
                    if (imageItem.contains("holder")) {
                        imageItem = imageItem
                                .replace("000000", "FFFFFF");
                    }
                }
                try {
                    // The same drawable serves as the placeholder while loading and as the image
                    // on error.
                    Picasso.get()
                            .load(imageItem)
                            .placeholder(R.drawable.ic_baseline_image_loading_300).error(R.drawable.ic_baseline_image_loading_300).into(imageView);
                } catch (Exception e) {
                    Log.e("ImageItem", imageItem);
                }
            } else if (item.getVideoUrl() == null) {
                // With neither image nor video, any pending load for this recycled view is
                // cancelled and the image cleared, so an older request cannot fill it with another
                // item's picture.
                Picasso.get().cancelRequest(imageView);
                imageView.setImageDrawable(null);
            }
        }else {
            AdView adView = holder.view.findViewById(R.id.adView);
            AdSize adSize = AdSize.getCurrentOrientationInlineAdaptiveBannerAdSize(context,320);
            // A new ad request is made each time an ad row is bound, including when the row is
            // recycled.
            adView.loadAd(new AdRequest.Builder().build());
        }


    }

    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        if (items != null)
            return items.size();
        else
            return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Any String entry becomes an ad row; everything else is treated as an image item.
        if (items.get(position) instanceof String) return TYPE_NATIVE_ADS;
        return TYPE_IMAGE;
    }

}
