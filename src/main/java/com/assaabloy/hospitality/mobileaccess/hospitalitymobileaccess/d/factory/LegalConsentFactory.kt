/*
 * Builds the legal consent stack in two steps: first a Retrofit proxy for LegalConsentVersionAPI,
 * then a repository around it. The repository also needs the shared PollAtomLinkRepository and the
 * session and consent storages, so the API has to be created first and passed in. The factory
 * itself holds no state.
 */
package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.d.factory

import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.common.api.LegalConsentVersionAPI
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.d.repository.ILegalConsentVersionRepository
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.d.repository.LegalConsentVersionRepository
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.d.repository.PollAtomLinkRepository
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.reservation.LegalConsentStorage
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.reservation.SessionStorage
import retrofit2.Retrofit

class LegalConsentFactory {

    fun createLegalConsentVersionApi(retrofit: Retrofit) : LegalConsentVersionAPI {
        // Retrofit generates the implementation from the interface's annotations, using the base
        // URL and converters that the given instance was built with.
        return retrofit.create(LegalConsentVersionAPI::class.java)
    }

    fun createLegalConsentRepository(
        legalConsentVersionAPI: LegalConsentVersionAPI,
        atomLinkRepository: PollAtomLinkRepository,
        sessionStorage: SessionStorage,
        legalConsentStorage: LegalConsentStorage
    ) : ILegalConsentVersionRepository {
        return LegalConsentVersionRepository(
            legalConsentVersionAPI,
            atomLinkRepository,
            sessionStorage,
            legalConsentStorage
        )
    }

}
