/*
 * Checks whether Google Play services can be used on the device, shows the platform's error
 * notification when they cannot, and fetches a push messaging token from Firebase Instance ID. The
 * class holds no state; each availability method asks GoogleApiAvailability afresh.
 */
package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.gcm;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.iid.FirebaseInstanceId;

import java.io.IOException;

/**
 * Helper class for GCM
 */
public class GcmHelper {
    /**
     * Any result code other than SUCCESS makes this return false.
     */
    boolean isPlayServicesAvailable(Context context){
        int resultCode = GoogleApiAvailability.getInstance()
                .isGooglePlayServicesAvailable(context.getApplicationContext());
        return resultCode == ConnectionResult.SUCCESS;
    }

    void resolvePlayServicesError(Context context){

        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(context.getApplicationContext());
        // The code just read is passed on, so the notification matches the current failure.
        apiAvailability.showErrorNotification(context, resultCode);
    }

    String getGcmToken() throws IOException {

        // Any IOException from getToken reaches the caller unhandled.
        return FirebaseInstanceId.getInstance().getToken("YOUR_GCM_SENDER_ID", "GCM");
    }

}
