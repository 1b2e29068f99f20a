// Stand-in for dotsloader's TrailingCircularDotsLoader (not served): a plain indeterminate progress view.
package com.agrawalsuneet.dotsloader.loaders;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class TrailingCircularDotsLoader extends ProgressBar {
    public TrailingCircularDotsLoader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }
}
