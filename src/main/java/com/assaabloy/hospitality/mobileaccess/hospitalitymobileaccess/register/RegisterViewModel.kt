/*
 * Fetches the legal consent version from the repository on the view model's coroutine scope and
 * exposes it as read-only LiveData. Callers observe getVersions() and start a fetch with
 * getLegalConsentVersions().
 */
package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.register

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.d.repository.LegalConsentVersionRepository
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.model.ConsentVersion
import kotlinx.coroutines.launch

class RegisterViewModel(private val repository: LegalConsentVersionRepository) : ViewModel() {

    /**
     * Created on first access, so observers and fetches share one instance.
     */
    private val versionsLiveData: MutableLiveData<ConsentVersion> by lazy {
        MutableLiveData<ConsentVersion>()
    }

    fun getLegalConsentVersions() {
        viewModelScope.launch {
            val version = repository.getLegalConsentVersion()
            // Each call posts a fresh value, which replaces the previous one.
            versionsLiveData.postValue(version)
        }
    }

    fun getVersions(): LiveData<ConsentVersion> {
        return versionsLiveData
    }
}
