package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.application

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.MobileAccessService
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.b.MobileKeyCallback

/**
 * The app. It creates the application component on start, holds the one mobile access service
 * and tells whether any of its screens is in the foreground.
 */
class HmaApplication : Application() {

    lateinit var appComponent: ApplicationComponent
        private set

    /**
     * The REST and key service every part of the app calls; set by the component.
     */
    lateinit var mobileAccessService: MobileAccessService
        internal set

    private var startedActivities = 0

    override fun onCreate() {
        super.onCreate()
        registerActivityLifecycleCallbacks(ForegroundCounter())
        appComponent = HmaApplicationComponent(this)
        appComponent.inject(this)
    }

    /**
     * True while at least one of the app's activities is started.
     */
    fun isInForeground(): Boolean = startedActivities > 0

    /**
     * The handler of the key library, filled by the component on first use.
     */
    val mobileKeysHandler: MobileKeyCallback by lazy { MobileKeyCallback().also { appComponent.inject(it) } }

    /**
     * The keys may have changed with the reservations, so the scanning for locks is brought up to
     * date.
     */
    fun onReservationsChanged() {
        updateScanState()
    }

    /**
     * Brings the scanning for locks up to date, through the key handler.
     */
    fun updateScanState() {
        mobileKeysHandler.updateScanState()
    }

    /**
     * Passes a lock event (scanning started or failed, feedback received) to the key handler.
     */
    fun onLockEvent(action: String) {
        mobileKeysHandler.onLockEvent(action)
    }

    private inner class ForegroundCounter : ActivityLifecycleCallbacks {
        override fun onActivityStarted(activity: Activity) {
            startedActivities++
        }

        override fun onActivityStopped(activity: Activity) {
            startedActivities--
        }

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
        override fun onActivityResumed(activity: Activity) {}
        override fun onActivityPaused(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        override fun onActivityDestroyed(activity: Activity) {}
    }

    companion object {
        /**
         * The app of the given application object.
         */
        @JvmStatic
        fun from(application: Application): HmaApplication = application as HmaApplication
    }
}
