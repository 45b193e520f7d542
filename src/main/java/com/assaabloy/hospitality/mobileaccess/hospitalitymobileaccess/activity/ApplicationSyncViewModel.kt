/*
 * Exposes legal-consent state to observers and reports lock status for a hotel, running each
 * repository call in the view model's coroutine scope. Consent reads and consent updates each
 * publish their result into a separate LiveData, so observers of consentVersion and
 * legalConsentVersions see the value from the most recently finished call. Lock reports go to the
 * access-point repository. The hotel's stored data is cleared when the server accepts a report, or
 * when it rejects one as forbidden or unprocessable.
 */
package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.activity

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.analytics.Analytics
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.analytics.AnalyticsScreen
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.error.ErrorCode
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.model.AccessPointStatus
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.d.repository.AccessPointRepository
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.d.repository.LegalConsentVersionRepository
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.model.ConsentVersion
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.model.LegalConsentVersions
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.reservation.KeyStorage
import timber.log.Timber
import kotlinx.coroutines.launch

internal class ApplicationSyncViewModel(
    private val legalConsentVersionRepository: LegalConsentVersionRepository,
    private val lockInfoRepository: AccessPointRepository,
    private val lockInfoStorage: KeyStorage
) : ViewModel() {

    /**
     * Both holders are created on first access, and the public getters expose them only as
     * read-only LiveData.
     */
    private val consentVersionLiveData by lazy { MutableLiveData<ConsentVersion>() }
    private val legalConsentLiveData by lazy { MutableLiveData<LegalConsentVersions>() }

    val consentVersion: LiveData<ConsentVersion>
        get() = consentVersionLiveData

    val legalConsentVersions: LiveData<LegalConsentVersions>
        get() = legalConsentLiveData

    fun loadLegalConsentVersions() {
        viewModelScope.launch {
            // The result is assigned with value rather than postValue, which needs the main
            // thread; viewModelScope dispatches on the main thread by default.
            consentVersionLiveData.value = legalConsentVersionRepository.getLegalConsentVersion()
        }
    }

    fun updateLegalConsentVersions() {
        viewModelScope.launch {
            legalConsentLiveData.value = legalConsentVersionRepository.updateLegalConsent()
        }
    }

    fun sendLockInfo(hotelId: String, roomBatteryStatus: List<AccessPointStatus>) {
        viewModelScope.launch {
            // Send the lock information
            val lockInfoResult = lockInfoRepository.updateAccessPoints(hotelId, roomBatteryStatus)

            // Depending on the response, act accordingly
            if (lockInfoResult.isSuccessful) {
                lockInfoStorage.clearHotel(hotelId)
                Timber.tag("LockInfoResult").d("Successfully updated lock info")

            } else {
                lockInfoResult.error?.errorCode?.let { errorCode ->
                    when (errorCode) {
                        // Only these two codes clear the hotel's stored data, as a success does;
                        // other codes, or a missing error or code, leave it untouched.
                        ErrorCode.UNPROCESSABLE_ENTITY -> lockInfoStorage.clearHotel(hotelId)
                        ErrorCode.FORBIDDEN -> lockInfoStorage.clearHotel(hotelId)
                        else -> {}
                    }
                }
                // Every failure is logged, including those whose data was just cleared; the error
                // passed here may be null.
                Analytics.logError(AnalyticsScreen.APPLICATION_STARTUP, lockInfoResult.error)
                Timber.tag("LockInfoResult").e("ERROR: Unsuccessfully updated lock info")
            }
        }
    }
}
