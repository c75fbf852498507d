/*
 * Decodes the profile passed as a JSON navigation argument and asks ProfileDetailViewModel for its
 * data once, in onCreate. A Compose view renders the view model's state flow. The state
 * destructures into detail, status and association, each read through its first. detailRows turns
 * them into label and value rows, and ProfileDetail draws shimmer while the state is null, an
 * error text when no rows came back, or the rows otherwise.
 */
package com.calvodex.uem.mdm.ui.profiles.detail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.navArgs
import com.calvodex.uem.framework.helper.Utilities
import com.calvodex.uem.mdm.R
import com.calvodex.uem.module.mdm.datamodels.devicemgmt.profiles.GroupProfileExecutionStatusModel
import com.calvodex.uem.module.mdm.datamodels.devicemgmt.profiles.ProfileObject
import com.calvodex.uem.module.mdm.datamodels.devicemgmt.profiles.ProfileWithVersionDetailModel
import com.calvodex.uem.module.mdm.datamodels.devicemgmt.profiles.ProfilesAssociatedWithGroupDetailModel
import com.calvodex.uem.uisdk.keyvaluelist.composable.KeyValueRow
import com.calvodex.uem.uisdk.keyvaluelist.composable.ShimmerRow

/**
 * A profile's detail: its version detail, its association with the group (version applied, who
 * associated it) and how far it has reached the group's devices. Parts the server can't give are
 * left out.
 */
class ProfileDetailFragment : Fragment() {

    private val args: ProfileDetailFragmentArgs by navArgs()

    private val viewModel: ProfileDetailViewModel by viewModels()

    /**
     * Lazy, so decoding happens on first use, when navArgs can read the arguments; a malformed
     * string makes decodeFromString throw there.
     */
    private val profile by lazy { Utilities.json.decodeFromString<ProfileObject>(args.profile) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Called in onCreate rather than onCreateView, so recreating only the view starts no
        // second fetch.
        viewModel.getProfileData(profile, args.groupID)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        (context as AppCompatActivity).supportActionBar?.title = profile.name
        return ComposeView(requireContext()).apply {
            setContent {
                // collectAsState recomposes the content with each new state value.
                val state by viewModel.detailStateFlow.collectAsState()
                MaterialTheme {
                    // A null state passes null rows, which ProfileDetail shows as loading.
                    ProfileDetail(state?.let { (detail, status, association) ->
                        detailRows(profile, detail.first, association.first, status.first)
                    })
                }
            }
        }
    }
}

/**
 * Label and value of each row; null while loading, empty when nothing could be fetched.
 */
private fun detailRows(
    profile: ProfileObject,
    detail: ProfileWithVersionDetailModel?,
    association: ProfilesAssociatedWithGroupDetailModel?,
    status: GroupProfileExecutionStatusModel?
): List<Pair<Int, String?>> {
    // With neither detail nor association an empty list signals failure, even if status arrived.
    if (detail == null && association == null) return emptyList()
    // The first four rows always appear, each with a fallback. For example, with no detail the
    // name comes from the profile and the description from the association, which may itself leave
    // it null.
    val rows = mutableListOf(
        R.string.mdm_profiles_detail_name to (detail?.profileName ?: profile.name),
        R.string.mdm_profiles_detail_description to (detail?.profileDescription ?: association?.profileDescription),
        R.string.mdm_profiles_detail_type to profile.platformTypeEnum?.platformName,
        R.string.mdm_profiles_detail_latest_version to (association?.latestVersion ?: profile.version),
    )
    // Rows whose source is missing are left out, not shown as dashes.
    association?.let {
        rows += R.string.mdm_profiles_detail_executed_version to it.executedVersion
        rows += R.string.mdm_profiles_detail_associated_by to it.associatedBy
    }
    status?.let {
        rows += R.string.mdm_profiles_detail_success to it.success
        rows += R.string.mdm_profiles_detail_failed to it.failed
        rows += R.string.mdm_profiles_detail_in_progress to it.inProgress
        rows += R.string.mdm_profiles_detail_yet_to_apply to it.yetToApply
        rows += R.string.mdm_profiles_detail_notification_sent to it.notificationSent
        rows += R.string.mdm_profiles_detail_not_applicable to it.notApplicable
    }
    return rows
}

@Composable
private fun ProfileDetail(rows: List<Pair<Int, String?>>?) {
    // verticalScroll comes before padding, so the padding sits inside the scrolling content.
    Column(
        modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        // A null value in a present row shows as "--".
        when {
            // Six shimmer rows stand in while loading.
            rows == null -> repeat(6) { ShimmerRow() }
            rows.isEmpty() -> Text(stringResource(R.string.unable_to_fetch_profiles))
            else -> rows.forEach { (label, value) -> KeyValueRow(stringResource(label), value ?: "--") }
        }
    }
}
