/*
 * Stand-in for Google Play services and its push token service on this host, where Robolectric has
 * neither: two shadows, registered in robolectric.properties. Under them Play services report
 * available, and FirebaseInstanceId hands out a push token, a new one per install (kept in the
 * app's preferences) and the same on later calls.
 */
package stubs.playservices;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.iid.FirebaseInstanceId;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Method;
import java.util.UUID;

import sun.reflect.ReflectionFactory;

public class PlayServices {

    @Implements(GoogleApiAvailability.class)
    public static class Availability {
        @Implementation
        protected int isGooglePlayServicesAvailable(Context context) {
            return ConnectionResult.SUCCESS;
        }
    }

    @Implements(FirebaseInstanceId.class)
    public static class InstanceId {
        /**
         * An instance built without the Firebase app that the real constructor needs; Robolectric's
         * init gives it this shadow.
         */
        @Implementation
        protected static FirebaseInstanceId getInstance() throws ReflectiveOperationException {
            FirebaseInstanceId instance = (FirebaseInstanceId) ReflectionFactory.getReflectionFactory()
                    .newConstructorForSerialization(FirebaseInstanceId.class, Object.class.getDeclaredConstructor())
                    .newInstance();
            Method init = FirebaseInstanceId.class.getDeclaredMethod("$$robo$init");
            init.setAccessible(true);
            init.invoke(instance);
            return instance;
        }

        @Implementation
        protected String getToken(String authorizedEntity, String scope) {
            SharedPreferences tokens = RuntimeEnvironment.getApplication()
                    .getSharedPreferences("play_services_tokens", Context.MODE_PRIVATE);
            if (!tokens.contains(scope)) {
                tokens.edit().putString(scope, UUID.randomUUID().toString()).apply();
            }
            return tokens.getString(scope, null);
        }
    }
}
