/*
 * Serves the characters of a fixed string to a list, one centred white TextView per character. The
 * item at the public selectedPosition gets the accent background, and subclasses pass a different
 * string.
 */
package com.beldarex.colorsplash.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.editorapps.photoeditor.colorsplash.R;

/**
 * The digits 0-9 of the colour tab, one character an item; the item at selectedPosition looks
 * selected.
 */
public class NumericItemAdapter extends BaseAdapter {
    /**
     * -1 highlights nothing; getView reads it each time, so a change shows only once the list
     * binds its views again.
     */
    public int selectedPosition = -1;
    private Context context;
    private String items;

    public NumericItemAdapter(Context context) {
        this(context, "0123456789");
    }

    protected NumericItemAdapter(Context context, String items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.length();
    }

    @Override
    public Object getItem(int position) {
        return String.valueOf(items.charAt(position));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only if it is a TextView, and every attribute below is set
        // again so nothing carries over from its old position.
        TextView textView = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        textView.setText((String) getItem(position));
        textView.setTextSize(24);
        textView.setTextColor(context.getColor(R.color.white));
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(24, 0, 24, 0);
        // 0 is transparent, which clears a highlight left on a recycled view.
        textView.setBackgroundColor(position == selectedPosition ? context.getColor(R.color.colorAccent) : 0);
        return textView;
    }
}
