package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.activity.base;

import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.activity.ApplicationSyncActivity;

/**
 * Base of the reservation screens.
 */
public class BaseActivity extends ApplicationSyncActivity {
}
