/*
 * Keeps the assignment list in memory and mirrors it to a JSON file in the app's internal files
 * directory, using Gson with the date-time adapters from Converters. The constructor loads the
 * file into the held list. setAssignments replaces the list, sorts it, writes it back and records
 * the save time in this storage's preferences. getAssignments hands out a clone, and the two
 * filter methods split the held list with AssignmentFilter. Read and write failures are logged to
 * Timber and Analytics and end in an empty list rather than an exception.
 */
package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.reservation;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;

import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.Converters;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.activity.filter.AssignmentFilter;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.analytics.Analytics;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.model.KeyedAssignment;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.data.AssignmentList;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;
import timber.log.Timber;

/**
 * Store for assignment list.
 */
public class AssignmentStorage extends BaseStorage {
    private static final String TAG = AssignmentStorage.class.getSimpleName();
    /**
     * Ten minutes, which is 600000 milliseconds.
     */
    private final static long CACHE_TIMEOUT_MS = TimeUnit.MINUTES.toMillis(10);
    /**
     * Set by restoreFromStorage during construction.
     */
    SessionStorage sessionStorage;
    /**
     * restoreFromStorage and setAssignments only ever store non-null lists here.
     */
    private AssignmentList assignments;

    public AssignmentStorage(Context context) {
        super(context);
        // The file is read in the constructor, so creating this object does disk I/O.
        assignments = restoreFromStorage();
    }

    /**
     * Replaces stored list of assignments with new list.
     *
     * @param assignments list of assignments
     */
    public synchronized void setAssignments(List<KeyedAssignment> assignments) {
        // A null list is ignored, and both the held list and the file stay as they were.
        if (assignments != null) {
            this.assignments = new AssignmentList(assignments);
            // sort() runs before saving, so the file holds the sorted list.
            this.assignments.sort();
            saveToStorage();
        }
    }

    public synchronized AssignmentList getAssignments() {
        if (this.assignments == null) {
            this.assignments = new AssignmentList();
        }
        // Returns a clone of the held list rather than the held list itself.
        return (AssignmentList) this.assignments.clone();
    }
/**
 * Method returns one assignment with the required ID, or NULL.
 * @param assignmentId
 * @return one assignment with the required ID, or NULL.
 */
    public synchronized KeyedAssignment findAssignment(String assignmentId) {
        return getAssignments().findById(assignmentId);
    }

    @Override
    public String getName() {
        return "assignment_storage";
    }

    /**
     * Correctly clear the storage of all its content
     */
    @Override
    public void clear() {
        // Saving an empty list first overwrites the file with an empty JSON list and updates the
        // timestamp. The base clear runs after that.
        setAssignments(new AssignmentList());
        super.clear();
    }

    private void saveToStorage() {
        File cacheFile = getStorageFile();
        // Append is false, so the file is truncated and each save replaces its whole contents.
        try (BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(cacheFile, false))) {
            Gson gson = Converters.registerDateTime(new GsonBuilder()).create();
            bufferedWriter.write(gson.toJson(this.assignments));
            // The timestamp is saved inside the try block, before the writer is closed and
            // flushed.
            saveTimestamp(new Date().getTime());
            Timber.tag(TAG).d("Did save reservations to storage");
        } catch (IOException e) {
            Timber.tag(TAG).w(e, "Failed to write to cache");
            Analytics.logError(getClass().getSimpleName(),
                    "saveToStorage", e);
        }

    }

    private AssignmentList restoreFromStorage() {
        // sessionStorage is created here as a side effect of restoring.
        sessionStorage = new SessionStorage(context);
        File cacheFile = getStorageFile();
        // getStorageFile creates a missing file, so the first run reads an empty file. Gson
        // returns null for an empty file, and the check below turns that into an empty list.
        try (BufferedReader bufferedReader = new BufferedReader(new FileReader(cacheFile))) {
            Gson gson = Converters.registerDateTime(new GsonBuilder()).create();
            AssignmentList assignments = gson.fromJson(bufferedReader, AssignmentList.class);
            if (assignments != null) {
                return assignments;
            } else {
                return new AssignmentList();
            }
        } catch (IOException | JsonSyntaxException | JsonIOException e) {
            // Unreadable or malformed JSON falls back to an empty list instead of failing
            // construction.
            Timber.tag(TAG).w(e, "Failed to read from cache");
            Analytics.logError(getClass().getSimpleName(),
                    "restoreFromStorage", e);
        }
        return new AssignmentList();
    }

    private File getStorageFile() {
        // The file is named assignmentStorage and sits under the internal files directory. It is
        // returned even when creating it failed, and the caller's reader or writer then meets the
        // error.
        File file = new File(context.getFilesDir(), "assignmentStorage");
        if (!file.exists()) {
            try {
                if (!file.createNewFile()) {
                    Timber.tag(TAG).w("Failed to create cache");
                }
            } catch (IOException e) {
                Timber.tag(TAG).w(e, "Failed to create cache");
                Analytics.logError(getClass().getSimpleName(),
                        "getStorageFile", e);
            }
        }
        return file;
    }

    /**
     * Returns the assignments accepted by the assignment filter.
     *
     * @return filtered assignment list
     */
    public AssignmentList getMatchingAssignments() {
        AssignmentFilter filter = new AssignmentFilter();
        AssignmentList list = new AssignmentList();
        // A local reference lets the null check and the loop work on the same list. The loop walks
        // the held list directly, not a clone.
        AssignmentList current = this.assignments;
        if (current != null) {
            for (KeyedAssignment a : current) {
                if (filter.matches(a)) {
                    list.add(a);
                }
            }
        }
        return list;
    }

    /**
     * Does the opposite - returns the assignments rejected by the assignment filter.
     *
     * @return filtered assignment list
     */
    public AssignmentList getNonMatchingAssignments() {
        // Same walk as getMatchingAssignments with the test inverted.
        AssignmentFilter filter = new AssignmentFilter();
        AssignmentList list = new AssignmentList();
        AssignmentList current = this.assignments;
        if (current != null) {
            for (KeyedAssignment a : current) {
                if (!filter.matches(a)) {
                    list.add(a);
                }
            }
        }
        return list;
    }

    private void saveTimestamp(long timestamp) {
        // The value is milliseconds since the epoch, taken from new Date().getTime().
        putLong("prefs_store_timestamp", timestamp);
    }
}
