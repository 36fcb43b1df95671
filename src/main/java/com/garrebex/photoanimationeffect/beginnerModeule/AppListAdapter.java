/*
 * Backs a GridView with a list of AppItem. Each cell is inflated once and then reused, and its
 * name text is shown or hidden according to showNames. Its icon is fetched asynchronously with
 * Glide. The icon URL is stored as the ImageView's tag, so a load that finishes late for a
 * recycled cell can be recognised and dropped.
 */
package com.garrebex.photoanimationeffect.beginnerModeule;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.garrebex.photoanimationeffect.R;

import java.util.ArrayList;

/**
 * Grid of promoted apps. Each cell shows the app's icon, and its name when showNames is true
 * (the main list); the footer and back lists show the icon alone.
 */
public class AppListAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<AppItem> appList;
    private final boolean showNames;

    public AppListAdapter(Context context, ArrayList<AppItem> appList, boolean showNames) {
        this.context = context;
        this.appList = appList;
        this.showNames = showNames;
    }

    @Override
    public int getCount() {
        return appList.size();
    }

    @Override
    public Object getItem(int position) {
        return appList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, since items carry no id of their own.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.app_list_item, parent, false);
        AppItem item = appList.get(position);
        final ImageView icon = view.findViewById(R.id.imgAppIcon);
        TextView name = view.findViewById(R.id.txtAppName);
        name.setText(item.getName());
        name.setVisibility(showNames ? View.VISIBLE : View.GONE);
        // Clearing first stops a reused cell from showing the previous app's icon while the new
        // one loads.
        icon.setImageBitmap(null);
        // The equals check in the callback dereferences this value, so every item needs an icon
        // address.
        final String iconUrl = item.getIcon();
        // The tag records which URL this cell currently wants, and the callback compares against
        // it.
        icon.setTag(iconUrl);
        Glide.with(context).load(Uri.parse(iconUrl)).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> anim) {
                // A recycled cell may show another app by now.
                if (iconUrl.equals(icon.getTag())) {
                    icon.setImageBitmap(bitmap);
                }
            }
        });
        return view;
    }
}
