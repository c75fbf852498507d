/*
 * Holds the state of a feedback screen that serves two variants, uninstall and inactivity, in
 * Compose-observable properties so the UI redraws when they change. On creation, titles,
 * placeholders, button labels and option lists are first filled from string resources. They are
 * then overwritten by whatever a remote config JSON object supplies, which AppticsCore delivers
 * through a callback. The screen toggles options and edits free text; submitFeedback turns both
 * into one message and sends it through the same AppticsCore instance. The isInactiveFeedback flag
 * decides which variant's texts and options the getters return.
 */
package com.calvodex.uem.feedbackkit.ui.uninstall

import android.app.Application
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.AndroidViewModel
import com.calvodex.uem.feedbackkit.R
import com.calvodex.uem.feedbackkit.apptics.AppticsCore
import com.zoho.apptics.feedback.AppticsFeedback
import org.json.JSONArray

class FeedbackViewModel(application: Application) : AndroidViewModel(application) {


    /**
     * This one instance serves both the remote config lookup in init and the sending of feedback
     * in submitFeedback.
     */
    private val appticsFunctions = AppticsCore()


    /**
     * The setter is private, so the text changes only through updateOtherText and clearSelection.
     */
    var otherText by mutableStateOf("")
        private set
    /**
     * This is an immutable set that each toggle replaces with a new one, so Compose sees a changed
     * value rather than an in-place change it could miss.
     */
    var selectedOptions by mutableStateOf(setOf<String>())
        private set

    // Feedback title, placeholder and submit button text - default values
    var uninstallTitle by mutableStateOf("")
        private set
    var inactiveTitle by mutableStateOf("")
        private set
    var uninstallPlaceholder by mutableStateOf("")
        private set
    var inactivePlaceholder by mutableStateOf("")
        private set
    var uninstallSubmitButton by mutableStateOf("")
        private set
    var inactiveSubmitButton by mutableStateOf("")
        private set

    /**
     * These lists start empty and are filled in init. Later they are replaced only by non-empty
     * lists taken from the remote config.
     */
    var UninstallfeedbackOptions by mutableStateOf(listOf<String>())
        private set
    var InactiveFeedbackOptions by mutableStateOf(listOf<String>())
        private set

    /**
     * This is true only while submitFeedback runs. While it is true, isSubmitEnabled returns
     * false, which blocks a second submit.
     */
    var isSubmitting by mutableStateOf(false)
        private set

    // Track which type of feedback screen we're showing
    var isInactiveFeedback by mutableStateOf(false)

    /**
     * The order matters: the defaults are set first, so every text is usable even if the config
     * callback never brings a value. The fetch can then overwrite only the keys the config
     * actually contains.
     */
    init {
        // Initialize with default values from resources
        initializeDefaults()
        fetchRemoteConfigValue()
    }


    /**
     * Both variants share the same default placeholder and the same default button label; only the
     * titles and option lists differ.
     */
    private fun initializeDefaults() {
        val application = getApplication<Application>()

        uninstallTitle = application.getString(R.string.uninstall_feedback_title)
        inactiveTitle = application.getString(R.string.inactive_feedback_title)
        uninstallPlaceholder = application.getString(R.string.feedback_default_placeholder)
        inactivePlaceholder = application.getString(R.string.feedback_default_placeholder)
        uninstallSubmitButton = application.getString(R.string.feedback_default_send_button)
        inactiveSubmitButton = application.getString(R.string.feedback_default_send_button)

        UninstallfeedbackOptions = listOf(
            application.getString(R.string.uninstall_option_1),
            application.getString(R.string.uninstall_option_2),
            application.getString(R.string.uninstall_option_3),
            application.getString(R.string.uninstall_option_4),
            application.getString(R.string.uninstall_option_5),
            application.getString(R.string.uninstall_option_6),
            application.getString(R.string.uninstall_option_7)
        )

        InactiveFeedbackOptions = listOf(
            application.getString(R.string.inactive_option_1),
            application.getString(R.string.inactive_option_2),
            application.getString(R.string.inactive_option_3),
            application.getString(R.string.inactive_option_4),
            application.getString(R.string.inactive_option_5),
            application.getString(R.string.inactive_option_6)
        )
    }

    /**
     * Values are applied in three passes: the general object sets the uninstall texts, the
     * inactivity object sets the inactive texts, and legacy top-level keys come last and win. A
     * null config leaves every default in place.
     */
    private fun fetchRemoteConfigValue() {
        val application = getApplication<Application>()
        val feedbackConfigKey = application.getString(R.string.config_feedback_screen)
        appticsFunctions.getRemoteConfigValue(feedbackConfigKey) { jsonObject ->
            if (jsonObject != null) {

                // Uninstall feedback values from the general feedback object
                val generalFeedback =
                    jsonObject.optJSONObject(application.getString(R.string.config_general_feedback))

                // Each optString call falls back to the resource default when the key is absent,
                // so a partial object still updates only what it names.
                generalFeedback?.let { general ->
                    uninstallTitle = general.optString(
                        application.getString(R.string.config_title_text_key),
                        application.getString(R.string.uninstall_feedback_title)
                    )
                    uninstallPlaceholder = general.optString(
                        application.getString(R.string.config_placeholder_text_key),
                        application.getString(R.string.feedback_default_placeholder)
                    )
                    uninstallSubmitButton = general.optString(
                        application.getString(R.string.config_send_button_title_key),
                        application.getString(R.string.feedback_default_send_button)
                    )

                    val generalOptionsArray =
                        general.optJSONArray(application.getString(R.string.config_feedback_options_key))
                    // An array that is empty, or holds only blank strings, leaves the current
                    // uninstall options unchanged.
                    generalOptionsArray?.let { array ->
                        val options = toStringList(array).takeIf { it.isNotEmpty() }
                        if (options != null) UninstallfeedbackOptions = options
                    }
                }

                // Inactive feedback values from the inactivity feedback object
                jsonObject.optJSONObject(application.getString(R.string.config_inactivity_feedback))
                    ?.let { inactivity ->
                        inactiveTitle = inactivity.optString(
                            application.getString(R.string.config_title_text_key),
                            application.getString(R.string.inactive_feedback_title)
                        )
                        inactivePlaceholder = inactivity.optString(
                            application.getString(R.string.config_placeholder_text_key),
                            application.getString(R.string.feedback_default_placeholder)
                        )
                        inactiveSubmitButton = inactivity.optString(
                            application.getString(R.string.config_send_button_title_key),
                            application.getString(R.string.feedback_default_send_button)
                        )

                        // Empty option lists keep the current options
                        val inactiveIssuesArray =
                            inactivity.optJSONArray(application.getString(R.string.config_feedback_options_key))
                        inactiveIssuesArray?.let { array ->
                            val options = toStringList(array).takeIf { it.isNotEmpty() }
                            if (options != null) InactiveFeedbackOptions = options
                        }
                    }

                // Handle legacy format configuration
                if (jsonObject.has(application.getString(R.string.config_uninstall_title_key)) ||
                    jsonObject.has(application.getString(R.string.config_inactive_title_key))
                ) {

                    // If either legacy title key is present, both titles are reassigned. A missing
                    // one reverts to its resource default. For example, a config with an
                    // inactivity object title and only the legacy uninstall key ends with the
                    // default inactive title.
                    uninstallTitle = jsonObject.optString(
                        application.getString(R.string.config_uninstall_title_key),
                        application.getString(R.string.uninstall_feedback_title)
                    )
                    inactiveTitle = jsonObject.optString(
                        application.getString(R.string.config_inactive_title_key),
                        application.getString(R.string.inactive_feedback_title)
                    )

                    // The legacy option arrays follow the same rule as above: they are used only
                    // when at least one non-blank entry remains.
                    val uninstallOptionsArray =
                        jsonObject.optJSONArray(application.getString(R.string.config_uninstall_options_key))
                    uninstallOptionsArray?.let { array ->
                        val options = toStringList(array).takeIf { it.isNotEmpty() }
                        if (options != null) UninstallfeedbackOptions = options
                    }

                    val inactiveOptionsArray =
                        jsonObject.optJSONArray(application.getString(R.string.config_inactive_options_key))
                    inactiveOptionsArray?.let { array ->
                        val options = toStringList(array).takeIf { it.isNotEmpty() }
                        if (options != null) InactiveFeedbackOptions = options
                    }
                }
            }
        }
    }

    /**
     * Converts each element with optString and drops blank results. For example, ["A", "", " ",
     * "B"] becomes ["A", "B"]. The list's capacity is preset to the array length.
     */
    private fun toStringList(array: JSONArray): List<String> {
        val items = ArrayList<String>(array.length())
        for (index in 0 until array.length()) {
            val value = array.optString(index)
            if (value.isNotBlank()) {
                items.add(value)
            }
        }
        return items
    }

    fun updateOtherText(text: String) {
        otherText = text
    }

    /**
     * Adds the option if it is absent and removes it if it is present; the result is always a new
     * set.
     */
    fun toggleOption(option: String) {
        selectedOptions = if (selectedOptions.contains(option)) {
            selectedOptions - option
        } else {
            selectedOptions + option
        }
    }

    /**
     * Enabled when at least one option is chosen or the text has a non-whitespace character, and
     * no submit is running. Text made only of spaces does not count.
     */
    fun isSubmitEnabled(): Boolean {
        return (selectedOptions.isNotEmpty() || otherText.isNotBlank()) && !isSubmitting
    }

    /**
     * Runs synchronously: onResult(true) follows a send that returned without throwing, and
     * onResult(false) follows any Exception. The selection is not cleared here; clearSelection
     * does that.
     */
    fun submitFeedback(onResult: (Boolean) -> Unit) {
        if (!isSubmitEnabled()) return

        // The flag is set before sending, and the finally block resets it on both the success and
        // failure paths.
        isSubmitting = true

        val feedbackMessage = buildFeedbackMessage()

        try {
            appticsFunctions.sendFeedback(feedbackMessage, AppticsFeedback.Type.FEEDBACK, false)
            onResult(true)
        } catch (exception: Exception) {
            exception.printStackTrace()
            onResult(false)
        } finally {
            isSubmitting = false
        }
    }

    /**
     * With "Slow" selected and otherText " too many ads ", the message is the selected-issues
     * header, "• Slow", an empty line, the additional-feedback header, then "too many ads". Each
     * line ends with a newline, and options appear in the order they were added to the set.
     */
    private fun buildFeedbackMessage(): String {
        val builder = StringBuilder()

        val application = getApplication<Application>()

        if (selectedOptions.isNotEmpty()) {
            builder.append(application.getString(R.string.feedback_selected_issues)).append('\n')
            selectedOptions.forEach { option ->
                builder.append("• $option").append('\n')
            }
        }

        if (otherText.isNotBlank()) {
            // The separating empty line is added only when an options section comes before the
            // text.
            if (selectedOptions.isNotEmpty()) builder.append('\n')
            builder.append(application.getString(R.string.feedback_additional_feedback))
                .append('\n')
            builder.append(otherText.trim()).append('\n')
        }

        // If nothing was appended, the no-feedback resource string is returned instead of an empty
        // message.
        return builder.toString().takeIf { it.isNotBlank() }
            ?: application.getString(R.string.feedback_no_feedback_provided)
    }

    // Function to clear data after submission or when user leaves screen
    fun clearSelection() {
        // isSubmitting is also reset here, so the screen leaves in a state where a new submission
        // can start.
        selectedOptions = emptySet()
        otherText = ""
        isSubmitting = false
    }

    // Function to get the placeholder text for TextField (dynamic)
    fun getPlaceholderText(): String {
        // Like the getters below, this reads state-backed properties, so a composable calling it
        // recomposes when the config callback or isInactiveFeedback changes them.
        return if (isInactiveFeedback) inactivePlaceholder else uninstallPlaceholder
    }

    // Function to get the submit button text
    fun getSubmitButtonText(): String {
        return if (isInactiveFeedback) inactiveSubmitButton else uninstallSubmitButton
    }

    // Function to get the title
    fun getTitle(): String {
        return if (isInactiveFeedback) inactiveTitle else uninstallTitle
    }

    // Function to get the options for the current feedback type
    fun getOptionsForFeedbackType(): List<String> {
        // Returns the full option list for the current variant; selectedOptions is not filtered
        // against it.
        return if (isInactiveFeedback) InactiveFeedbackOptions else UninstallfeedbackOptions
    }

}
