package com.beldarex.colorsplash.adapter;

import android.content.Context;

/**
 * The letters A-Z of the colour tab.
 */
public class CharacterItemAdapter extends NumericItemAdapter {

    public CharacterItemAdapter(Context context) {
        // Item i is letter i, so position 1 is B.
        super(context, "ABCDEFGHIJKLMNOPQRSTUVWXYZ");
    }
}
