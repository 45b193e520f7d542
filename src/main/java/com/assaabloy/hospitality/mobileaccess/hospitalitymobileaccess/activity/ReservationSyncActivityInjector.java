package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.activity;

import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.reservation.AssignmentStorage;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.reservation.ReservationStorage;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.util.ViewModelFactory;

/**
 * Each method sets one injected field. The assignment storage goes into syncStateHolder and the
 * reservation storage into syncState.
 */
public final class ReservationSyncActivityInjector {

    public static void injectSyncManager(ReservationSyncActivity instance, AssignmentStorage syncManager) {
        instance.syncStateHolder = syncManager;
    }

    public static void injectRepository(ReservationSyncActivity instance, ReservationStorage repository) {
        instance.syncState = repository;
    }

    public static void injectFactory(ReservationSyncActivity instance, ViewModelFactory factory) {
        instance.viewModelFactory = factory;
    }
}
