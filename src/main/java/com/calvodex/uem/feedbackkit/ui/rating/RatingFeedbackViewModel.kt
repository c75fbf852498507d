/*
 * Holds the state of a star-rating feedback screen and turns the chosen rating, selected labels
 * and free text into a message sent through AppticsCore. On creation it loads resource defaults,
 * then requests the "Rating_View_Content" remote value. A "values" or "rating_configs" array with
 * at least one positive Rating switches the getters to per-rating configs; otherwise top-level
 * keys override the legacy title, subtitles and option lists. isConfigResolved tells the UI when
 * to leave its loading state, and is set by either callback path or by a two-second timer.
 * updateRating empties the selected options, so toggled options always belong to the current
 * rating.
 */
package com.calvodex.uem.feedbackkit.ui.rating

import android.app.Application
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.calvodex.uem.feedbackkit.R
import com.calvodex.uem.feedbackkit.apptics.AppticsCore
import com.zoho.apptics.feedback.AppticsFeedback
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONArray

class RatingFeedbackViewModel(application: Application) : AndroidViewModel(application){

    /**
     * Used for two calls only: fetching the remote config value at startup and sending the
     * finished feedback in submitRating.
     */
    private val appticsFunctions=AppticsCore()

    /**
     * Zero means no star is chosen. Every getter below skips the per-rating lookup at zero and
     * falls back to the legacy texts.
     */
    var selectedRating by mutableStateOf(0)
        private set

    // Supports multiple selections
    val selectedOptions = mutableStateListOf<String>()

    // Local defaults from resources, used until Remote Config loads
    private var positiveOptions = emptyList<String>()
    private var negativeOptions = emptyList<String>()

    /**
     * Legacy texts, filled by initializeDefaults and replaced only on the legacy remote path.
     * getDefaultTitle picks one of the three by rating.
     */
    private var _title by mutableStateOf("")
    private var _negativeSubTitle by mutableStateOf("")
    private var _positiveSubTitle by mutableStateOf("")

    // Used specifically for the Legacy UI flow to allow Remote Overrides
    // Initialized empty, populated by initializeDefaults()
    private var remotePositiveOptions = emptyList<String>()
    private var remoteNegativeOptions = emptyList<String>()


    // Per-rating configuration
    data class RatingConfig(
        val titleText: String,
        val labels: List<String>,
        val placeholderText: String,
        val sendButtonTitle: String
    )

    // Map to hold configs: Key = rating
    private var ratingConfigs = mapOf<Int, RatingConfig>()

    // Flag to track loading state for the UI
    var isConfigResolved by mutableStateOf(false)
        private set

    /**
     * Set true only together with a non-empty ratingConfigs. The getters themselves test
     * ratingConfigs.isNotEmpty() rather than this flag.
     */
    var hasRemoteConfig by mutableStateOf(false)
        private set


    init {
        // Must run before the fetch, because the legacy branch of the callback copies
        // positiveOptions and negativeOptions as fallbacks. Run afterwards, those fallbacks would
        // be empty lists.
        initializeDefaults()

        // Failsafe: If remote config fetch hangs or fails completely, unblock the UI
        // after 2 seconds with defaults so user isn't stuck on loading.
        viewModelScope.launch {
            // Only lifts the loading state. A callback arriving after the delay still overwrites
            // the configs and texts.
            delay(2000)
            if (!isConfigResolved) {
                isConfigResolved = true
            }
        }

        fetchRemoteConfigValue()
    }

    var othersFeedback by mutableStateOf("")
        private set

    private fun fetchRemoteConfigValue() {
        val context = getApplication<Application>()

        appticsFunctions.getRemoteConfigValue("Rating_View_Content")
        { jsonObject ->

            // Check for "values" array structure or "rating_configs"
            var ratingArray: JSONArray? = null


            // When both keys are present, "values" wins. A null jsonObject matches neither key and
            // goes straight to the legacy flow.
            if (jsonObject?.optJSONArray("values") != null) {
                ratingArray = jsonObject.optJSONArray("values")
            } else if (jsonObject?.optJSONArray("rating_configs") != null) {
                ratingArray = jsonObject.optJSONArray("rating_configs")
            }

            if (ratingArray != null) {
                // --- Per-rating Logic ---
                val newConfigs = mutableMapOf<Int, RatingConfig>()

                for (i in 0 until ratingArray.length()) {
                    val item = ratingArray.optJSONObject(i)
                    if (item != null) {
                        // optInt yields 0 for a missing or non-numeric Rating, so such entries are
                        // dropped by the positive check below. A repeated Rating overwrites the
                        // earlier entry in newConfigs.
                        val ratingValue = item.optInt("Rating")
                        val labelsArray = item.optJSONArray("Labels")

                        // Parse Labels
                        val parsedLabels = if (labelsArray != null) {
                            // optString returns "" for a null slot and the string form for
                            // non-string elements, so the list length always equals the JSON array
                            // length.
                            List(labelsArray.length()) { labelIndex -> labelsArray.optString(labelIndex) }
                        } else {
                            emptyList()
                        }

                        // Validate Rating but allow empty labels (free text mode)
                        if (ratingValue > 0) {

                            val title = item.optString("Title_Text", "")
                            val placeholder =item.optString("Placeholder_Text", "")
                            // Only the button text has a non-empty default. A missing Title_Text
                            // or Placeholder_Text is stored as "", and since the getters fall back
                            // only on a missing map entry, "" is what they return.
                            val button = item.optString("Send_Button_Title", "Submit")

                            newConfigs[ratingValue] = RatingConfig(title, parsedLabels, placeholder, button)
                        }
                    }
                }

                // Only switch to Granular Mode if we successfully parsed valid configs
                if (newConfigs.isNotEmpty()) {
                    // Returning here skips the legacy block, so the legacy titles and option lists
                    // keep their resource defaults. getOptionsForCurrentRating still reaches them
                    // for ratings without labels.
                    ratingConfigs = newConfigs
                    hasRemoteConfig = true
                    isConfigResolved = true
                    return@getRemoteConfigValue
                }
            }

            // --- Legacy Flow ---
            val titleVal = jsonObject?.optString(context.getString(R.string.config_title_key))
            // On a non-null jsonObject, optString returns "" for a missing key. The resource
            // default therefore applies only when the whole object is null.
            _title = titleVal ?: context.getString(R.string.rating_default_title)

            val negativeSubTitleVal=jsonObject?.optString(context.getString(R.string.config_bad_review_description_key))
            _negativeSubTitle = negativeSubTitleVal ?: context.getString(R.string.rating_default_negative_subtitle)

            val positiveSubTitleVal=jsonObject?.optString(context.getString(R.string.config_good_review_description_key))
            _positiveSubTitle = positiveSubTitleVal ?: context.getString(R.string.rating_default_positive_subtitle)

            // Populate updated remote options for legacy flow
            val jsonPositiveOptions = jsonObject?.optJSONArray(context.getString(R.string.config_positive_options_key))
            // A present array replaces the defaults entirely, even when empty. An absent array
            // keeps the resource list loaded by initializeDefaults.
            remotePositiveOptions = if (jsonObject != null && jsonPositiveOptions != null) {
                List(jsonPositiveOptions.length()) { index -> jsonPositiveOptions.optString(index) }
            } else {
                positiveOptions // Fallback to currently loaded defaults
            }

            val jsonNegativeOptions=jsonObject?.optJSONArray(context.getString(R.string.config_negative_options_key))
            remoteNegativeOptions = if (jsonObject != null && jsonNegativeOptions != null) {
                List(jsonNegativeOptions.length()) { index -> jsonNegativeOptions.optString(index) }
            } else {
                negativeOptions // Fallback to currently loaded defaults
            }

            // Unblock UI
            isConfigResolved = true
        }
    }

    /**
     * Reads four positive and four negative option strings from resources. It also seeds the
     * remote lists, so the legacy getters work before any callback.
     */
    private fun initializeDefaults() {
        val context = getApplication<Application>()

        _title = context.getString(R.string.rating_default_title)
        _negativeSubTitle = context.getString(R.string.rating_default_negative_subtitle)
        _positiveSubTitle = context.getString(R.string.rating_default_positive_subtitle)

        positiveOptions = arrayOf(
            context.getString(R.string.positive_option_1),
            context.getString(R.string.positive_option_2),
            context.getString(R.string.positive_option_3),
            context.getString(R.string.positive_option_4))
            .toList()

        negativeOptions = arrayOf(
            context.getString(R.string.negative_option_1),
            context.getString(R.string.negative_option_2),
            context.getString(R.string.negative_option_3),
            context.getString(R.string.negative_option_4)).toList()

        // Pre-populate remote vars with defaults
        remotePositiveOptions=positiveOptions
        remoteNegativeOptions=negativeOptions
    }

    fun  getPositiveSubTitle(): String {
        return _positiveSubTitle
    }

    fun getNegativeSubTitle() : String{
        return _negativeSubTitle
    }

    /**
     * Example: configs exist only for rating 5 and the user picks 3. The lookup gives null, so
     * getDefaultTitle returns the negative subtitle.
     */
    fun getTitle(): String {
        // 1. If using Granular Config and valid rating is selected -> Return specific Title
        if (ratingConfigs.isNotEmpty() && selectedRating > 0) {
            val config = ratingConfigs[selectedRating]
            // If specific title is missing, fallback to generic here
            return config?.titleText ?: getDefaultTitle()
        }
        // 2. Fallback (Legacy or No Selection)
        return getDefaultTitle()
    }

    private fun getDefaultTitle(): String {
        if (selectedRating == 0) return _title
        // Ratings 4 and above count as positive here and in getOptionsForCurrentRating.
        // submitRating and the message header split at 3 instead.
        return if (selectedRating >= 4) {
            getPositiveSubTitle()
        } else {
            getNegativeSubTitle()
        }
    }

    // Helper to get Placeholder
    fun getPlaceholderText(): String {
                // Only a rating with no entry in the map falls back to the resource placeholder.
                if (ratingConfigs.isNotEmpty() && selectedRating > 0) {
            val config = ratingConfigs[selectedRating]
            return config?.placeholderText ?: getApplication<Application>().getString(R.string.rating_default_placeholder)
        }
        return getApplication<Application>().getString(R.string.rating_default_placeholder)
    }

    // Helper to get Button Title
    fun getSubmitButtonText(): String {
        if (ratingConfigs.isNotEmpty() && selectedRating > 0) {
            val config = ratingConfigs[selectedRating]
            return config?.sendButtonTitle ?: getApplication<Application>().getString(R.string.rating_default_submit)
        }
        return getApplication<Application>().getString(R.string.rating_default_submit)
    }

    /**
     * Kept across rating changes and clearSelection. buildFeedbackMessage uses it only when at
     * least one option is selected.
     */
    fun updateOthersFeedback(feedback: String) {
        this.othersFeedback = feedback
    }

    fun updateRating(rating: Int) {
        selectedRating = rating
        // Labels differ per rating, so options picked under the previous rating would not match
        // the new list.
        selectedOptions.clear() // Clear selections when rating changes
    }

    fun toggleOption(option: String) {
            // The list keeps insertion order. The last-added option is the one that gets the free
            // text in buildFeedbackMessage.
            if (selectedOptions.contains(option)) {
                selectedOptions.remove(option)
            } else {
                selectedOptions.add(option)
            }
    }

    fun getOptionsForCurrentRating(): List<String> {
        // 1. Priority: Granular Config
        if (ratingConfigs.isNotEmpty() && selectedRating > 0) {
            val config = ratingConfigs[selectedRating]
            val labels = config?.labels
            // A configured rating with no labels falls through to the legacy lists. Example:
            // rating 2 with Labels [] shows remoteNegativeOptions.
            if (!labels.isNullOrEmpty()) {
                return labels
            }
        }

        // 2. Legacy Flow: Use Remote Config if available, else Local Defaults
        return if (selectedRating >= 4) {
            remotePositiveOptions
        } else {
            remoteNegativeOptions
        }
    }

    fun submitRating() {

        // The message is built from the state at call time. A rating of 0, like 1 or 2, makes the
        // type below BUG.
        val message = buildFeedbackMessage()

        // Logic: 1, 2 -> Bug; 3, 4, 5 -> Feedback
        val feedbackType = if (selectedRating>=3) AppticsFeedback.Type.FEEDBACK else AppticsFeedback.Type.BUG

        appticsFunctions.sendFeedback(
            message = message,
            type = feedbackType,
            includeLogs = false
        )
    }

    private fun buildFeedbackMessage(): String {

        val context = getApplication<Application>()

        val sb = StringBuilder()
        // The resource string is formatted with the rating number as its argument.
        sb.append(context.getString(R.string.rating_feedback_message,selectedRating)).append("\n")

        // The header threshold of 3 matches the feedback type in submitRating, not the threshold
        // of 4 used for option lists.
        if (selectedOptions.isNotEmpty()) {
            sb.append("\n")

            // Adaptive Header Logic
            if (selectedRating >= 3) {
                sb.append(context.getString(R.string.rating_liked_prefix)).append("\n")
            } else {
                sb.append(context.getString(R.string.rating_issues_prefix)).append("\n")
            }

            selectedOptions.forEachIndexed { index, option ->
                // Logic: If last item AND custom text exists -> "Option: Custom Text"
                if (index == selectedOptions.lastIndex && othersFeedback.isNotBlank()) {
                    sb.append("• $option: $othersFeedback")
                        .append("\n")
                } else {
                    sb.append("• $option")
                        .append("\n")
                }
            }
        }

        // Removes the trailing newline added after the last line.
        return sb.toString().trim()
    }

    fun clearSelection() {
        // Resets to the no-selection state that the getters treat as zero. othersFeedback is left
        // as it is.
        selectedRating = 0
        selectedOptions.clear()
    }
}
