/*
 * Builds the mobile key and guest REST objects, each from ones made before it: the setup API from
 * a Context and LockServiceCode, GuestService from Retrofit, then GuestApiClient and RestApi
 * around it, and last MobileAccessServiceImpl joining the setup API with RestApi. The factory
 * keeps no state, so callers must pass each step's result on to the next.
 */
package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.a

import android.content.Context
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.MobileAccessService
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.MobileAccessServiceImpl
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.MobileKeySetupManager
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.b.LockServiceCode
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.b.MobileKeySetupApi
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.rest.GuestApiClient
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.rest.RestApi
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.rest.GuestService
import retrofit2.Retrofit

/**
 * Creates the key setup, REST and mobile access services.
 */
class ServiceFactory {

    fun createMobileKeySetupApi(context: Context,
                                lockServiceCode: LockServiceCode):MobileKeySetupApi = MobileKeySetupApi(context, lockServiceCode)

    fun createKeySetupManager(mobileKeySetupApi: MobileKeySetupApi) = MobileKeySetupManager(mobileKeySetupApi)

    /**
     * Retrofit builds the GuestService implementation from the interface's annotations, using the
     * base URL and converters already set on the given instance.
     */
    fun createGuestService(retrofit: Retrofit): GuestService {
        return retrofit.create(GuestService::class.java)
    }

    fun createRestClient(guestService: GuestService): GuestApiClient {
        return GuestApiClient(guestService)
    }

    fun createRestApi(restClient: GuestApiClient): RestApi {
        return RestApi(restClient)
    }

    fun createMobileAccessService(mobileKeySetupApi: MobileKeySetupApi, restApi: RestApi): MobileAccessService {
        return MobileAccessServiceImpl(mobileKeySetupApi, restApi)
    }
}
