/*
 * Abstracts reading the server's consent versions and submitting the guest's acceptance. Neither
 * call takes arguments, so an implementation reads its inputs from its own state.
 */
package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.d.repository

import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.model.ConsentVersion
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.model.LegalConsentVersions

interface ILegalConsentVersionRepository {
    suspend fun getLegalConsentVersion() : ConsentVersion
    suspend fun updateLegalConsent() : LegalConsentVersions}
