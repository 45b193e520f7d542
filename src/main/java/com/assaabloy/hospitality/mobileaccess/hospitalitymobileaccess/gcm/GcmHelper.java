package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.gcm;

import android.content.Context;

import com.google.firebase.iid.FirebaseInstanceId;

import java.io.IOException;

/**
 * Helper class for GCM
 */
public class GcmHelper {
    /**
     * Any result code other than 0 makes this return false.
     */
    boolean isPlayServicesAvailable(Context context){
        int resultCode = com.google.android.gms.common.GoogleApiAvailability.getInstance()
                .isGooglePlayServicesAvailable(context.getApplicationContext());
        // 0 is the success result code
        return resultCode == 0;
    }

    /**
     * Reads the result code again and passes it to the second call with the caller's context, not
     * the application context.
     */
    void resolvePlayServicesError(Context context){

        com.google.android.gms.common.GoogleApiAvailability apiAvailability = com.google.android.gms.common.GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(context.getApplicationContext());
        apiAvailability.showErrorNotification(context, resultCode);
    }

    String getGcmToken() throws IOException {

        return FirebaseInstanceId.getInstance().getToken("YOUR_GCM_SENDER_ID", "GCM");
    }

}
