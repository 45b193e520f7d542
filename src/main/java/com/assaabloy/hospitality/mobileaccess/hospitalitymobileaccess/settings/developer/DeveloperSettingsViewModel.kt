/*
 * Collects connectivity, hardware, OS and app version details into title/value pairs held in
 * LiveData. loadDeviceInfo fills the list, getInfo exposes it for display, and buildInfoText
 * flattens the same list into text for sharing.
 */
package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.settings.developer

import android.os.Build
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.util.NetworkChecker

class DeveloperSettingsViewModel(private val networkMonitor: NetworkChecker) : ViewModel() {

    private val infoLiveData = MutableLiveData<ArrayList<Pair<String, String>>>()

    fun loadDeviceInfo() {
        val info = ArrayList<Pair<String, String>>()
        // The Boolean is rendered as "true" or "false".
        info.add(Pair("Internet connection", networkMonitor.isNetworkAvailable().toString()))
        info.add(Pair("Manufacturer", Build.MANUFACTURER))
        info.add(Pair("Model", Build.MODEL))
        // SDK_INT is the numeric API level; RELEASE is the user-facing version string.
        info.add(Pair("Android Version", Build.VERSION.SDK_INT.toString()))
        info.add(Pair("Android Release", Build.VERSION.RELEASE))
        info.add(Pair("Application version", "4.9.4 (3757)"))
        // Assigned synchronously, so this must run on the main thread; each call replaces the
        // whole list.
        infoLiveData.value = info
    }

    fun getInfo(): LiveData<ArrayList<Pair<String, String>>> {
        return infoLiveData
    }

    // One "title: value" line per entry; empty when nothing was loaded yet
    fun buildInfoText(): String {
        var text = ""
        for (e in infoLiveData.value.orEmpty()) {
            // For example, Pair("Model", "X") appends "Model: X\n".
            text += e.first + ": " + e.second + "\n"
        }

        return text
    }
}
