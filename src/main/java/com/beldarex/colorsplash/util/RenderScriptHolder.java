/*
 * Creates a RenderScript context on construction and stores it in a static field, so each new
 * holder replaces the shared context.
 */
package com.beldarex.colorsplash.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.renderscript.RenderScript;

@SuppressLint("NewApi")
public class RenderScriptHolder {
    final private int dimX = 64, dimY = 64, dimZ = 64;
    private static RenderScript renderScript;
    Context context;

    public RenderScriptHolder(Context context) {
        super();
        this.context = context;
        renderScript = RenderScript.create(context);
    }
}
