package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.settings.developer

import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import com.assaabloy.hospitality.mobileaccess.studentliving.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class InformationAdapterTest {

    @Test
    fun rowShowsTitleAndValueAndIsReused() {
        val adapter = InformationAdapter(RuntimeEnvironment.getApplication(), arrayListOf("Model" to "Pixel", "OS" to "15"))
        val row = adapter.getView(0, null, null)
        assertEquals("Model", row.findViewById<TextView>(R.id.infoTitleText).text)
        val reused = adapter.getView(1, row, null)
        assertEquals(row, reused)
        assertEquals("15", reused.findViewById<TextView>(R.id.infoSubText).text)
        adapter.updateInfo(arrayListOf("A" to "B"))
        assertEquals(1, adapter.count)
    }
}
