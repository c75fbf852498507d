/*
 * Shows a group's name, description and creation time as localized label and value pairs in a
 * Compose bottom sheet. The group comes from the constructor. It is written to the saved state as
 * JSON and decoded again in onCreate when the sheet is restored. onCreateView reads the group once
 * to build the rows, and the sheet's close action dismisses the fragment.
 */
package com.calvodex.uem.mdm.ui.groups.members.detail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.compose.ui.platform.ComposeView

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.calvodex.uem.framework.helper.Utilities
import com.calvodex.uem.framework.localisation.getLocalString
import com.calvodex.uem.framework.localisation.resources.SharedRes
import com.calvodex.uem.framework.network.networkutils.CustomSerializer
import com.calvodex.uem.mdm.helper.common.CommonUtil
import com.calvodex.uem.mdm.ui.theme.AppTheme
import com.calvodex.uem.module.mdm.MDMFWResHub
import com.calvodex.uem.module.mdm.datamodels.devicemgmt.groups.GroupDetailModel
import com.calvodex.uem.uisdk.keyvaluelist.composable.InfoBottomSheet

class GroupInfoBottomSheetFragment(
    private var currGroupDetail: GroupDetailModel? = null,
) : BottomSheetDialogFragment() {
    // The system recreates the sheet through the no-argument constructor, so the group is saved
    // with its state and read back here.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs only when there is saved state and the key is present; otherwise the constructor
        // value stays. CustomSerializer writes this JSON and Utilities.json reads it, so the two
        // formats must stay compatible.
        savedInstanceState?.getString("currGroupDetail")?.let { currGroupDetail = Utilities.json.decodeFromString(it) }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("currGroupDetail", CustomSerializer.encodeToString(currGroupDetail))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // mapOf keeps insertion order, so the rows appear as name, description, then created time;
        // values are null when there is no group.
        val infoMap = mapOf(
            SharedRes.getLocalString(requireContext(), MDMFWResHub.strings.mdmfw_group_modify_group_name_placeholder) to currGroupDetail?.name,
            SharedRes.getLocalString(requireContext(), MDMFWResHub.strings.mdmfw_group_modify_group_description) to currGroupDetail?.description?.let {
                // An empty description is shown as "--", while a null one stays null.
                it.ifEmpty { "--" }
            },
            SharedRes.getLocalString(requireContext(), MDMFWResHub.strings.mdmfw_group_info_group_created_time) to CommonUtil.timeStampConversion(currGroupDetail?.createdTime?.let {
                // When createdTime is absent, 0L is passed to timeStampConversion instead.
                Utilities.toCheckedLong(it)
            } ?: 0L)
        )

        return ComposeView(requireContext()).apply {
            setContent {
                AppTheme {
                    InfoBottomSheet(
                        SharedRes.getLocalString(context, MDMFWResHub.strings.mdmfw_group_info),
                        infoMap
                    ) {
                        // Closing the Compose sheet dismisses this dialog fragment.
                        dismiss()
                    }
                }
            }
        }
    }
}
