package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.Toolbar;

/**
 * The app's toolbar, placed in layouts as a plain Toolbar.
 */
public class ToolBar extends Toolbar {

    public ToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
