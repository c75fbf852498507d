/*
 * Builds the styled enrollment texts and the NFC provisioning message used by the enrollment UI.
 * Each template method picks an assigned user, optionally adds a group and a management mode,
 * formats each part through a string resource and emphasises the inserted value. When no user
 * applies, it falls back to a default sentence and emphasises "Staged devices" instead. Spannable
 * variants append text first and then set spans by index, while AnnotatedString variants append
 * the before, styled and after pieces in order. The NFC method turns provisioning JSON into one
 * MIME NDEF record and returns null if any step throws.
 */
package com.calvodex.uem.mdm.ui.enrollment

import android.content.Context
import android.graphics.Typeface
import android.nfc.NdefMessage
import android.nfc.NdefRecord
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.core.content.ContextCompat
import com.calvodex.uem.framework.apptics.event_tracker.TrackingService
import com.calvodex.uem.mdm.R
import com.calvodex.uem.mdm.helper.log.MDMLogger
import java.nio.charset.Charset
import org.json.JSONObject

/**
 * Holds no state, so every method's output depends only on its arguments and the resources read
 * through the given Context.
 */
object EnrollmentUtil {

    /**
     * Returns the NFC instruction with the "888 bytes" phrase coloured blue, by splitting the
     * sentence into the text before the phrase, the phrase itself inside a coloured span, and the
     * remainder.
     */
    fun getNFCInstructionText(context: Context): AnnotatedString {
        return buildAnnotatedString {
            val textToAppend =
                "Hold your NFC tag near the back of the device to prepare it, ensuring the tag supports at least 888 bytes of writable storage."
            val highlightText = "888 bytes"
            val color = Color(ContextCompat.getColor(context, R.color.blue))
            val indexOf = textToAppend.indexOf(highlightText)

            // Both strings are literals and the sentence contains the phrase, so this branch is
            // taken; the plain fallback applies only if one literal is edited without the other.
            if (indexOf != -1) {
                append(textToAppend.substring(0, indexOf))
                withStyle(style = SpanStyle(color = color)) {
                    append(highlightText)
                }
                append(textToAppend.substring(indexOf + highlightText.length))
            } else {
                append(textToAppend)
            }
        }
    }

    /**
     * Builds the one-paragraph summary with bold values, joining the user, group and mode
     * sentences with single spaces.
     */
    fun getTemplateSummaryAsSpannable(
        templateInfo: TemplateInfo,
        context: Context
    ): Spannable {
        var result = SpannableStringBuilder()
        // A directory assignment takes precedence: when isUserAssignedViaAD is true, "Directory
        // Users" is shown even if assignedUserName is set.
        if (templateInfo.assignedUserName.isNotEmpty() || templateInfo.isUserAssignedViaAD) {
            val assignedUser = if (templateInfo.isUserAssignedViaAD) "Directory Users"
            else templateInfo.assignedUserName
            val userSummary =
                String.format(
                    context.getString(R.string.mdm_enrollment_template_assignement_sentence_user),
                    assignedUser
                )
            result.append(userSummary)
            // The builder was empty before this append, so an index inside userSummary is also the
            // index inside result; for a formatted text "To Directory Users" the span covers 3 to
            // 18. lastIndexOf bolds the last occurrence if the name also appears earlier in the
            // sentence.
            val startIndex = userSummary.lastIndexOf(assignedUser)
            val endIndex = startIndex + assignedUser.length
            result.setSpan(
                StyleSpan(Typeface.BOLD),
                startIndex,
                endIndex,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            if (templateInfo.assignedGroupName.isNotEmpty()) {
                val groupSummary =
                    String.format(
                        context.getString(R.string.mdm_enrollment_template_assignement_sentence_group),
                        templateInfo.assignedGroupName
                    )
                result.append(" $groupSummary")
                // Searching the whole builder gives an absolute index, so the leading space needs
                // no offset; the last match falls inside the group sentence just appended unless
                // the name recurs later in that sentence.
                val startIndex = result.lastIndexOf(templateInfo.assignedGroupName)
                val endIndex = startIndex + templateInfo.assignedGroupName.length
                result.setSpan(
                    StyleSpan(Typeface.BOLD),
                    startIndex,
                    endIndex,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )

            }
            // Only managementType 1 and 2 produce a mode sentence; any other value leaves the
            // summary without one.
            val assignedMode = if (templateInfo.managementType == 1) {
                "Full Device Management"
            } else if (templateInfo.managementType == 2) {
                "Workspace Management"
            } else {
                ""
            }
            if (assignedMode.isNotEmpty()) {
                val modeSummary =
                    String.format(
                        context.getString(R.string.mdm_enrollment_template_assignement_sentence_mode),
                        assignedMode
                    )
                result.append(" $modeSummary")
                val startIndex = result.lastIndexOf(assignedMode)
                val endIndex = startIndex + assignedMode.length
                result.setSpan(
                    StyleSpan(Typeface.BOLD),
                    startIndex,
                    endIndex,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        } else {
            // Replacing the builder discards the empty one, so the default sentence is the whole
            // result.
            result = SpannableStringBuilder(
                context.getString(R.string.mdm_enrollment_template_assignement_sentence_default)
            )
            // Requires the default resource to contain "Staged devices"; otherwise startIndex is
            // -1 and setSpan throws.
            val startIndex = result.lastIndexOf("Staged devices")
            // 14 is the length of "Staged devices"
            val endIndex = startIndex + 14
            result.setSpan(
                StyleSpan(Typeface.BOLD),
                startIndex,
                endIndex,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        return result
    }

    /**
     * Produces the same text and bold ranges as getTemplateSummaryAsSpannable, but as Compose text
     * built piece by piece.
     */
    fun getTemplateSummaryAsAnnotatedString(
        templateInfo: TemplateInfo,
        context: Context
    ): AnnotatedString {
        val builder = AnnotatedString.Builder()
        val boldStyle = SpanStyle(fontWeight = FontWeight.Bold)

        if (templateInfo.assignedUserName.isNotEmpty() || templateInfo.isUserAssignedViaAD) {
            val assignedUser =
                if (templateInfo.isUserAssignedViaAD) "Directory Users" else templateInfo.assignedUserName
            val userSummary = String.format(
                context.getString(R.string.mdm_enrollment_template_assignement_sentence_user),
                assignedUser
            )
            // If the name is absent from the formatted text, startIndex is -1 and substring
            // throws, so the resource must contain its placeholder.
            val startIndex = userSummary.lastIndexOf(assignedUser)
            builder.append(userSummary.substring(0, startIndex))
            builder.withStyle(boldStyle) {
                append(userSummary.substring(startIndex, startIndex + assignedUser.length))
            }
            builder.append(userSummary.substring(startIndex + assignedUser.length))

            if (templateInfo.assignedGroupName.isNotEmpty()) {
                val groupSummary = String.format(
                    context.getString(R.string.mdm_enrollment_template_assignement_sentence_group),
                    templateInfo.assignedGroupName
                )
                val groupText = " $groupSummary"
                // The index is relative to groupText, which includes the leading space, so the
                // first piece carries that space; for " Group Sales" the group starts at 7.
                val groupStartIndex = groupText.lastIndexOf(templateInfo.assignedGroupName)
                builder.append(groupText.substring(0, groupStartIndex))
                builder.withStyle(boldStyle) {
                    append(
                        groupText.substring(
                            groupStartIndex,
                            groupStartIndex + templateInfo.assignedGroupName.length
                        )
                    )
                }
                builder.append(groupText.substring(groupStartIndex + templateInfo.assignedGroupName.length))
            }
            // Uses the same mode labels as the Spannable summary, so both summary forms read
            // identically.
            val assignedMode = when (templateInfo.managementType) {
                1 -> "Full Device Management"
                2 -> "Workspace Management"
                else -> ""
            }

            if (assignedMode.isNotEmpty()) {
                val modeSummary = String.format(
                    context.getString(R.string.mdm_enrollment_template_assignement_sentence_mode),
                    assignedMode
                )
                val modeText = " $modeSummary"
                val modeStartIndex = modeText.lastIndexOf(assignedMode)
                builder.append(modeText.substring(0, modeStartIndex))
                builder.withStyle(boldStyle) {
                    append(modeText.substring(modeStartIndex, modeStartIndex + assignedMode.length))
                }
                builder.append(modeText.substring(modeStartIndex + assignedMode.length))
            }
        } else {
            val defaultText =
                context.getString(R.string.mdm_enrollment_template_assignement_sentence_default)
            // Like the Spannable version, this depends on the literal phrase being present in the
            // resource.
            val startIndex = defaultText.lastIndexOf("Staged devices")
            builder.append(defaultText.substring(0, startIndex))
            builder.withStyle(boldStyle) {
                // The 14 must stay equal to the length of the "Staged devices" literal searched
                // for above; changing one without the other shifts the styled range.
                append(defaultText.substring(startIndex, startIndex + 14))
            }
            builder.append(defaultText.substring(startIndex + 14))
        }

        return builder.toAnnotatedString()
    }

    /**
     * Builds the short multi-line gist: it reads the non-sentence string resources, colours values
     * blue instead of bolding them, and puts the group and mode on new lines.
     */
    fun getTemplateGistAsSpannable(
        templateInfo: TemplateInfo,
        context: Context
    ): Spannable {
        var result = SpannableStringBuilder()
        if (templateInfo.assignedUserName.isNotEmpty() || templateInfo.isUserAssignedViaAD) {
            val assignedUser = if (templateInfo.isUserAssignedViaAD) "Directory Users"
            else templateInfo.assignedUserName
            val userSummary =
                String.format(
                    context.getString(R.string.mdm_enrollment_template_assignement_user),
                    assignedUser
                )
            result.append(userSummary)
            val startIndex = userSummary.lastIndexOf(assignedUser)
            val endIndex = startIndex + assignedUser.length
            // The colour is resolved from the Context on each span, so it follows the current
            // theme's resource value.
            result.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(context, R.color.blue)),
                startIndex,
                endIndex,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            if (templateInfo.assignedGroupName.isNotEmpty()) {
                val groupSummary =
                    String.format(
                        context.getString(R.string.mdm_enrollment_template_assignement_group),
                        templateInfo.assignedGroupName
                    )
                // The newline separates lines here; result.lastIndexOf still returns an absolute
                // index across all lines.
                result.append("\n$groupSummary")
                val startIndex = result.lastIndexOf(templateInfo.assignedGroupName)
                val endIndex = startIndex + templateInfo.assignedGroupName.length
                result.setSpan(
                    ForegroundColorSpan(ContextCompat.getColor(context, R.color.blue)),
                    startIndex,
                    endIndex,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )

            }
            // The gist labels are shorter than the summary labels, so "Full Device" or "Workspace"
            // is what gets coloured.
            val assignedMode = if (templateInfo.managementType == 1) {
                "Full Device"
            } else if (templateInfo.managementType == 2) {
                "Workspace"
            } else {
                ""
            }
            if (assignedMode.isNotEmpty()) {
                val modeSummary =
                    String.format(
                        context.getString(R.string.mdm_enrollment_template_assignement_mode),
                        assignedMode
                    )
                result.append("\n$modeSummary")
                val startIndex = result.lastIndexOf(assignedMode)
                val endIndex = startIndex + assignedMode.length
                result.setSpan(
                    ForegroundColorSpan(ContextCompat.getColor(context, R.color.blue)),
                    startIndex,
                    endIndex,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        } else {
            result = SpannableStringBuilder(
                context.getString(R.string.mdm_enrollment_template_assignement_sentence_default)
            )
            val startIndex = result.lastIndexOf("Staged devices")
            val endIndex = startIndex + 14
            // The tertiary span covers the whole default sentence first; the blue span on "Staged
            // devices" is added afterwards over part of that range, so that phrase stands out from
            // the dimmed text.
            result.setSpan(
                ForegroundColorSpan(
                    ContextCompat.getColor(
                        context,
                        com.calvodex.uem.uisdk.R.color.text_tertiary
                    )
                ),
                0, result.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            result.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(context, R.color.blue)),
                startIndex,
                endIndex,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        return result
    }

    /**
     * Compose counterpart of the gist: it uses the same resources and newline layout, but maps
     * modes to the full "Full Device Management" and "Workspace Management" labels and, in the
     * default case, colours only "Staged devices" without dimming the rest.
     */
    fun getTemplateGistAsAnnotatedString(
        templateInfo: TemplateInfo,
        context: Context
    ): AnnotatedString {
        val builder = AnnotatedString.Builder()
        // One SpanStyle is reused for every highlighted value, so all of them share the same blue.
        val textColor = SpanStyle(color = Color(ContextCompat.getColor(context, R.color.blue)))

        if (templateInfo.assignedUserName.isNotEmpty() || templateInfo.isUserAssignedViaAD) {
            val assignedUser =
                if (templateInfo.isUserAssignedViaAD) "Directory Users" else templateInfo.assignedUserName
            val userSummary = String.format(
                context.getString(R.string.mdm_enrollment_template_assignement_user),
                assignedUser
            )
            val startIndex = userSummary.lastIndexOf(assignedUser)
            builder.append(userSummary.substring(0, startIndex))
            builder.withStyle(textColor) {
                append(userSummary.substring(startIndex, startIndex + assignedUser.length))
            }
            builder.append(userSummary.substring(startIndex + assignedUser.length))

            if (templateInfo.assignedGroupName.isNotEmpty()) {
                val groupSummary = String.format(
                    context.getString(R.string.mdm_enrollment_template_assignement_group),
                    templateInfo.assignedGroupName
                )
                // A leading newline becomes part of the first unstyled piece, so the coloured
                // range still starts exactly at the group name.
                val groupText = "\n$groupSummary"
                val groupStartIndex = groupText.lastIndexOf(templateInfo.assignedGroupName)
                builder.append(groupText.substring(0, groupStartIndex))
                builder.withStyle(textColor) {
                    append(
                        groupText.substring(
                            groupStartIndex,
                            groupStartIndex + templateInfo.assignedGroupName.length
                        )
                    )
                }
                builder.append(groupText.substring(groupStartIndex + templateInfo.assignedGroupName.length))
            }

            val assignedMode = when (templateInfo.managementType) {
                1 -> "Full Device Management"
                2 -> "Workspace Management"
                else -> ""
            }

            if (assignedMode.isNotEmpty()) {
                val modeSummary = String.format(
                    context.getString(R.string.mdm_enrollment_template_assignement_mode),
                    assignedMode
                )
                // As with the group, the mode index is taken within modeText, which includes its
                // newline prefix.
                val modeText = "\n$modeSummary"
                val modeStartIndex = modeText.lastIndexOf(assignedMode)
                builder.append(modeText.substring(0, modeStartIndex))
                builder.withStyle(textColor) {
                    append(modeText.substring(modeStartIndex, modeStartIndex + assignedMode.length))
                }
                builder.append(modeText.substring(modeStartIndex + assignedMode.length))
            }
        } else {
            val defaultText =
                context.getString(R.string.mdm_enrollment_template_assignement_sentence_default)
            val startIndex = defaultText.lastIndexOf("Staged devices")
            builder.append(defaultText.substring(0, startIndex))
            builder.withStyle(textColor) {
                append(defaultText.substring(startIndex, startIndex + 14))
            }
            builder.append(defaultText.substring(startIndex + 14))
        }
        return builder.toAnnotatedString()
    }

    /**
     * Converts provisioning JSON into an NdefMessage holding one MIME record whose payload is a
     * text of key=value lines. It returns null when the JSON is invalid, a required key is missing
     * or record creation fails, so callers must handle a null result.
     */
    fun getNdefMessageForNFCTag(advEnrollmentData: String): NdefMessage? {
        try {
            // JSONObject throws a JSONException for malformed input, and that leads to the catch
            // block and a null result.
            val jsonObject = JSONObject(advEnrollmentData)
            val jsonStringified: String = jsonObject.toString()
            // Only the length of the re-serialised JSON is logged, not its contents.
            MDMLogger.info("QRDATA::", "length: " + jsonStringified.length)
            // getJSONObject and each getString below throw if their key is missing, so all six
            // extras (TV, Fqdn, CI, Port, Token, TN) are required.
            val bundle = jsonObject.getJSONObject("android.app.extra.PROVISIONING_ADMIN_EXTRAS_BUNDLE")
            // Extras bundle is written as escaped properties text inside the provisioning record
            var logicValue = "\\nTV\\=" + bundle.getString("TV") +
                    "\\nFqdn\\=" + bundle.getString("Fqdn") +
                    "\\nCI\\=" + bundle.getString("CI") +
                    "\\nPort\\=" + bundle.getString("Port") +
                    "\\nToken\\=" + bundle.getString("Token") +
                    "\\nTN\\=" + bundle.getString("TN") +
                    "\\n"
            // Each provisioning key is written as key=value on its own line, with no trailing
            // newline. The extras bundle follows the same layout, so every listed top-level key
            // must be present for the payload to be built.
            var dataPayLoadForNFC =
                "android.app.extra.PROVISIONING_DEVICE_ADMIN_COMPONENT_NAME" + "=" + jsonObject.getString(
                    "android.app.extra.PROVISIONING_DEVICE_ADMIN_COMPONENT_NAME"
                ) + "\n" +
                        "android.app.extra.PROVISIONING_DEVICE_ADMIN_PACKAGE_DOWNLOAD_LOCATION" + "=" + jsonObject.getString(
                    "android.app.extra.PROVISIONING_DEVICE_ADMIN_PACKAGE_DOWNLOAD_LOCATION"
                ) + "\n" +
                        "android.app.extra.PROVISIONING_ADMIN_EXTRAS_BUNDLE" + "=" + logicValue + "\n" +
                        "android.app.extra.PROVISIONING_DEVICE_ADMIN_SIGNATURE_CHECKSUM" + "=" + jsonObject.getString(
                    "android.app.extra.PROVISIONING_DEVICE_ADMIN_SIGNATURE_CHECKSUM"
                ) + "\n" +
                        "android.app.extra.PROVISIONING_SKIP_ENCRYPTION" + "=" + jsonObject.getString(
                    "android.app.extra.PROVISIONING_SKIP_ENCRYPTION"
                ) + "\n" +
                        "android.app.extra.PROVISIONING_LEAVE_ALL_SYSTEM_APPS_ENABLED" + "=" + jsonObject.getString(
                    "android.app.extra.PROVISIONING_LEAVE_ALL_SYSTEM_APPS_ENABLED"
                )
            // The Wi-Fi lines are added only when the flag is present and true; a missing flag
            // counts as false, and then the SSID, security type and password are neither read nor
            // required.
            val wifiHidden = jsonObject.optBoolean(NfcConstants.WIFI_HIDDEN, false)
            if (wifiHidden) {
                dataPayLoadForNFC += "\n" + "android.app.extra.PROVISIONING_WIFI_SSID" + "=" + jsonObject.getString(
                    "android.app.extra.PROVISIONING_WIFI_SSID"
                ) + "\n" +
                        "android.app.extra.PROVISIONING_WIFI_SECURITY_TYPE" + "=" + jsonObject.getString(
                    "android.app.extra.PROVISIONING_WIFI_SECURITY_TYPE"
                ) + "\n" +
                        "android.app.extra.PROVISIONING_WIFI_PASSWORD" + "=" + jsonObject.getString(
                    "android.app.extra.PROVISIONING_WIFI_PASSWORD"
                )
            }
            // US-ASCII gives one byte per character, and String.toByteArray replaces unmappable
            // characters with '?', so the logged size equals the payload's character count.
            val encoderCharset: Charset = Charset.forName("US-ASCII")
            val bytes: ByteArray = dataPayLoadForNFC.toByteArray(encoderCharset)
            val message: String = "Tag writing data size :" + bytes.size
            MDMLogger.info("EnrollmentUtil::getNdefMessageForNFCTag", message
            )
            // The payload is encoded again with the same charset, so the record holds exactly the
            // bytes counted above.
            var provisioningRecord = NdefRecord.createMime(
                NfcConstants.NFC_PROVISIONING_MIMETYPE,
                dataPayLoadForNFC.toByteArray(Charset.forName("US-ASCII"))
            )

            // The message wraps this single record, so any reader of the tag gets the whole
            // payload from one MIME record.
            return if (null != provisioningRecord) {
                NdefMessage(provisioningRecord);
            } else {
                null
            }
        } catch (e: Exception) {
            // Every failure, whether a JSON error, a missing key or a record error, ends here: it
            // is logged, reported as an event and turned into a null result.
            MDMLogger.error("Ndef message getting for NFC tag error: ", e.toString())
            // The exception text is attached under the "error" key, so the tracked event shows
            // which step failed.
            TrackingService.addEventWithMap(
                "NFC_Enrollment",
                "NFC_Enrollment_Data_Serialization_Error",
                hashMapOf("error" to e.toString())
            )
            return null
        }
    }
}
