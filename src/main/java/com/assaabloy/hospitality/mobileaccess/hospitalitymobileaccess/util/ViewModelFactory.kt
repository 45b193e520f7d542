package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.util

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import javax.inject.Provider

/**
 * Creates the app's view models, each from the provider kept for its class; every call builds a
 * new instance.
 */
class ViewModelFactory(
    private val providers: Map<Class<out ViewModel>, Provider<out ViewModel>>
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        val provider = providers[modelClass]
            ?: throw IllegalArgumentException("Unknown view model class: " + modelClass.name)
        return modelClass.cast(provider.get())!!
    }
}
