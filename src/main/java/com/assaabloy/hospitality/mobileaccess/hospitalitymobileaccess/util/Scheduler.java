package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.util;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The schedulers work runs on: background I/O and the main thread.
 */
public class Scheduler {

    public io.reactivex.Scheduler io() {
        return Schedulers.io();
    }

    public io.reactivex.Scheduler mainThread() {
        return AndroidSchedulers.mainThread();
    }
}
