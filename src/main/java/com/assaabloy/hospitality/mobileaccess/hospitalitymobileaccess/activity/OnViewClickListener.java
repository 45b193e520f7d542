/*
 * Single-method click callback that receives the tapped View.
 */
package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.activity;

import android.view.View;

public interface OnViewClickListener {
    void onClick(View v);
}
