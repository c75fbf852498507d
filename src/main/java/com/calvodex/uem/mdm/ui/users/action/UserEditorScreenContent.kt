/*
 * A form for creating a user or changing an existing one, with name, email, country code and phone
 * fields and a checkbox whose meaning depends on whether userDetailModel holds a user.
 * UserEditorScreenContent writes keystrokes into MutableState holders it is given. ActionButton
 * reads their values on click and calls createUser or modifyUser on the view model. The UiState
 * read through uiState disables the text fields while Loading. On Success or Error it launches an
 * effect that shows a snackbar, and success also clears the form, sets refreshAdapter, resets the
 * view model and navigates up. A modify click without the box ticked sets showSnackBar, and the
 * consent error is shown once showSnackBarState is true.
 */
package com.calvodex.uem.mdm.ui.users.action

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextFieldColors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.res.colorResource
import androidx.core.content.res.ResourcesCompat
import androidx.navigation.fragment.findNavController
import com.calvodex.uem.framework.localisation.getLocalString
import com.calvodex.uem.mdm.R
import com.calvodex.uem.mdm.ui.state.UiState
import com.calvodex.uem.module.mdm.MDMFWResHub.strings
import com.calvodex.uem.module.mdm.datamodels.devicemgmt.users.UserDetailModel
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Keeps references to the caller's state holders, so values typed here and the clearing done in
 * handleSuccess are seen by anyone else reading the same holders, such as the code that builds
 * ActionButton's arguments.
 */
internal class UserEditorScreenContent(
    private val context: Context,
    private val name: MutableState<String>,
    private val userEditorViewModel: UserEditorViewModel,
    private val fragment: UserEditorFragment,
    private val showSnackBar: MutableStateFlow<Boolean>,
    private val outlinedTextColors: TextFieldColors,
    private val email: MutableState<String>,
    private val uiState: State<UiState<String>?>,
    private val countryCode: MutableState<String>,
    private val phone: MutableState<String>,
    private val sendInvite: MutableState<Boolean>,
    private val userDetailModel: State<UserDetailModel?>,
    private val snackBarHostState: SnackbarHostState,
    private val showSnackBarState: State<Boolean>
) {

    /**
     * As an operator, an instance can be called like a composable with the padding from its
     * surrounding layout. The form column is laid out first, and then, beside it, the effects that
     * match the current uiState.
     */
    @Composable
    operator fun invoke(padding: PaddingValues) {
        // The outer padding is applied before the fixed 16dp, so the form margin is added inside
        // whatever insets the caller passes.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(
                    Color(
                        ResourcesCompat.getColor(
                            context.resources,
                            R.color.scaffold_background,
                            null
                        )
                    )
                ) // Global background
                .padding(padding)
                .padding(16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Name Field
            OutlinedTextField(
                value = name.value,
                onValueChange = { name.value = it },
                modifier = Modifier.fillMaxWidth(),
                enabled = uiState.value !is UiState.Loading,
                label = { nameLabel(context) },
                colors = outlinedTextColors
            )
            Spacer(modifier = Modifier.height(8.dp))

            // Email Field
            OutlinedTextField(
                value = email.value,
                onValueChange = { email.value = it },
                modifier = Modifier.fillMaxWidth(),
                enabled = uiState.value !is UiState.Loading,
                label = { emailLabel(context) },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email),
                colors = outlinedTextColors
            )
            Spacer(modifier = Modifier.height(8.dp))

            // Country Code and Phone Number
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Bottom
            ) {
                // A change is kept only if it has at most three characters, all digits; otherwise
                // the field keeps its old value. For example, typing "4" after "491" gives "4914",
                // which is four long and dropped. Pasting "+49" is dropped because '+' is no
                // digit; the plus is shown as a prefix instead. An empty string passes, since
                // all() is true for it, so the field can be cleared.
                OutlinedTextField(
                    value = countryCode.value,
                    onValueChange = {
                        if (it.length <= 3 && it.all { char -> char.isDigit() })
                            countryCode.value = it
                    },
                    modifier = Modifier.fillMaxWidth().weight(1f),
                    enabled = uiState.value !is UiState.Loading,
                    prefix = { countryCodeLabel() },
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                    colors = outlinedTextColors
                )
                Spacer(modifier = Modifier.width(8.dp))
                // Digits only with no length limit; clearing passes as above. The weights 1f and
                // 4f split the row's remaining width one to four between code and phone.
                OutlinedTextField(
                    value = phone.value,
                    onValueChange = {
                        if (it.all { char -> char.isDigit() })
                            phone.value = it
                    },
                    modifier = Modifier.fillMaxWidth().weight(4f),
                    enabled = uiState.value !is UiState.Loading,
                    label = { phoneLabel(context) },
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                    colors = outlinedTextColors
                )
            }
            Spacer(modifier = Modifier.height(16.dp))

            // Send Invite Checkbox

            Row(
                modifier = Modifier,
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Unlike the text fields, the checkbox gets no Loading check. In create mode it is
                // the invite flag passed to createUser; in modify mode ActionButton requires it
                // ticked before calling modifyUser.
                Checkbox(
                    checked = sendInvite.value,
                    onCheckedChange = { sendInvite.value = it },
                    colors = CheckboxDefaults.colors(
                        checkedColor = Color(
                            ResourcesCompat.getColor(
                                context.resources,
                                R.color.colorPrimary,
                                null
                            )
                        ),
                        uncheckedColor = Color(
                            ResourcesCompat.getColor(
                                context.resources,
                                R.color.checkbox,
                                null
                            )
                        ),

                        // Disabled states use the unchecked color at reduced alpha.
                        disabledCheckedColor = Color(
                            ResourcesCompat.getColor(
                                context.resources,
                                R.color.checkbox,
                                null
                            )
                        ).copy(alpha = 0.38f),

                        disabledUncheckedColor = Color(
                            ResourcesCompat.getColor(
                                context.resources,
                                R.color.checkbox,
                                null
                            )
                        ).copy(alpha = 0.38f)
                    )
                )
                Spacer(modifier = Modifier.width(8.dp))
                // A null userDetailModel means create mode; a user present means modify mode, so
                // the label becomes the consent message.
                if (userDetailModel.value != null) {
                    Text(
                        text = getLocalString(
                            context,
                            strings.mdm_modify_user_checkbox_msg
                        ),
                        color = Color(
                            ResourcesCompat.getColor(
                                context.resources,
                                R.color.black_30,
                                null
                            )
                        )
                    )
                } else {
                    Text(
                        text = getLocalString(
                            context,
                            strings.mdm_create_user_send_invite_msg
                        ),
                        color = Color(
                            ResourcesCompat.getColor(
                                context.resources,
                                R.color.black_30,
                                null
                            )
                        )
                    )
                }
            }
        }

        // These branches run after the column, and each effect stays in composition only while its
        // condition holds. Leaving a branch cancels the effect's coroutine.
        if (uiState.value is UiState.Success) {
            // The message is built from name.value before handleSuccess clears name, so it carries
            // the name as entered.
            val successMessage = if (userDetailModel.value != null)
                getLocalString(
                    context,
                    strings.mdm_modify_user_success,
                    listOf(name.value)
                )
            else
                getLocalString(
                    context,
                    strings.mdm_create_user_success,
                    listOf(name.value)
                )

            // Keyed on the state object, so later recompositions with the same Success do not show
            // the snackbar again. Clearing name recomposes and rebuilds successMessage with an
            // empty name, but the running effect keeps the message it captured when it started.
            LaunchedEffect(uiState.value) {
                handleSuccess(
                    email,
                    phone,
                    name,
                    sendInvite,
                    countryCode,
                    snackBarHostState = snackBarHostState,
                    successMessage = successMessage,
                    userEditorViewModel,
                    fragment
                )
            }
        }

        if (uiState.value is UiState.Error) {
            // The message is the localized failure text, a line break and then the error's own
            // message. For example, a failed create with message "timeout" reads as the
            // create-failed text followed by "timeout" on the next line.
            val errorMessage =
                if (userDetailModel.value != null)
                    getLocalString(
                        context,
                        strings.mdm_modify_user_failed
                    ) + "\n${(uiState.value as UiState.Error).message}"
                else
                    getLocalString(
                        context,
                        strings.mdm_create_user_failed
                    ) + "\n${(uiState.value as UiState.Error).message}"
            // Like the success effect, it restarts only when a new Error object replaces the old
            // one.
            LaunchedEffect(uiState.value) {
                showErrorSnackBar(
                    snackBarHostState = snackBarHostState,
                    errorMessage = errorMessage
                )
            }
        }

        if (showSnackBarState.value) {
            // The key is the MutableStateFlow itself, which stays the same object. The effect
            // therefore starts when this branch enters composition and is cancelled when
            // showSnackBarState turns false.
            LaunchedEffect(showSnackBar) {
                showSnackBarEffect(
                    snackBarHostState,
                    context,
                    showSnackBar
                )
            }
        }
    }
}

/**
 * The editor's save button. Create sends the invite choice; modify needs the consent box ticked,
 * else the consent error is raised through showSnackBar. The phone goes as "+code-number", or ""
 * when none is given.
 */
@Composable
fun ActionButton(
    enabled: Boolean,
    userDetailModel: State<UserDetailModel?>,
    userEditorViewModel: UserEditorViewModel,
    showSnackBar: MutableStateFlow<Boolean>,
    fragment: UserEditorFragment,
    context: Context,
    sendInvite: MutableState<Boolean>,
    name: String,
    email: String,
    phone: String,
    phoneCode: String,
    icon: @Composable () -> Unit
) {
    // Clicks while disabled are dropped inside onClick, so only the container colour shows the
    // disabled state. With code "44" and phone "7700" the number becomes "+44-7700". Name and
    // email are trimmed, but the phone is not.
    FloatingActionButton(
        onClick = {
            if (!enabled) return@FloatingActionButton
            val phoneNumber = if (phone.isNotBlank()) "+$phoneCode-$phone" else ""
            if (userDetailModel.value == null)
                userEditorViewModel.createUser(name.trim(), email.trim(), phoneNumber, sendInvite.value)
            else if (sendInvite.value)
                userEditorViewModel.modifyUser(name.trim(), email.trim(), phoneNumber)
            else
                showSnackBar.value = true
        },
        containerColor = colorResource(if (enabled) R.color.colorPrimary else com.calvodex.uem.uisdk.R.color.button_bg_disabled),
        contentColor = Color.White
    ) { icon() }
}

/**
 * These label helpers read their localized text through the passed Context.
 */
@Composable
internal fun nameLabel(context: Context) = Text(getLocalString(context, strings.mdm_user_info_user_name))

@Composable
internal fun emailLabel(context: Context) = Text(getLocalString(context, strings.mdm_user_info_user_mail))

/**
 * A fixed prefix, so the country code field itself holds digits only.
 */
@Composable
internal fun countryCodeLabel() = Text("+")

@Composable
internal fun phoneLabel(context: Context) = Text(getLocalString(context, strings.mdm_user_info_user_phone_number))

/**
 * Tells of the saved user, clears the form, has the users list reload and leaves the editor.
 */
internal suspend fun handleSuccess(
    email: MutableState<String>,
    phone: MutableState<String>,
    name: MutableState<String>,
    sendInvite: MutableState<Boolean>,
    countryCode: MutableState<String>,
    snackBarHostState: SnackbarHostState,
    successMessage: String,
    userEditorViewModel: UserEditorViewModel,
    fragment: UserEditorFragment
) {
    // showSnackbar suspends until the snackbar is dismissed or times out, so the clearing and
    // navigation wait for it. If the effect is cancelled meanwhile, none of the steps below run.
    snackBarHostState.showSnackbar(successMessage)
    // Empties all four text holders; the checkbox is unticked on the next line.
    listOf(email, phone, name, countryCode).forEach { it.value = "" }
    sendInvite.value = false
    // refreshAdapter is raised and reset() called before navigateUp, so both are done by the time
    // the previous screen shows again.
    userEditorViewModel.refreshAdapter.value = true
    userEditorViewModel.reset()
    // Pops the editor off the fragment's navigation back stack.
    fragment.findNavController().navigateUp()
}

/**
 * Suspends until the snackbar leaves the screen.
 */
internal suspend fun showErrorSnackBar(snackBarHostState: SnackbarHostState, errorMessage: String) {
    snackBarHostState.showSnackbar(errorMessage)
}

/** The modify consent was not given: says so, then lowers the flag. */
internal suspend fun showSnackBarEffect(
    snackBarHostState: SnackbarHostState,
    context: Context,
    showSnackBar: MutableStateFlow<Boolean>
) {
    // The flag is lowered only after the snackbar ends. Until then the showSnackBarState branch
    // can stay in composition and the effect keeps running. A repeated click during the show sets
    // the flag to true again, which changes nothing.
    snackBarHostState.showSnackbar(getLocalString(context, strings.mdm_modify_user_checkbox_consent_error))
    showSnackBar.value = false
}
