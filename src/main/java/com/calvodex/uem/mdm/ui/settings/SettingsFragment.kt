/*
 * Builds the settings screen from a list of rows whose ids, defined in the companion, both tag
 * each row and choose what a click does. showRows rebuilds the whole list from current state and
 * adds the MAA and MSP rows only when those apply. It runs again after a customer is picked, so
 * the MSP row shows the new name. The customer sheet is built afresh on each opening; it observes
 * the customers view model and then fetches the list.
 */
package com.calvodex.uem.mdm.ui.settings

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calvodex.uem.framework.apptics.event_tracker.TrackingService
import com.calvodex.uem.mdm.R
import com.calvodex.uem.mdm.helper.common.CommonUtil
import com.calvodex.uem.mdm.helper.common.navigateSafely
import com.calvodex.uem.mdm.helper.maa.MAAUtil
import com.calvodex.uem.mdm.helper.msp.CustomerUtil
import com.calvodex.uem.mdm.helper.msp.MSPCustomerInfo
import com.calvodex.uem.mdm.ui.msp.CustomerClickListener
import com.calvodex.uem.mdm.ui.msp.CustomerListAdapter
import com.calvodex.uem.mdm.ui.msp.MSPCustomerInfoViewModel
import com.calvodex.uem.mdm.ui.settings.contactsupport.Utility
import com.calvodex.uem.mdm.ui.settings.personlisation.ThemeManager
import com.calvodex.uem.uisdk.actionslist.CommonActionsListAdapter
import com.calvodex.uem.uisdk.actionslist.OnClickAction
import com.calvodex.uem.uisdk.dto.ActionsListItemDetails
import com.calvodex.uem.uisdk.dto.ListItemDetails
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.zoho.accounts.zohoaccounts.IAMOAuth2SDK

/**
 * The signed-in account, and one row for each setting: privacy and security, theme, contact support, the MAA
 * instance and the MSP customer (where the account has them) and sign-out.
 */
class SettingsFragment : Fragment(R.layout.fragment_settings) {

    private val customersViewModel: MSPCustomerInfoViewModel by viewModels()
    /**
     * Created with the fragment rather than the view, so each new view reuses it. The listener
     * reads the row back by position and casts it to ActionsListItemDetails, which is what
     * showRows puts in.
     */
    private val rowsAdapter: CommonActionsListAdapter = CommonActionsListAdapter(object : OnClickAction {
        override fun onClicked(position: Int) = onRowClicked((rowsAdapter.getList()[position] as ActionsListItemDetails).id)
    })

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (requireActivity() as AppCompatActivity).supportActionBar?.title = getString(R.string.mdm_common_settings)
        // With no current user, the name and email fields keep whatever the layout gives them.
        IAMOAuth2SDK.getInstance(requireContext()).currentUser?.let {
            view.findViewById<TextView>(R.id.userNameTv).text = it.displayName
            view.findViewById<TextView>(R.id.emailTv).text = it.email
        }
        view.findViewById<TextView>(R.id.versionTv).text =
            getString(R.string.android_mdm_settings_aboutus_version, Utility.getAppVersion(requireContext()))
        view.findViewById<RecyclerView>(R.id.settingsRecyclerView).adapter = rowsAdapter
        // Rows are rebuilt for every new view, so a feature switched on or off shows when the
        // screen is reopened.
        showRows()
    }

    private fun showRows() {
        // The four fixed rows come first in this order. Mail and phone support share one title and
        // differ only by icon and by the detail text.
        val rows = mutableListOf(
            row(PRIVACY, R.string.mdm_settings_privacy_security, R.drawable.privacy_security),
            row(THEME, R.string.android_mdm_settings_title_theme, R.drawable.personalization),
            row(MAIL_SUPPORT, R.string.mdm_settings_contact_support, R.drawable.ic_round_mail, getString(R.string.support_mail)),
            row(CALL_SUPPORT, R.string.mdm_settings_contact_support, R.drawable.ic_round_phone, getString(R.string.mdm_contact_number))
        )
        if (MAAUtil.isMAAEnabled()) {
            // The detail is the current instance's name, or none when no instance is set.
            rows += row(MAA_INSTANCE, R.string.mdm_settings_maa_instance, R.drawable.settings_maa_instance, MAAUtil.getCurrentInstance()?.APPACCOUNT_NAME)
        }
        if (CommonUtil.isMSPCompatible()) {
            // The detail is the current customer's name, looked up by id; it is null when the
            // lookup finds nothing.
            rows += row(MSP_CUSTOMER, R.string.android_mdm_msp_customers, R.drawable.group_user,
                CustomerUtil.getCustomerInfoFromCustomerId(CustomerUtil.getCurrentCustomerId())?.customerName)
        }
        // Sign-out is always the last row.
        rows += row(SIGN_OUT, R.string.mdm_settings_signout, R.drawable.logout)
        rowsAdapter.setList(rows)
    }

    private fun row(id: Int, title: Int, icon: Int, detail: String? = null) =
        ActionsListItemDetails(id, ListItemDetails(getString(title), detail, icon, id))

    private fun onRowClicked(id: Int) {
        // An id with no branch does nothing.
        when (id) {
            PRIVACY -> findNavController().navigateSafely(ActionOnlyNavDirections(R.id.action_navigation_settings_to_privacyAndSecurityFragment))
            THEME -> ThemeManager.showThemeChooserDialog(requireContext())
            MAIL_SUPPORT -> Utility.goToMail(requireContext(), getString(R.string.support_mail))
            CALL_SUPPORT -> Utility.goToDialPad(requireContext(), getString(R.string.mdm_contact_number))
            MAA_INSTANCE -> findNavController().navigateSafely(ActionOnlyNavDirections(R.id.action_navigation_settings_maaInstanceSelectionFragment))
            MSP_CUSTOMER -> showCustomers()
            // Sign-out runs only from the dialog's positive button; cancel just closes the dialog.
            SIGN_OUT -> MaterialAlertDialogBuilder(requireContext(), R.style.UEMMaterialAlertDialogStyle)
                .setTitle(R.string.android_mdm_settings_sign_out_title)
                .setMessage(R.string.mdm_settings_signout_confirmation)
                .setPositiveButton(R.string.mdm_settings_signout) { _, _ -> SignOut.signOut(requireActivity()) }
                .setNegativeButton(R.string.mdm_common_cancel, null)
                .show()
        }
    }

    /** The MSP customers in a sheet; picking one makes it the customer every later request is for. */
    private fun showCustomers() {
        TrackingService.addEvent("MDMMSP", "Customer_List_View_Clicked")
        val list = RecyclerView(requireContext()).apply { layoutManager = LinearLayoutManager(context) }
        // A new RecyclerView and sheet are made on every opening.
        val sheet = BottomSheetDialog(requireContext()).apply { setContentView(list) }
        val adapter = CustomerListAdapter(requireActivity(), object : CustomerClickListener {
            override fun onCustomerClicked(mspCustomerInfo: MSPCustomerInfo) {
                // The tapped customer isn't read here: the listener only marks the customer as
                // changed, closes the sheet and redraws the rows.
                CustomerUtil.didCustomerChange(true)
                sheet.dismiss()
                // Redrawn so the MSP row's detail shows the now-current customer's name.
                showRows()
            }
        })
        list.adapter = adapter
        // Observed on the view lifecycle, so updates stop once the settings view is destroyed.
        customersViewModel.list.observe(viewLifecycleOwner) { adapter.customersList = it }
        // The fetch starts after the observer is attached, so its result reaches this sheet's
        // adapter.
        customersViewModel.getCustomerList()
        sheet.show()
    }

    /**
     * Row ids; the values only need to be distinct and shared by showRows and onRowClicked.
     */
    private companion object {
        const val PRIVACY = 1
        const val THEME = 2
        const val MAIL_SUPPORT = 3
        const val CALL_SUPPORT = 4
        const val MAA_INSTANCE = 5
        const val MSP_CUSTOMER = 6
        const val SIGN_OUT = 7
    }
}
