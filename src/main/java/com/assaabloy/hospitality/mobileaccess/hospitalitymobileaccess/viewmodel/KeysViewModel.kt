/*
 * Reads mobile keys off the main thread, copies them onto the stored reservations and assignments,
 * and reports success or failure through a LiveData<Boolean>. refreshKeys subscribes to a one-shot
 * Observable that wraps either the key provider or a converted error in Result and delivers it on
 * the main thread. On error it logs analytics, posts the error as a sticky EventBus event and
 * emits false; otherwise it updates each reservation and assignment and emits true.
 * createDisposables must run before refreshKeys or clearDisposables, because compositeDisposable
 * is lateinit.
 */
package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.analytics.Analytics
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.analytics.AnalyticsScreen
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.MobileKeySetupManager
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.error.ErrorResults
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.error.HMAException
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.keys.MobileKeyProvider
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.model.KeyState
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.model.MobileKeyDataFactory
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.reservation.AssignmentStorage
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.reservation.ReservationStorage
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.util.Scheduler
import com.assaabloy.mobilekeys.api.MobileKey
import com.assaabloy.mobilekeys.api.MobileKeysException
import de.greenrobot.event.EventBus
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer

class KeysViewModel(
    private val mobileKeySetupManager: MobileKeySetupManager,
    private val reservationStorage: ReservationStorage,
    private val assignmentStorage: AssignmentStorage,
    private val keyFactory: MobileKeyDataFactory,
    private val scheduler: Scheduler
) : ViewModel() {
    /**
     * Reading this before createDisposables throws UninitializedPropertyAccessException.
     */
    private lateinit var compositeDisposable: CompositeDisposable
    private val eventBus: EventBus = EventBus.getDefault()
    private val keysLiveData = MutableLiveData<Boolean>()

    /**
     * Carries either a value or an error; on failure value is a new MobileKeyProvider(), not null,
     * so callers check error first.
     */
    class Result<out T>(val value: T?, val error: HMAException?)

    fun createDisposables() {
        compositeDisposable = CompositeDisposable()
    }

    fun clearDisposables() {
        // clear() disposes pending subscriptions so their callbacks won't run, but unlike
        // dispose() the container stays usable for later refreshKeys calls.
        compositeDisposable.clear()
    }

    fun refreshKeys() {
        compositeDisposable.add(
            createKeysObservable()
                .subscribeOn(scheduler.io())
                .observeOn(scheduler.mainThread())
                .subscribe(Consumer<Result<MobileKeyProvider>> {
                    // Sticky posting lets a subscriber that registers later still receive the
                    // error; the early return leaves every reservation and assignment key as it
                    // was.
                    if (it.error != null) {
                        Analytics.logError(AnalyticsScreen.GET_KEYS, it.error)
                        eventBus.postSticky(it.error)
                        keysLiveData.setValue(false)
                        return@Consumer
                    }

                    for (reservation in reservationStorage.reservations) {
                        // If the provider is null or has no key for this id, keyFactory.create
                        // receives null.
                        reservation.key = keyFactory.create(it.value?.findKey(reservation.reservationId))
                    }
                    for (assignment in assignmentStorage.assignments) {
                        val mobileKey = it.value?.findKey(assignment.assignmentId)
                        assignment.key = keyFactory.create(mobileKey)
                        // State is derived from whether a key was found plus the assignment's
                        // stored keyState string, with the third argument fixed to true.
                        assignment.state = createKeyState(mobileKey, assignment.keyState)
                    }
                    // LiveData.setValue is main-thread only, which is why results are observed on
                    // scheduler.mainThread().
                    keysLiveData.setValue(true)
                })
        )
    }

    private fun createKeysObservable(): Observable<Result<MobileKeyProvider>> {
        // Emits exactly one Result and completes; MobileKeysException becomes a Result instead of
        // onError, since the subscriber has no error handler. The keyProvider read runs on
        // scheduler.io() via subscribeOn.
        return Observable.create(ObservableOnSubscribe<Result<MobileKeyProvider>> {
            try {
                it.onNext(Result<MobileKeyProvider>(mobileKeySetupManager.keyProvider, null))
            } catch (e: MobileKeysException) {
                it.onNext(Result<MobileKeyProvider>(MobileKeyProvider(), ErrorResults.fromException(e)))
            }
            it.onComplete()
        })
    }

    private fun createKeyState(mobileKey: MobileKey?, keyState: String) =
        KeyState.fromAccessStatus(mobileKey != null, keyState, true)

    /**
     * Read-only view: true after a successful refresh, false after an error, and no value until
     * the first refresh finishes.
     */
    fun getLiveKeysState(): LiveData<Boolean> {
        return keysLiveData
    }
}
