/*
 * A Path that also records each moveTo and quadTo end point in a list and keeps a running bounding
 * box of them. It carries per-path drawing settings: brush size, color, style, mode and a closed
 * flag. reset clears the path, points and bounds together.
 */
package com.beldarex.colorsplash.util;

import android.graphics.Path;
import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

public class BoundsPath extends Path {

    private int mode = 1;
    private boolean closed = false;
    /**
     * -1 marks an unset minimum so the first recorded point fills it; the maximums start at 0.
     */
    float maxX = 0, maxY = 0, minX = -1, minY = -1;
    /**
     * As an ARGB int this has zero alpha.
     */
    private int color = 0xffffff;
    private int style = 1;
    private List<PointF> points;
    private float brushSize = 30;

    public int getStyle(){return style;}

    public BoundsPath() {
        points = new ArrayList<>();
    }

    public void setBrushSize(float brushSize) {
        this.brushSize = brushSize;
    }

    /**
     * Grows the bounds without recording a point; negative coordinates never lower a minimum.
     */
    public void extendBounds(float x, float y) {
        if(x<minX && x >=0)
            minX = x;
        else if(x>maxX)
            maxX = x;
        if(y<minY && y>=0)
            minY = y;
        else if(y>maxY)
            maxY = y;

    }

    public void setStyle(int style){
        this.style = style;
    }
    public void setClosed(boolean closed) {
        this.closed = closed;
    }

    public float getBrushSize() {
        return brushSize;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    public boolean isClosed() {
        return closed;
    }

    @Override
    public void moveTo(float x, float y) {
        super.moveTo(x, y);
        points.add(new PointF(x, y));
        // First point example: moveTo(10,20) sets minX 10 and minY 20, then the else-if branches
        // also set maxX 10 and maxY 20.
        if(minX == -1)
            minX = x;
        if(minY == -1)
            minY = y;
        if(x<minX)
            minX = x;
        else if(x>maxX)
            maxX = x;
        if(y<minY)
            minY = y;
        else if(y>maxY)
            maxY = y;
    }

    @Override
    public void quadTo(float x1, float y1, float x2, float y2) {
        super.quadTo(x1, y1, x2, y2);
        // Only the end point is recorded; the control point (x1,y1) affects neither the list nor
        // the bounds.
        points.add(new PointF(x2, y2));
        if(minX == -1)
            minX = x2;
        if(minY == -1)
            minY = y2;
        if(x2<minX)
            minX = x2;
        else if(x2>maxX)
            maxX = x2;
        if(y2<minY)
            minY = y2;
        else if(y2>maxY)
            maxY = y2;
    }

    @Override
    public void reset() {
        super.reset();
        points.clear();
        minX=-1;
        minY=-1;
        maxX = 0;
        maxY = 0;
    }
}
