/*
 * Fetches a remote config value holding a JSON object of feature switches, reads three booleans
 * from it and stores each one in persistent storage under its own key. enableAvailableFeatures
 * drives the write side: the fetch callback parses the value and hands each flag to a private
 * persist helper. The three public properties read the same storage keys back, so they report
 * false until a fetch has stored a value. Parse and storage failures are logged and never thrown
 * to callers.
 */
package com.calvodex.uem.mdm.helper.featuresconfig

import com.calvodex.uem.mdm.helper.log.MDMLogger
import com.calvodex.uem.mdm.helper.storage.MDMPersistenceHelper
import com.zoho.apptics.remoteconfig.AppticsRemoteConfig
import org.json.JSONObject

object FeaturesConfig {

    /**
     * Remote config key whose value is parsed as JSON; the next three constants are field names
     * inside that JSON.
     */
    private const val AVAILABLE_FEATURES = "availableFeatures"
    private const val NOTIFICATION_FEATURE = "notificationFtr"
    private const val NOTIFICATION_TAB = "notificationView"

    private const val MAA_UPDATE_DEFAULT = "setAsDefaultMAA"

    /**
     * A missing field counts as false and is still written, so a later config without a field
     * overwrites an earlier true; for example {"notificationFtr":true} stores true, false, false.
     * A null value only logs and leaves storage unchanged.
     */
    fun enableAvailableFeatures() {
        return AppticsRemoteConfig.fetchValue(
            AVAILABLE_FEATURES,
            { configValue ->
                configValue?.let {
                    // This catch mainly covers malformed JSON, because each persist helper catches
                    // its own storage errors.
                    try {
                        val config = JSONObject(configValue)

                        persistNotificationAvailable(
                            value = config.optBoolean(NOTIFICATION_FEATURE, false)
                        )

                        persistNotificationViewAvailable(
                            value = config.optBoolean(NOTIFICATION_TAB, false)
                        )

                        persistedMAADefaultUpdateAvailable(
                            value = config.optBoolean(MAA_UPDATE_DEFAULT, false)
                        )

                        MDMLogger.info(
                            tag = "FeaturesConfig",
                            msg = "remote config value $config"
                        )
                    } catch (exception: Exception) {
                        MDMLogger.error(
                            tag = "FeaturesConfig",
                            msg = "exception in parsing $exception"
                        )
                    }
                } ?: MDMLogger.error(
                    tag = "FeaturesConfig",
                    msg = "Features config value is empty"
                )
            }
        )
    }

    /**
     * Each helper swallows and logs its own exception, so one failed write does not stop the flags
     * that follow.
     */
    private fun persistNotificationAvailable(value: Boolean) = try {
        MDMPersistenceHelper.getInstance().putBoolean("Notification_Feature", value)
    } catch (exception: Exception) {
        MDMLogger.error(tag = "NotificationUtility", msg = "persistNotificationAvailable: $exception")
    }

    private fun persistNotificationViewAvailable(value: Boolean) = try {
        MDMPersistenceHelper.getInstance().putBoolean("Notification_Tab_View_Feature", value)
    } catch (exception: Exception) {
        MDMLogger.error(tag = "NotificationUtility", msg = "persistNotificationViewAvailable: $exception")
    }

    private fun persistedMAADefaultUpdateAvailable(value: Boolean) = try {
        MDMPersistenceHelper.getInstance().putBoolean("MAA_UPDATE_DEFAULT_INSTANCE", value)
    } catch (exception: Exception) {
        MDMLogger.error(tag = "EnrollmentUtility", msg = "persistedMAADefaultUpdateAvailable: $exception")
    }

    /**
     * Reads the key written by persistedMAADefaultUpdateAvailable(value); false if it was never
     * stored or the read throws.
     */
    val persistedMAADefaultUpdateAvailable: Boolean
        get() = try {
            MDMPersistenceHelper.getInstance().getBoolean("MAA_UPDATE_DEFAULT_INSTANCE", false)
        } catch (exception: Exception) {
            MDMLogger.error(tag = "EnrollmentUtility", msg = "getPersistedMAADefaultUpdateAvailable: $exception")
            false
        }

    /**
     * Backed by the key that persistNotificationAvailable writes; false by default or on a read
     * error.
     */
    val persistedNotificationAvailable: Boolean
        get() = try {
            MDMPersistenceHelper.getInstance().getBoolean("Notification_Feature", false)
        } catch (exception: Exception) {
            MDMLogger.error(tag = "NotificationUtility", msg = "persistNotificationAvailable: $exception")
            false
        }

    /**
     * Backed by the key that persistNotificationViewAvailable(value) writes; false by default or
     * on a read error.
     */
    val persistNotificationViewAvailable: Boolean
        get() = try {
            MDMPersistenceHelper.getInstance().getBoolean("Notification_Tab_View_Feature", false)
        } catch (exception: Exception) {
            MDMLogger.error(tag = "NotificationUtility", msg = "persistNotificationAvailable: $exception")
            false
        }
}
