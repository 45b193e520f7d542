package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.activity.base;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the reservation screens.
 */
public class BaseActivity extends AppCompatActivity {
}
