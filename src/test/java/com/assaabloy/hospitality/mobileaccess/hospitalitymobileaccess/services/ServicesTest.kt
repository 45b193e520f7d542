package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.services

import android.content.Intent
import android.os.Looper
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.rest.GuestApiStubs
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.rest.b.AssignmentRequestEvent
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.application.HmaApplication
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.event.RegisterEvent
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.events.AuthenticationEvent
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.events.CheckInResultEvent
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.events.ForceUpdateEvent
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.network.ServerAddressInterceptor
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.reservation.AssignmentStorage
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.reservation.ReservationStorage
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.reservation.SessionStorage
import de.greenrobot.event.EventBus
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.guestapi.GuestApiStub

@RunWith(RobolectricTestRunner::class)
class ServicesTest {
    companion object {
        private lateinit var stub: GuestApiStub

        @BeforeClass @JvmStatic
        fun startStub() {
            val started = GuestApiStubs.start()
            stub = started.first
            System.setProperty(ServerAddressInterceptor.SETTING, started.second)
        }

        @AfterClass @JvmStatic
        fun stopStub() {
            System.clearProperty(ServerAddressInterceptor.SETTING)
            stub.stop()
        }
    }

    /** Collects the events the services post. */
    class Events {
        val posted = mutableListOf<Any>()
        fun onEvent(event: RegisterEvent) { posted += event }
        fun onEvent(event: AuthenticationEvent) { posted += event }
        fun onEvent(event: AssignmentRequestEvent) { posted += event }
        fun onEvent(event: CheckInResultEvent) { posted += event }
        fun onEvent(event: ForceUpdateEvent) { posted += event }
    }

    private inline fun <reified T> awaitEvent(events: Events): T {
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            events.posted.filterIsInstance<T>().firstOrNull()?.let { return it }
            Thread.sleep(10)
        }
        throw AssertionError("no " + T::class.java.simpleName)
    }

    @Test
    fun registerConfirmSyncUpdateAndForceUpdateThroughTheServices() {
        val events = Events()
        EventBus.getDefault().register(events)
        val app = RuntimeEnvironment.getApplication() as HmaApplication

        Robolectric.setupService(RegisterService::class.java)
            .registerGuest("app-1", GuestApiStubs.REFERENCE, "2.0", "1.1", "push", "device")
        assertNull(awaitEvent<RegisterEvent>(events).error)
        assertTrue(SessionStorage(app).token.startsWith("Token "))

        stub.confirm(GuestApiStubs.REFERENCE)
        Robolectric.buildService(ConfirmAuthenticationService::class.java).create().get().onBind(Intent())
        assertNull(awaitEvent<AuthenticationEvent>(events).error)
        assertEquals("North Hall", ReservationStorage(app).findReservation("R1").hotel.name)

        Robolectric.buildService(SyncAssignmentService::class.java).create().startCommand(0, 1)
        assertNull(awaitEvent<AssignmentRequestEvent>(events).error)
        assertEquals("101", AssignmentStorage(app).findAssignment("A1").roomNumber)

        UpdateReservationService.startUpdate(app, "R1", "18:30", false)
        Robolectric.buildService(UpdateReservationService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
        assertEquals("R1", awaitEvent<CheckInResultEvent>(events).result.id)
        assertEquals("18:30", stub.reservation(GuestApiStubs.REFERENCE, "R1").get("eta").asString)

        Robolectric.setupService(ForceUpdateService::class.java).checkForceUpdate("GENERIC", "ANDROID", "3.0.0")
        assertTrue(awaitEvent<ForceUpdateEvent>(events).result.isForceUpdate)
        EventBus.getDefault().unregister(events)
    }
}
