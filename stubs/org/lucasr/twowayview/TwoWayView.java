// Stand-in for TwoWayView, whose only Maven Central build needs a support library that is not
// served: the framework's horizontal AdapterView, Gallery.
package org.lucasr.twowayview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

public class TwoWayView extends Gallery {

    public TwoWayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
