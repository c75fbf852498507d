/*
 * Shows a user's details in a Compose bottom sheet, from either a user id, which
 * UserInfoBottomSheet renders with the fragment's UserInfoViewModel, or an already loaded
 * UserDetailModel, which is shown as a key-value list. onSaveInstanceState writes both values as
 * strings, and onCreate restores them before onCreateView captures them into the composition. If
 * both values are set, both sheets are composed; if neither is set, nothing is shown. Either
 * sheet's dismiss callback closes this dialog fragment.
 */
package com.calvodex.uem.mdm.ui.users.detail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.viewModels
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.calvodex.uem.framework.helper.Utilities
import com.calvodex.uem.framework.localisation.getLocalString
import com.calvodex.uem.framework.network.networkutils.CustomSerializer
import com.calvodex.uem.mdm.ui.groups.members.detail.UserInfoBottomSheet
import com.calvodex.uem.mdm.ui.groups.members.detail.UserInfoViewModel
import com.calvodex.uem.mdm.ui.theme.AppTheme
import com.calvodex.uem.module.mdm.MDMFWResHub
import com.calvodex.uem.module.mdm.datamodels.devicemgmt.users.UserDetailModel
import com.calvodex.uem.uisdk.keyvaluelist.composable.InfoBottomSheet

/**
 * Both values are saved with the sheet's state, so an instance the system recreates through the
 * no-arg constructor reads them back in onCreate.
 */
class UserInfoBottomSheetFragment(
    var userId: String? = null,
    var userDetailModel: UserDetailModel? = null
) : BottomSheetDialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no saved state, as on first creation, the values passed to the constructor stand.
        savedInstanceState?.let { state ->
            userId = state.getString("userId")
            // A missing key leaves the model as it was; the id on the line above is simply set to
            // null.
            state.getString("userDetailModel")?.let { userDetailModel = Utilities.json.decodeFromString(it) }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // putString accepts null, so a null id is stored and read back as null.
        outState.putString("userId", userId)
        outState.putString("userDetailModel", CustomSerializer.encodeToString(userDetailModel))
    }

    /**
     * Scoped to this fragment, so the same instance serves the restored id after a configuration
     * change.
     */
    private val viewModel by viewModels<UserInfoViewModel>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Local copies of the two properties, so the checks below smart-cast them.
        val userId = userId
        val userDetailModel = userDetailModel
        return ComposeView(requireContext()).apply {
            setContent {
                AppTheme {
                    // The id path hands loading and display to UserInfoBottomSheet.
                    if (userId != null) {
                        UserInfoBottomSheet(viewModel, userId, onDismiss = {
                            dismiss()
                        })
                    }

                    if (userDetailModel != null) {
                        // mapOf keeps insertion order, so rows appear as listed; any null field
                        // shows "--", and a null userName falls back to the generic localized
                        // title.
                        InfoBottomSheet(
                            title = userDetailModel.userName ?: context.getLocalString(MDMFWResHub.strings.mdm_user_info),
                            info = mapOf(
                                context.getLocalString(MDMFWResHub.strings.mdm_user_info_user_mail) to (userDetailModel.userEmail ?: "--"),
                                context.getLocalString(MDMFWResHub.strings.mdm_user_info_user_phone_number) to (userDetailModel.phoneNumber ?: "--"),
                                context.getLocalString(MDMFWResHub.strings.mdm_user_info_user_devices_count) to (userDetailModel.deviceCount ?: "--"),
                                context.getLocalString(MDMFWResHub.strings.mdm_user_info_user_domain) to (userDetailModel.domainName ?: "--"),
                            ), dismiss = {
                                dismiss()
                            }
                        )
                    }

                }
            }
        }
    }
}
