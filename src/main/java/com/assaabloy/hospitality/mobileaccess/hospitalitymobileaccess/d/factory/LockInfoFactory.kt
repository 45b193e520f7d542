/*
 * Builds the lock info stack: Retrofit creates the LockInfoAPI, which is then wrapped together
 * with the shared poll link repository and the session storage into a LockInfoRepository.
 */
package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.d.factory

import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.common.api.LockInfoAPI
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.d.repository.AccessPointRepository
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.d.repository.LockInfoRepository
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.d.repository.PollAtomLinkRepository
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.reservation.SessionStorage
import retrofit2.Retrofit

class LockInfoFactory {

    fun createLockInfoApi(retrofit: Retrofit) : LockInfoAPI {
        return retrofit.create(LockInfoAPI::class.java)
    }

    fun createLockInfoRepository(
        lockInfoAPI: LockInfoAPI,
        atomLinkRepository: PollAtomLinkRepository,
        sessionStorage: SessionStorage
    ) : AccessPointRepository {
        // Returned as AccessPointRepository, so callers see only updateAccessPoints and depend on
        // no concrete class.
        return LockInfoRepository(lockInfoAPI, atomLinkRepository, sessionStorage)
    }
}
