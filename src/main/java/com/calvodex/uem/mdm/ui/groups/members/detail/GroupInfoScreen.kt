/*
 * Shows a user's details in a modal bottom sheet. When a user id is given, it asks the view model
 * to load that user. It then collects the view model's state flow and redraws on each change.
 * While loading, it shows placeholder rows. On success, it shows a title and four labelled rows.
 * On failure, it shows the error message.
 */
package com.calvodex.uem.mdm.ui.groups.members.detail

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.calvodex.uem.framework.localisation.getLocalString
import com.calvodex.uem.framework.localisation.resources.SharedRes
import com.calvodex.uem.mdm.ui.state.UiState
import com.calvodex.uem.module.mdm.MDMFWResHub
import com.calvodex.uem.module.mdm.datamodels.devicemgmt.users.UserDetailModel
import com.calvodex.uem.uisdk.keyvaluelist.composable.KeyValueRow
import com.calvodex.uem.uisdk.keyvaluelist.composable.ShimmerRow

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun UserInfoBottomSheet(
    userInfoViewModel: UserInfoViewModel,
    userId: String? = null,
    onDismiss: () -> Unit
) {
    // With no id the function returns before the effect and the sheet, so nothing is fetched or
    // drawn.
    if(userId == null) return
    // Requested once per user id, not on every recomposition.
    LaunchedEffect(userId) { userInfoViewModel.getUserInfo(userId) }
    // Each new value emitted by the view model's flow triggers a recomposition that re-runs the
    // when below.
    val uiState by userInfoViewModel.dataState.collectAsState()

    // Dismissing only calls onDismiss. The sheet stays in composition for as long as the caller
    // keeps passing a non-null id.
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        modifier = Modifier.fillMaxWidth()
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            when (uiState) {
                is UiState.Loading -> {
                    // The four shimmer rows match the four detail rows shown on success, so the
                    // layout height stays about the same.
                    repeat(4) {
                        ShimmerRow()
                        Spacer(Modifier.height(8.dp))
                    }
                }
                is UiState.Success -> {
                    val context = LocalContext.current
                    // uiState is a delegated property, so Kotlin cannot smart-cast it and the
                    // explicit cast is needed.
                    val data = (uiState as UiState.Success<UserDetailModel>).data
                    // mapOf keeps insertion order, so rows appear as email, phone, device count,
                    // domain. Any null field shows "--". If two localized labels were the same
                    // string, the later pair would replace the earlier one and a row would vanish.
                    val userDetails = mapOf(
                        SharedRes.getLocalString(
                            context,
                            MDMFWResHub.strings.mdm_user_info_user_mail
                        ) to (data?.userEmail
                            ?: "--"),
                        SharedRes.getLocalString(
                            context,
                            MDMFWResHub.strings.mdm_user_info_user_phone_number
                        ) to (data?.phoneNumber
                            ?: "--"),
                        SharedRes.getLocalString(
                            context,
                            MDMFWResHub.strings.mdm_user_info_user_devices_count
                        ) to (data?.deviceCount
                            ?: "--"),
                        SharedRes.getLocalString(
                            context,
                            MDMFWResHub.strings.mdm_user_info_user_domain
                        ) to (data?.domainName
                            ?: "--")
                    )
                    // A null user name falls back to the generic localized user-info heading.
                    Text(
                        modifier = Modifier.fillMaxWidth(),
                        text = (uiState as UiState.Success<UserDetailModel>).data?.userName
                            ?: SharedRes.getLocalString(context, MDMFWResHub.strings.mdm_user_info),
                        fontSize = 20.sp,
                        fontWeight = FontWeight.Bold
                    )
                    Spacer(Modifier.height(12.dp))
                    // Each label and value pair becomes one row, followed by an 8dp gap.
                    for ((label, value) in userDetails) {
                        KeyValueRow(label, value)
                        Spacer(Modifier.height(8.dp))
                    }
                    // Extra bottom space keeps the last row from sitting at the sheet's edge.
                    Spacer(Modifier.height(30.dp))
                }
                is UiState.Error -> {
                    // The message comes straight from the view model with a fixed, non-localized
                    // prefix.
                    Text("Error: ${(uiState as UiState.Error).message}")
                }
            }
        }
    }
}
