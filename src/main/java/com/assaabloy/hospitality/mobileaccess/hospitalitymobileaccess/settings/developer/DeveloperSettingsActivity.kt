/*
 * Shows a grid of device and app details and lets the user send them as an email bug report.
 * onCreate inflates the binding, injects the factory and obtains the view model. It then wires the
 * adapter to the view model's info LiveData and sets up the email button. Only then does it ask
 * the view model to load the info, so the first list goes to an observer that is already
 * registered. The email body is rebuilt from the view model's current info on every click.
 */
package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.settings.developer

import android.content.Intent
import android.content.res.Resources
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.application.HmaApplication
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.databinding.ActivityDeveloperSettingsBinding
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.util.AppUtils
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.util.ToolbarHelper
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.util.ViewModelFactory
import com.assaabloy.hospitality.mobileaccess.studentliving.R
import javax.inject.Inject

class DeveloperSettingsActivity : AppCompatActivity() {

    private lateinit var developerSettingsViewModel: DeveloperSettingsViewModel
    private lateinit var informationAdapter: InformationAdapter
    private lateinit var resources: Resources
    private lateinit var binding: ActivityDeveloperSettingsBinding

    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityDeveloperSettingsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        resources = AppUtils.getLocalizedResources(this)
        ToolbarHelper.setupToolbar(this, binding.toolbar, true)

        (application as HmaApplication).appComponent.inject(this)

        developerSettingsViewModel = ViewModelProvider(this, viewModelFactory).get(DeveloperSettingsViewModel::class.java)

        // Starts empty; the real list arrives through updateInfo when the LiveData emits.
        val infoList = ArrayList<Pair<String, String>>()
        informationAdapter = InformationAdapter(this, infoList)
        binding.gridView.adapter = informationAdapter

        // Bound to this activity's lifecycle; each emitted list replaces the adapter's list
        // wholesale.
        developerSettingsViewModel.getInfo().observe(this, Observer {
            informationAdapter.updateInfo(it)
        })

        // Uses the activity's own resources, not the localized ones stored above
        binding.sendEmailBtn.text = getResources().getText(R.string.send_feedback_btn)
        binding.sendEmailBtn.setOnClickListener {
            val address = "support@mail.example"
            val subject = "[Developer Settings] User bug report"
            val body = "State below what issues you are experiencing:\n\n\n\n" +
                "Phone and application information:\n\n" +
                developerSettingsViewModel.buildInfoText()
            // ACTION_SENDTO with a bare mailto: URI offers only apps that handle mail; the
            // recipient, subject and body travel as extras.
            val emailIntent = Intent(Intent.ACTION_SENDTO)
            emailIntent.data = Uri.parse("mailto:")
            emailIntent.putExtra(Intent.EXTRA_EMAIL, arrayOf(address))
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject)
            emailIntent.putExtra(Intent.EXTRA_TEXT, body)

            startActivity(Intent.createChooser(emailIntent, getString(R.string.send_email)))
        }

        // Sets the value synchronously; the observer above receives it once the activity reaches
        // the started state.
        developerSettingsViewModel.loadDeviceInfo()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The toolbar's home item acts like back, and super still runs so its result is
            // returned.
            android.R.id.home -> onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }
}
