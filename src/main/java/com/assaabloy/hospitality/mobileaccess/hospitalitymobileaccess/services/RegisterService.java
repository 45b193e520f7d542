/*
 * Registers a new guest with the server and, on success, stores what later calls need. The
 * authorization token, guest id, app instance id and reference go into SessionStorage, the account
 * moves to awaiting confirmation, and the accepted legal document versions are recorded. The other
 * services in this document read those same session values for their requests. Success and failure
 * are reported as a sticky RegisterEvent.
 */
package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.services;

import android.util.Log;

import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.ApiCallback;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.error.HMAException;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.rest.b.RegisterResponse;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.application.HmaApplication;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.event.RegisterEvent;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.reservation.AccountStatus;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.reservation.LegalConsentStorage;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.reservation.SessionStorage;

import de.greenrobot.event.EventBus;

public class RegisterService extends LocalService  {

    private static final String TAG = RegisterService.class.getSimpleName();

    private final EventBus eventBus = EventBus.getDefault();

    private SessionStorage credentials;
    private LegalConsentStorage legalConsentStorage;
    private AccountStatus accountStatus;

    @Override
    public void onCreate() {
        super.onCreate();

        credentials = new SessionStorage(this);
        accountStatus = new AccountStatus(this);
        legalConsentStorage = new LegalConsentStorage(this);
    }

    /**
     * eulaVersion and privacyPolicyVersion are not sent to the server; they are only stored once
     * registration succeeds.
     */
    public void registerGuest(final String appInstanceId, final String reference, final String eulaVersion, final String privacyPolicyVersion, final String pushToken, final String deviceId) {
        Log.d(TAG, "registerGuest");

        HmaApplication.from(getApplication()).getMobileAccessService().registerGuest(appInstanceId, reference, pushToken, deviceId, new ApiCallback<RegisterResponse>() {
                    @Override
                    public void onSuccess(RegisterResponse response) {
                        // The prefix is stored with the token, so a returned abc is saved as Token
                        // abc and getToken later yields that full string.
                        credentials.setToken("Token " + response.getToken());
                        credentials.setAppInstanceId(appInstanceId);
                        credentials.setGuestId(response.getGuestId());
                        credentials.setReference(reference);

                        // Registration leaves the account in the awaiting-confirmation state
                        // rather than a final one.
                        accountStatus.setRegistrationState(AccountStatus.RegistrationState.AWAITING_CONFIRMATION);

                        // The same versions are written as both the server and the application
                        // consent versions, so the two pairs match right after registration.
                        legalConsentStorage.setServerEulaConsentVersion(eulaVersion);
                        legalConsentStorage.setServerPrivacyPolicyVersion(privacyPolicyVersion);
                        legalConsentStorage.setApplicationEulaConsentVersion(eulaVersion);
                        legalConsentStorage.setApplicationPrivacyPolicyVersion(privacyPolicyVersion);

                        eventBus.postSticky(new RegisterEvent(response, null));
                    }

                    @Override
                    public void onFailure(HMAException error) {
                        eventBus.postSticky(new RegisterEvent(null, error));
                    }
                });
    }

}
