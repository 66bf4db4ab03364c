/*
 * Static global state: an ads flag that starts true, and a main activity reference.
 */
package com.beldarex.colorsplash.util;

import com.beldarex.colorsplash.ui.MainActivity;

public class AppState {
    public static boolean adsEnabled = true;
    public static MainActivity mainActivity;
}
