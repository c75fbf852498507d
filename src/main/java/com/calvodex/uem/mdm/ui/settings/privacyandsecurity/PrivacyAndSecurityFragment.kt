/*
 * Settings screen for crash tracking, usage tracking, app-lock re-authentication and a row showing
 * whether app lock is on. Switches read and write their state through UsageTrackingUtils and
 * PrivacySecurityUtil. updateAppLockStatus runs on view creation and on every resume, so returning
 * from the app-lock settings screen refreshes the row. When app lock is off it hides the re-auth
 * switch, unchecks it and saves false.
 */
package com.calvodex.uem.mdm.ui.settings.privacyandsecurity

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.calvodex.uem.mdm.R
import com.calvodex.uem.mdm.databinding.FragmentPrivacyAndSecurityBinding
import com.calvodex.uem.mdm.helper.privacy.PrivacySecurityUtil
import com.calvodex.uem.mdm.helper.security.SecurityUtil
import com.calvodex.uem.mdm.helper.security.applock.MDMAppLocker
import com.calvodex.uem.mdm.helper.tracking.UsageTrackingUtils

class PrivacyAndSecurityFragment : Fragment() {

    /**
     * Read by the app-lock row's click handler; onResume clears it only around its own status
     * refresh.
     */
    private var checkedChangeNotifier = true
    private lateinit var binding: FragmentPrivacyAndSecurityBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The status refresh needs the binding, and it runs before any listener exists, so
        // unchecking re-auth here fires nothing.
        binding = FragmentPrivacyAndSecurityBinding.inflate(inflater,container,false)
        updateAppLockStatus()
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Listeners are attached before stored states load, so a switch loaded as checked fires
        // its listener once and writes its value back.
        setListeners()
        binding.crashStatsSwitch.isChecked = UsageTrackingUtils.getCrashTrackingStatus()
        binding.usageStatsSwitch.isChecked = UsageTrackingUtils.getTrackingStatus()
        binding.applockReAuthSwitch.isChecked = PrivacySecurityUtil.getApplockReauthValue()
    }

    override fun onResume() {
        super.onResume()
        checkedChangeNotifier = false
        updateAppLockStatus()
        checkedChangeNotifier = true
    }

    private fun setListeners() {
        binding.applockOption.setOnClickListener{
            if(checkedChangeNotifier){
                MDMAppLocker.startAppLockSettingsActivity(activity as Activity)
                // onResume refreshes again when this screen returns to the foreground.
                updateAppLockStatus()
            }
        }

        binding.crashStatsSwitch.setOnCheckedChangeListener { compoundButton, isChecked ->
            UsageTrackingUtils.updateCrashTrackingStatus(isChecked)
            // Both tracking switches save first, then report through the same trackUsageEvents
            // call.
            PrivacySecurityUtil.trackUsageEvents()
        }

        binding.usageStatsSwitch.setOnCheckedChangeListener { compoundButton, isChecked ->
            UsageTrackingUtils.updateTrackingStatus(isChecked)
            PrivacySecurityUtil.trackUsageEvents()
        }

        binding.applockReAuthSwitch.setOnCheckedChangeListener { compoundButton, isChecked ->
            PrivacySecurityUtil.updateApplockReAuthValue(isChecked)
        }
    }

    /**
     * Re-auth is forced off and saved whenever app lock is off; INVISIBLE keeps the switch's space
     * in the layout.
     */
    private fun updateAppLockStatus(){
        val status = SecurityUtil.isAppLockEnabled()
        if(status){
            binding.appLockStatus.text = context?.getString(R.string.android_mdm_common_on)
            binding.applockReAuthSwitch.visibility = View.VISIBLE
        }else{
            binding.appLockStatus.text = context?.getString(R.string.android_mdm_common_off)
            binding.applockReAuthSwitch.visibility = View.INVISIBLE
            binding.applockReAuthSwitch.isChecked = false
            PrivacySecurityUtil.updateApplockReAuthValue(false)
        }
    }

}
