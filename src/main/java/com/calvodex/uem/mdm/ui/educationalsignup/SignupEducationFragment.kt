/*
 * Screen that explains sign-up and lets the user copy or share a fixed sign-up link, logging a
 * tracking event for each action. While its view exists, it hides the MainActivity toolbar, and
 * onDestroyView shows it again. It sends shared snackbars to the host's snackBarView. The host
 * must be either OnBoardingActivity or MainActivity, because both activity casts depend on this.
 */
package com.calvodex.uem.mdm.ui.educationalsignup

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.calvodex.uem.framework.apptics.event_tracker.TrackingService
import com.calvodex.uem.mdm.MainActivity
import com.calvodex.uem.mdm.R
import com.calvodex.uem.mdm.databinding.FragmentSignupEducationBinding
import com.calvodex.uem.mdm.helper.snackbar.SnackBarBuilder
import com.calvodex.uem.mdm.helper.snackbar.SnackBarData
import com.calvodex.uem.mdm.ui.onboarding.OnBoardingActivity
import com.calvodex.uem.mdm.ui.settings.contactsupport.Utility

class SignupEducationFragment : Fragment() {
    private var _binding: FragmentSignupEducationBinding? = null

    /**
     * Throws if read before onCreateView assigns _binding.
     */
    private val binding get() = _binding!!
    private lateinit var snackBarView: View

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentSignupEducationBinding.inflate(inflater)
        // Hides the host toolbar only when the host is MainActivity; onDestroyView undoes this.
        if(requireActivity() is MainActivity){
            (context as MainActivity).actionToolbar.visibility = View.GONE
        }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        TrackingService.addEvent("Demo_Login", "Create_Account_Popup_Opened", false)

        // Any host that is not OnBoardingActivity is cast to MainActivity, and that cast throws
        // ClassCastException for any other activity.
        snackBarView = if(requireActivity() is OnBoardingActivity){
            (requireActivity() as OnBoardingActivity).snackBarView
        } else {
            (requireActivity() as MainActivity).snackBarView
        }

        // Points the shared SnackBarBuilder at this host's view so that later snackbars appear in
        // it.
        SnackBarBuilder.instance.setDisplaySnackBarView(snackBarView)

        // A missing argument gives null and a false argument gives false; both leave the layout
        // unchanged. Only true hides the description and replaces the title.
        val isGeneralEducationHandling = arguments?.getBoolean("IsGeneralEducationHandling")
        if(isGeneralEducationHandling != null) {
            if (isGeneralEducationHandling) {
                binding.educationDesc.visibility = View.GONE
                binding.educationTitle.text = getString(R.string.mdm_setup_server_setting_up_server)
            }
        }

        // Fetched once and captured by the copy listener below.
        val clipboard = context?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        super.onViewCreated(view, savedInstanceState)
        binding.copyURL.setOnClickListener {
            TrackingService.addEvent("Demo_Login", "Copy_Url_Button_Clicked", false)
            val copiedLink = "https://portal.example/signup.html?signupsrc=mobile_app"
            // The link is stored as plain text with the label "CopyURL", and a confirmation
            // message follows.
            clipboard.setPrimaryClip(ClipData.newPlainText("CopyURL", copiedLink))
            Utility.showMessage(SnackBarData.COPY_SUCCESS, getString(R.string.mdm_setup_server_copy_url_status))
        }
        binding.shareURL.setOnClickListener {
            TrackingService.addEvent("Demo_Login", "Share_Url_Button_Clicked", false)
            val shareLink = "https://portal.example/signup.html?signupsrc=mobile_app"
            // An ACTION_SEND text intent wrapped in a chooser, so the user picks the receiving app
            // each time.
            val sendIntent = Intent()
            sendIntent.action = Intent.ACTION_SEND
            sendIntent.putExtra(Intent.EXTRA_TEXT, shareLink)
            sendIntent.type = "text/plain"

            val shareIntent = Intent.createChooser(sendIntent, "Share via")
            startActivity(shareIntent)
        }
    }


    /**
     * Mirrors onCreateView and shows the toolbar again only when the host is MainActivity.
     */
    override fun onDestroyView() {
        super.onDestroyView()

        if(context is MainActivity) {
            (context as MainActivity).actionToolbar.visibility = View.VISIBLE
        }
    }
}
