/*
 * Hosts a ReservationFragment in its container and redraws it whenever the KeysViewModel's live
 * keys state emits. The emitted value is ignored. The view model's disposables are created in
 * onCreate and cleared in onDestroy, so its subscriptions last as long as this activity instance.
 */
package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.lifecycle.ViewModelProvider;

import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.application.HmaApplication;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.fragment.ReservationFragment;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.services.AssignmentSyncer;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.util.ViewModelFactory;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.viewmodel.KeysViewModel;
import com.assaabloy.hospitality.mobileaccess.studentliving.R;

/**
 * The list of the guest's bookings and the staff assignments, pulled to refresh, with a menu item
 * that opens the settings. Each finished reservation sync is followed by an assignment sync and that
 * by a keys refresh, which gives the assignments the key states they open by.
 */
public class ReservationListActivity extends ReservationSyncActivity {

    ViewModelFactory viewModelFactory;

    private KeysViewModel keysViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reservation_list);
        ((HmaApplication) getApplication()).getAppComponent().inject(this);
        setRefreshLayout(findViewById(R.id.refreshLayout));
        // Only added on first creation. After recreation the fragment manager restores the
        // fragment, and adding it again would put a second one in the container. commitNow
        // attaches it synchronously, so it is in place before the observer below can call
        // showReservations.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.reservationListContainer, new ReservationFragment())
                    .commitNow();
        }
        // Needs viewModelFactory, so it must follow the inject call. ViewModelProvider hands back
        // the same view model after a configuration change, but createDisposables and
        // clearDisposables still pair up once per activity instance.
        keysViewModel = new ViewModelProvider(this, viewModelFactory).get(KeysViewModel.class);
        keysViewModel.createDisposables();
        // Any emission redraws the list, whether isSynced is true or false.
        keysViewModel.getLiveKeysState().observe(this, isSynced -> showReservations());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.reservation_list_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_settings) {
            startActivity(new Intent(this, SettingsActivity.class));
            return true;
        }
        // Items other than settings go to the superclass.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        keysViewModel.clearDisposables();
        super.onDestroy();
    }

    @Override
    public void onReservationSyncCompleted() {
        // Passes null to syncAssignments; when the assignment sync completes,
        // onAssignmentSyncCompleted asks the view model for fresh keys.
        new AssignmentSyncer(this, HmaApplication.from(getApplication())).syncAssignments(null);
    }

    @Override
    public void onAssignmentSyncCompleted() {
        keysViewModel.refreshKeys();
    }

    /**
     * The cast holds because onCreate puts a ReservationFragment into this container.
     */
    private void showReservations() {
        ((ReservationFragment) getSupportFragmentManager().findFragmentById(R.id.reservationListContainer))
                .showReservations();
    }
}
