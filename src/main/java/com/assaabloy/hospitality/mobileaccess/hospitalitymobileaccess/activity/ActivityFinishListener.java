/*
 * Callback with one no-argument method, onFinished, for finish notifications.
 */
package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.activity;

public interface ActivityFinishListener {

    void onFinished();
}
