/*
 * Feeds a grid with a fixed menu of five labelled icons built once from string and drawable
 * resources. getView inflates a grid_item cell only when no recycled view is given, then fills it
 * from the item at that position.
 */
package com.ralvolix.mtwfilms.presenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvolix.mtwfilms.R;

import java.util.ArrayList;
import java.util.List;

public final class MenuGridAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private final List<MenuItem> items = new ArrayList<>();

    public MenuGridAdapter(Context context) {
        inflater = LayoutInflater.from(context);

        // Positions run 0 to 4 in the order added here; any other position throws
        // IndexOutOfBoundsException from itemAt.
        items.add(new MenuItem(context.getResources().getString(R.string.play_movies), R.drawable.icon_movie));
        items.add(new MenuItem(context.getResources().getString(R.string.play_series), R.drawable.icon_tv));
        items.add(new MenuItem(context.getResources().getString(R.string.play_trivia), R.drawable.icon_trivia));
        items.add(new MenuItem(context.getResources().getString(R.string.play_offline), R.drawable.icon_no_internet));
        items.add(new MenuItem(context.getResources().getString(R.string.play_time), R.drawable.icon_time));
    }

    public MenuItem itemAt(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return itemAt(position);
    }

    @Override
    public long getItemId(int position) {
        // The icon resource id serves as item id; the five icons differ, so the ids are distinct.
        return items.get(position).iconResId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;

        if (convertView == null) {
            view = inflater.inflate(R.layout.grid_item, parent, false);
            // Each child view is stored as a tag keyed by its own id, so a recycled cell skips the
            // findViewById lookups.
            view.setTag(R.id.picture, view.findViewById(R.id.picture));
            view.setTag(R.id.text, view.findViewById(R.id.text));
        } else {
            view = convertView;
        }

        ImageView picture = (ImageView) view.getTag(R.id.picture);
        TextView text = (TextView) view.getTag(R.id.text);

        MenuItem item = itemAt(position);
        picture.setImageResource(item.iconResId);
        text.setText(item.title);
        return view;
    }

    /**
     * MenuItem is private, so code outside the adapter can hold getItem's result only as Object.
     */
    private static class MenuItem {
        public final String title;
        private final int iconResId;

        MenuItem(String title, int iconResId) {
            this.title = title;
            this.iconResId = iconResId;
        }
    }
}
