/*
 * Shows a Compose screen inside a Fragment for creating a new user or modifying an existing one.
 * The activity-scoped view model supplies an optional user model and a response state.
 * onCreateView sets the action bar title depending on whether that model exists, then hosts
 * UserEditorScreen. UserEditorScreen seeds local field states from the model, checks them, and
 * passes them, together with a shared processing flag and snackbar host, to ActionButton and
 * UserEditorScreenContent. onDestroyView resets the view model once the editor is removed or the
 * activity finishes.
 */
package com.calvodex.uem.mdm.ui.users.action

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Snackbar
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.calvodex.uem.framework.helper.isValidEmailId
import com.calvodex.uem.framework.localisation.getLocalString
import com.calvodex.uem.mdm.R
import com.calvodex.uem.mdm.ui.state.UiState
import com.calvodex.uem.module.mdm.MDMFWResHub
import kotlinx.coroutines.flow.MutableStateFlow

class UserEditorFragment :Fragment() {

    /**
     * Scoped to the hosting activity, so this fragment sees whatever user model and response the
     * activity's other screens left in this view model.
     */
    val userEditorViewModel: UserEditorViewModel by activityViewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // An existing user model means the screen edits that user instead of creating a new one
        if(userEditorViewModel.userDetailModel.value != null)
        {
            // The host must be an AppCompatActivity, or this cast throws. If it has no support
            // action bar, the title is not set.
            val activity = context as AppCompatActivity
            activity.supportActionBar?.title = getLocalString(MDMFWResHub.strings.mdm_modify_user)
        }
        else{
            val activity = context as AppCompatActivity
            activity.supportActionBar?.title = getLocalString(MDMFWResHub.strings.mdm_create_user)

        }
       return ComposeView(requireContext()).apply {
            setContent {
                UserEditorScreen(userEditorViewModel)
            }
        }


    }


    /**
     * Builds all the screen state here and hands the same state objects to ActionButton and
     * UserEditorScreenContent, so edits made in one are seen by the other.
     */
    @SuppressLint("StateFlowValueCalledInComposition")
    @Composable
    fun UserEditorScreen(userEditorViewModel: UserEditorViewModel){

        // A recomposition follows each model emission, but the field states below read it only
        // once, when they are first remembered.
        val userDetailModel  = userEditorViewModel.userDetailModel.collectAsState()

        val response = userEditorViewModel.response.collectAsState()

        val snackBarHostState = remember { SnackbarHostState() }

        // Remembered so it survives recomposition. The same flow object goes to ActionButton and
        // the content, and isProgressing follows its value.
        val processingResponse = remember { MutableStateFlow(false) }

        val isProgressing = processingResponse.collectAsState()

        // remember has no key, so a model emitted later does not overwrite text the user has
        // already typed.
        val emailText = remember {
            mutableStateOf(userDetailModel.value?.userEmail?:"")
        }

        val usernameText = remember {
            mutableStateOf(userDetailModel.value?.userName?:"")
        }

        // Stored phone numbers have the form "+<code>-<number>", "--" meaning none
        val phoneNumberText = remember {
            // Splitting at the first dash only, "+44-1234-5678" gives ["+44", "1234-5678"], so the
            // number field gets "1234-5678". A value with no dash, or "--", leaves the number
            // empty.
            mutableStateOf(userDetailModel.value?.phoneNumber?.let { if(it == "--") null else it }?.split("-", limit = 2)?.getOrNull(1)?:"")
        }

        val phoneCodeText = remember {
            // For "+44-1234-5678" the code field gets "44". For a value with no dash, such as
            // "12345", the whole string goes here as the code.
            mutableStateOf(userDetailModel.value?.phoneNumber?.let { if(it == "--") null else it }?.split("-", limit = 2)?.getOrNull(0)?.removePrefix("+")?:"")
        }

        val passwordVisibility = remember { mutableStateOf(false) }

        val context = LocalContext.current

        // Resolved from resources again on each recomposition and handed to the content's text
        // fields.
        val colors = OutlinedTextFieldDefaults.colors(
            focusedTextColor = Color(ResourcesCompat.getColor(context.resources, R.color.white_grey, null)),
            unfocusedTextColor = Color(ResourcesCompat.getColor(context.resources, R.color.dataTitle, null)),
            focusedBorderColor = Color(ResourcesCompat.getColor(context.resources, R.color.colorPrimary, null)),
            unfocusedBorderColor = Color(ResourcesCompat.getColor(context.resources, R.color.listDivider, null)),
            errorBorderColor = Color(ResourcesCompat.getColor(context.resources, R.color.red, null)),
            cursorColor = Color(ResourcesCompat.getColor(context.resources, R.color.colorPrimary, null)),
            focusedLabelColor = Color(ResourcesCompat.getColor(context.resources, R.color.colorPrimary, null)),
            unfocusedLabelColor = Color(ResourcesCompat.getColor(context.resources, R.color.dataTitle, null))
        )

        // Phone code and number must be given together or both left empty
        val isActionButtonEnabled =  usernameText.value.isNotBlank() && emailText.value.isValidEmailId()
                && (((phoneNumberText.value.isBlank() && phoneCodeText.value.isBlank()) || (phoneNumberText.value.isNotBlank() && phoneCodeText.value.isNotBlank())))


        // The save button is enabled only when the user name is not blank, the email is valid, and
        // the phone code and number are both blank or both filled. For example, code "44" with an
        // empty number leaves it disabled. Snackbar colours follow the current response state:
        // success and error use their own colours with white text, and every other state uses
        // white_grey with app_background text.
        Scaffold(
            snackbarHost = {
                SnackbarHost(hostState = snackBarHostState) { data ->
                    Snackbar(
                        snackbarData = data,
                        containerColor =
                        when(response.value){
                            is UiState.Success -> colorResource(id = R.color.action_success)
                            is UiState.Error -> colorResource(id = R.color.action_failed)
                            else -> colorResource(id = R.color.white_grey)
                        },
                        contentColor =
                        when(response.value){
                            is UiState.Success -> Color.White
                            is UiState.Error -> Color.White
                            else -> colorResource(id = R.color.app_background)
                        }
                    )
                }
            },

            floatingActionButton = {
                ActionButton(isActionButtonEnabled,userDetailModel,userEditorViewModel,processingResponse,this@UserEditorFragment,context,passwordVisibility,usernameText.value,emailText.value,phoneNumberText.value,phoneCodeText.value) {
                    Icon(Icons.Default.Check, context.getLocalString(MDMFWResHub.strings.mdm_create_user))
                }
            },

            content = {
                UserEditorScreenContent(context,usernameText,userEditorViewModel,this@UserEditorFragment,processingResponse,colors,emailText,response,phoneCodeText,phoneNumberText,passwordVisibility,userDetailModel,snackBarHostState,isProgressing)(it)
            })
    }



    override fun onDestroyView() {
        super.onDestroyView()
        // The view model is shared with the activity and outlives this view, so its model and
        // response are cleared here once this editor is removed; otherwise the next editor opened
        // would start with this user's data.
        if (isRemoving || activity?.isFinishing == true) {
            // On a configuration change neither condition holds, so the model and response are
            // kept for the recreated view.
            userEditorViewModel.reset()
        }
    }
}
