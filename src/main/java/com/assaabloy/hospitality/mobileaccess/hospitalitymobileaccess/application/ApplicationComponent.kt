/*
 * Exposes a ReservationStorage and a set of overloaded inject methods, one for each activity,
 * view, widget, message handler, fragment and background service class handed to the component.
 * The property gives direct access to the storage, while each inject call takes an already created
 * object of one listed type. Overloads are picked by the argument's compile-time type, so a
 * subclass of a listed class uses its parent's overload unless it has one of its own.
 */
package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.application

import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.activity.ApplicationSyncActivity
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.activity.BaseEnrollmentController
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.activity.CheckInActivity
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.activity.RequestKeyActivity
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.activity.ReservationBaseActivity
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.activity.ReservationDetailActivity
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.activity.ReservationListActivity
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.activity.ReservationSyncActivity
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.b.MobileKeyCallback
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.fragment.ReservationFragment
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.gcm.GcmHandlerService
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.m.MessageHandler
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.message.MessageActivity
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.register.RegisterActivity
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.reservation.ReservationStorage
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.services.AssignmentSyncer
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.services.ConfirmAuthenticationService
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.services.ReservationSyncer
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.services.SyncAssignmentService
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.services.SyncReservationService
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.settings.developer.DeveloperSettingsActivity
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.widgets.reservation.ReservationDetailView
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.widgets.reservation.ReservationWidget
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.widgets.reservation.ReservationWidgetView

interface ApplicationComponent {

    /**
     * The reservations the app works on, with the keys that the keys refresh put on them.
     */
    val reservationStorage: ReservationStorage

    /**
     * Each method returns Unit, so any effect of a call shows only as changes on the object passed
     * in.
     */
    fun inject(hmaApplication: HmaApplication)
    fun inject(applicationSyncActivity: ApplicationSyncActivity)
    fun inject(requestKeyActivity: RequestKeyActivity)
    fun inject(mobileKeyCallback: MobileKeyCallback)
    fun inject(reservationBaseActivity: ReservationBaseActivity)
    fun inject(baseEnrollmentController: BaseEnrollmentController)
    fun inject(reservationSyncActivity: ReservationSyncActivity)
    fun inject(reservationListActivity: ReservationListActivity)
    fun inject(reservationDetailActivity: ReservationDetailActivity)
    fun inject(checkInActivity: CheckInActivity)

    /**
     * A type that is neither listed nor a subtype of a listed one does not compile as an argument,
     * so each new view or widget class needs its own overload here.
     */
    fun inject(reservationDetailView: ReservationDetailView)
    fun inject(reservationWidget: ReservationWidget)
    fun inject(reservationWidgetView: ReservationWidgetView)

    fun inject(registerActivity: RegisterActivity)
    fun inject(messageActivity: MessageActivity)
    fun inject(messageHandler: MessageHandler)
    fun inject(gcmHandlerService: GcmHandlerService)

    /**
     * Fragments are taken only through this overload; a fragment of another type needs a method of
     * its own.
     */
    fun inject(reservationFragment: ReservationFragment)

    /**
     * The three services and the two syncers have separate overloads, so a syncer is accepted
     * through a service's method only if its type extends that service.
     */
    fun inject(confirmAuthenticationService: ConfirmAuthenticationService)
    fun inject(syncAssignmentService: SyncAssignmentService)
    fun inject(syncReservationService: SyncReservationService)
    fun inject(assignmentSyncer: AssignmentSyncer)
    fun inject(reservationSyncer: ReservationSyncer)

    /**
     * Every overload must keep a distinct parameter type, since two inject methods taking the same
     * type would clash.
     */
    fun inject(developerSettingsActivity: DeveloperSettingsActivity)
}
