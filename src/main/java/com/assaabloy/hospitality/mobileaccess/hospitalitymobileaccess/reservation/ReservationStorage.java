/*
 * Holds the guest's booking list in memory and mirrors it to a JSON file in the app's files
 * directory. Each time a list is set, it is sorted and written out. A successful write records its
 * time through the inherited long store, so isCacheExpired can report when the copy is ten minutes
 * old or more. Construction reads the file back, and unreadable content becomes an empty list.
 * Readers split the cached list into current and past bookings with a ReservationFilter, and
 * updateReservationKey edits matching bookings in place before saving the whole list again.
 */
package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.reservation;

import android.content.Context;

import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.Converters;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.activity.booking.ReservationFilter;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.analytics.Analytics;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.model.Booking;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.model.IssuingStatus;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.rest.b.ReservationDetails;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.data.ReservationList;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;
import timber.log.Timber;

public class ReservationStorage extends BaseStorage {
    private static final String LOG_TAG = ReservationStorage.class.getSimpleName();

    private static final long CACHE_EXPIRY_MILLIS = TimeUnit.MINUTES.toMillis(10); // 10 min

    private ReservationList reservations;
    /**
     * In-memory flag only: neither saving nor restoring touches it, so it starts false after each
     * construction.
     */
    private boolean dirty;
    /**
     * Package-private and replaced by a new SessionStorage on every restoreFromStorage call,
     * starting with the constructor's.
     */
    SessionStorage sessionStorage;

    public ReservationStorage(Context context) {
        super(context);
        // Must follow super(context), because restoreFromStorage and getStorageFile use the
        // inherited context.
        reservations = restoreFromStorage();
    }

    public synchronized void setReservations(List<Booking> value) {
        // A null list is ignored and leaves both the memory copy and the file unchanged.
        if (value != null) {
            this.reservations = new ReservationList(value);
            this.reservations.sort();
            // The timestamp moves only when the write succeeds, so a failed write leaves the
            // previous cache age in place.
            saveToStorage();
        }
    }

    public synchronized ReservationList getReservations() {
        if (reservations == null) {
            // This lazily created empty list is not written to the file.
            reservations = new ReservationList();
        }
        return reservations;
    }

    public synchronized Booking findReservation(String reservationId) {
        return getReservations().find(reservationId);
    }

    public synchronized boolean isCacheExpired() {
        // Compares with >=, so at exactly 600000 ms the cache counts as expired, while a save 9
        // minutes earlier gives 540000 and does not. With no timestamp stored, the default 0 makes
        // the age the full epoch time, so a never-saved cache reads as expired.
        return getCacheAge() >= CACHE_EXPIRY_MILLIS;
    }

    private synchronized long getCacheAge() {
        return DateTime.now().getMillis() - getStoredTimestamp();
    }

    // Clear
    @Override
    public void clear() {
        // Writes an empty list to the file and stamps the time before the base storage is cleared.
        this.setReservations(new ReservationList());
        super.clear();
    }

    // Storage
    private void saveToStorage() {
        final File file = getStorageFile();

        // Passing false overwrites the whole file on each save rather than appending.
        try (final BufferedWriter writer = new BufferedWriter(new FileWriter(file, false))) {
            // Uses the same Gson setup as restoreFromStorage, so dates written here read back the
            // same way.
            final Gson gson = Converters.registerDateTime(new GsonBuilder()).create();
            writer.write(gson.toJson(this.reservations));

            this.setStoredTimestamp(new Date().getTime());

            Timber.tag(LOG_TAG).d("Did save reservations to storage");
        } catch (IOException exception) {
            Timber.tag(LOG_TAG).w(exception,"Failed to write to cache");
            Analytics.logError(getClass().getSimpleName(), "saveToStorage", exception);
        }
    }

    /**
     * Always returns a list. A missing file, an empty file (Gson gives null), unreadable JSON or a
     * state that is no IssuingStatus all yield an empty list.
     */
    public ReservationList restoreFromStorage() {
        ReservationList list = new ReservationList();

        // Replaces sessionStorage each time this runs.
        sessionStorage = new SessionStorage(context);

        File file = getStorageFile();

        // getStorageFile creates the file when it is missing, so a first run normally opens an
        // empty file instead of throwing FileNotFoundException.
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            Gson gson = Converters.registerDateTime(new GsonBuilder()).create();

            ReservationList storedReservations = gson.fromJson(reader, ReservationList.class);
            if (storedReservations == null) {
                return new ReservationList();
            }

            // Every entry must pass normalizeStatus; one unknown state string ends the loop, and
            // the whole restore returns an empty list rather than the entries read so far.
            for (Booking reservation : storedReservations) {
                normalizeStatus(reservation);
                list.add(reservation);
            }

        } catch (IOException | JsonSyntaxException | JsonIOException | IllegalArgumentException exception) {
            Timber.tag(LOG_TAG).e(exception,"Failed to read from cache");
            Analytics.logError(getClass().getSimpleName(), "restoreFromStorage", exception);

            return new ReservationList();
        }

        return list;
    }

    // Fills in the status enum from its stored string form when only the string is present
    private void normalizeStatus(Booking reservation)
    {
        if ((reservation.getStateEnum() == null) && (reservation.getState() != null))
        {
            // valueOf accepts only an exact constant name. Any other string throws
            // IllegalArgumentException, which restoreFromStorage catches.
            reservation.setStateEnum(IssuingStatus.valueOf(reservation.getState()));
        }
    }

    // Local file storage
    public File getStorageFile() {
        // Fixed file name under the app's files directory. A creation failure is only logged, and
        // the File is returned whether or not it exists.
        File file = new File(context.getFilesDir(), "reservationsStorage");

        if (!file.exists()) {
            try {
                if (!file.createNewFile()) {
                    Timber.tag(LOG_TAG).w("Failed to create cache");
                }
            } catch (IOException exception) {
                Timber.tag(LOG_TAG).w(exception,"Failed to create cache");
                Analytics.logError(getClass().getSimpleName(), "getStorageFile", exception);
            }
        }

        return file;
    }

    public ReservationList getCurrentReservations() {
        ReservationFilter filter = new ReservationFilter();

        ReservationList results = new ReservationList();
        // Reads the field directly, so a list that was never set yields an empty result without
        // creating one.
        if (reservations != null) {
            for (Booking reservation : reservations) {
                if (filter.matches(reservation)) {
                    results.add(reservation);
                }
            }
        }

        return results;
    }

    public ReservationList getPastReservations() {
        ReservationFilter filter = new ReservationFilter();

        ReservationList results = new ReservationList();
        if (reservations != null) {
            for (Booking reservation : reservations) {
                // The complement of getCurrentReservations: for the same filter outcome, each
                // booking lands in exactly one of the two lists.
                if (!filter.matches(reservation)) {
                    results.add(reservation);
                }
            }
        }

        return results;
    }

    public void updateReservationKey(String reservationId, String newKey) {
        ArrayList<Booking> updated = new ArrayList<>();

        for (Booking reservation : getReservations()) {
            // Every booking with this id gets the new key, so duplicates are all updated. The
            // Booking objects change in place before setReservations re-sorts and saves the
            // rebuilt list.
            if (reservation.getReservationId().equals(reservationId)) {
                reservation.setDetails(new ReservationDetails(newKey));
            }

            updated.add(reservation);
        }

        setReservations(updated);
    }

    // Store time
    private long getStoredTimestamp() {
        // Defaults to 0 when nothing was stored, which isCacheExpired treats as expired.
        return getLong("prefs_store_timestamp", 0);
    }

    private void setStoredTimestamp(long value) {
        putLong("prefs_store_timestamp", value);
    }

    public boolean isDirty() {
        return dirty;
    }

    public void setDirty(boolean value) {
        dirty = value;
    }
    @Override
    public String getName() {
        return "reservation_storage";
    }
}
