/*
 * Runs the unregistration flow for an activity. unregister starts UninstallEndpointService, and
 * the result comes back later as an UninstallEvent delivered on the main thread through the event
 * bus. On error the handler logs the error and shows a formatted error dialog. On success it
 * clears the session, reservation and assignment storage, marks the account unregistered, and
 * replaces the whole task with the screen for that state.
 */
package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.fragment;

import android.content.Intent;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.DialogHelper;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.ErrorMessageFormatter;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.activity.StateIntentFactory;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.event.UninstallEvent;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.reservation.AccountStatus;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.reservation.AssignmentStorage;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.reservation.ReservationStorage;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.reservation.SessionStorage;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.services.UninstallEndpointService;

import de.greenrobot.event.EventBus;

/**
 * Unregisters this app instance: UninstallEndpointService tells the server, and on its
 * UninstallEvent the account is cleared and the registration screen shown. Registered on the
 * event bus by its activity while started.
 */
public class UnregisterController {

    private static final String LOG_TAG = "UnregisterController";

    private final AppCompatActivity activity;
    private final EventBus eventBus;
    private final DialogHelper dialogHelper = new DialogHelper();

    public UnregisterController(AppCompatActivity activity, EventBus eventBus) {
        this.activity = activity;
        this.eventBus = eventBus;
    }

    public void unregister() {
        // Returns at once; the outcome arrives only through onEventMainThread.
        activity.startService(new Intent(activity, UninstallEndpointService.class));
    }

    public void onEventMainThread(UninstallEvent event) {
        // The service posts the result sticky; it is taken off so a later registration does not
        // see it again.
        eventBus.removeStickyEvent(event);
        if (event.getError() != null) {
            Log.w(LOG_TAG, "Failed to unregister", event.getError());
            // On failure nothing is cleared and the account state is left as it was; only the
            // formatted error is shown.
            dialogHelper.showErrorDialog(activity.getSupportFragmentManager(),
                    new ErrorMessageFormatter(activity).format(event.getError()), false, null);
            return;
        }
        // Local data is cleared before the next screen is started, so that screen finds no stored
        // session, reservations or assignments.
        clearAccount();
        AccountStatus accountStatus = new AccountStatus(activity);
        accountStatus.setRegistrationState(AccountStatus.RegistrationState.UNREGISTERED);
        // The intent is derived from the state just written and read back, so the screen shown is
        // whatever StateIntentFactory maps UNREGISTERED to.
        Intent intent = new StateIntentFactory(activity).createIntentForState(accountStatus.getRegistrationState());
        // NEW_TASK with CLEAR_TASK removes every activity in the task, so back cannot return to
        // screens of the unregistered account; finish also ends this activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    private void clearAccount() {
        new SessionStorage(activity).clear();
        new ReservationStorage(activity).clear();
        new AssignmentStorage(activity).clear();
    }
}
