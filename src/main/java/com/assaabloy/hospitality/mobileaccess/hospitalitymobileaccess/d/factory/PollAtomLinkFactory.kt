/*
 * Builds the poll link API from a Retrofit instance, then the PollAtomLinkRepository around it.
 * That repository is the one the legal consent and lock info factories take as a parameter.
 */
package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.d.factory

import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.common.api.PollAtomLinkAPI
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.d.repository.PollAtomLinkRepository
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.reservation.SessionStorage
import retrofit2.Retrofit

class PollAtomLinkFactory {

    fun createPollAtomLinkApi(retrofit: Retrofit) : PollAtomLinkAPI {
        return retrofit.create(PollAtomLinkAPI::class.java)
    }

    fun createPollAtomLinkRepository(
        pollAtomLinkAPI: PollAtomLinkAPI,
        sessionStorage: SessionStorage
    ) : PollAtomLinkRepository {
        // Each call makes a new repository, so sharing one instance is up to the caller.
        return PollAtomLinkRepository(pollAtomLinkAPI, sessionStorage)
    }

}
