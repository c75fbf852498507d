/*
 * Turns the outcome of a profile action into one analytics event in the "MDM" category. The event
 * name is built from three inputs: the status, the action type, and whether several resources were
 * involved. Callers pass a sealed ActionStatus value, and only Failed carries data. Its server
 * error text is attached to the event under the "Error" key. Each call to track records exactly
 * one event through TrackingService.
 */
package com.calvodex.uem.mdm.helper.tracking

import com.calvodex.uem.framework.apptics.event_tracker.TrackingService
import com.calvodex.uem.framework.model.datamodels.apiresponse.ErrorModel

object ActionTracker {

    /**
     * The event name follows the pattern action, then "Multiple" when multipleResources is true,
     * then "Profile", then the status. For example, ASSOCIATE_DEVICE with Success and true gives
     * "Associate_Device_Multiple_Profile_Success". With false it gives
     * "Associate_Device_Profile_Success". T plays no part in the result; it only lets any
     * ActionStatus be passed.
     */
    fun <T> track(actionStatus: ActionStatus<T>, actionType: ActionType, multipleResources: Boolean) {
        // The three branches cover every subclass of ActionStatus. A new status needs its own
        // branch here.
        when (actionStatus) {
            is ActionStatus.Success -> {
                // Every ActionType value has a branch in each of the three status blocks. A new
                // action type must be added to all three, or its events are never recorded.
                when (actionType) {
                    ActionType.DISASSOCIATE_GROUP -> if (multipleResources) TrackingService.addEvent(
                        "MDM",
                        "Disassociate_Group_Multiple_Profile_Success"
                    ) else TrackingService.addEvent(
                        "MDM",
                        "Disassociate_Group_Profile_Success"
                    )

                    ActionType.DISASSOCIATE_DEVICE -> if (multipleResources) TrackingService.addEvent(
                        "MDM",
                        "Disassociate_Device_Multiple_Profile_Success"
                    ) else TrackingService.addEvent(
                        "MDM",
                        "Disassociate_Device_Profile_Success"
                    )

                    ActionType.ASSOCIATE_DEVICE -> if (multipleResources) TrackingService.addEvent(
                        "MDM",
                        "Associate_Device_Multiple_Profile_Success"
                    ) else TrackingService.addEvent(
                        "MDM",
                        "Associate_Device_Profile_Success"
                    )

                    ActionType.ASSOCIATE_GROUP -> if (multipleResources) TrackingService.addEvent(
                        "MDM",
                        "Associate_Group_Multiple_Profile_Success"
                    ) else TrackingService.addEvent(
                        "MDM",
                        "Associate_Group_Profile_Success"
                    )

                    // Upgrade names have no Group or Device part, so the single-resource success
                    // event is "Upgrade_Profile_Success".
                    ActionType.UPGRADE_PROFILE -> if (multipleResources) TrackingService.addEvent(
                        "MDM",
                        "Upgrade_Multiple_Profile_Success"
                    ) else TrackingService.addEvent(
                        "MDM",
                        "Upgrade_Profile_Success"
                    )
                }

            }

            is ActionStatus.Confirmed -> {
                // Confirmed events use the same names as success events, with "Confirmed" as the
                // suffix. They go through the plain addEvent, with no extra data.
                when (actionType) {
                    ActionType.DISASSOCIATE_GROUP -> if (multipleResources) TrackingService.addEvent(
                        "MDM",
                        "Disassociate_Group_Multiple_Profile_Confirmed"
                    ) else TrackingService.addEvent(
                        "MDM",
                        "Disassociate_Group_Profile_Confirmed"
                    )

                    ActionType.DISASSOCIATE_DEVICE -> if (multipleResources) TrackingService.addEvent(
                        "MDM",
                        "Disassociate_Device_Multiple_Profile_Confirmed"
                    ) else TrackingService.addEvent(
                        "MDM",
                        "Disassociate_Device_Profile_Confirmed"
                    )

                    ActionType.ASSOCIATE_DEVICE -> if (multipleResources) TrackingService.addEvent(
                        "MDM",
                        "Associate_Device_Multiple_Profile_Confirmed"
                    ) else TrackingService.addEvent(
                        "MDM",
                        "Associate_Device_Profile_Confirmed"
                    )

                    ActionType.ASSOCIATE_GROUP -> if (multipleResources) TrackingService.addEvent(
                        "MDM",
                        "Associate_Group_Multiple_Profile_Confirmed"
                    ) else TrackingService.addEvent(
                        "MDM",
                        "Associate_Group_Profile_Confirmed"
                    )

                    ActionType.UPGRADE_PROFILE -> if (multipleResources) TrackingService.addEvent(
                        "MDM",
                        "Upgrade_Multiple_Profile_Confirmed"
                    ) else TrackingService.addEvent(
                        "MDM",
                        "Upgrade_Profile_Confirmed"
                    )
                }

            }

            is ActionStatus.Failed -> {
                // The smart cast to Failed gives access to errorModel. The same message is sent
                // with whichever failed event is chosen below.
                val errorMessage = actionStatus.errorModel.serverError.actualError
                when (actionType) {
                    // Failures go through addEventWithMap, so each failed event carries a
                    // one-entry map of "Error" to the server's error text.
                    ActionType.DISASSOCIATE_GROUP -> if (multipleResources) TrackingService.addEventWithMap(
                        "MDM",
                        "Disassociate_Group_Multiple_Profile_Failed",
                        hashMapOf("Error" to errorMessage)
                    ) else TrackingService.addEventWithMap(
                        "MDM",
                        "Disassociate_Group_Profile_Failed",
                        hashMapOf("Error" to errorMessage)
                    )

                    ActionType.DISASSOCIATE_DEVICE -> if (multipleResources) TrackingService.addEventWithMap(
                        "MDM",
                        "Disassociate_Device_Multiple_Profile_Failed",
                        hashMapOf("Error" to errorMessage)
                    ) else TrackingService.addEventWithMap(
                        "MDM",
                        "Disassociate_Device_Profile_Failed",
                        hashMapOf("Error" to errorMessage)
                    )

                    ActionType.ASSOCIATE_DEVICE -> if (multipleResources) TrackingService.addEventWithMap(
                        "MDM",
                        "Associate_Device_Multiple_Profile_Failed",
                        hashMapOf("Error" to errorMessage)
                    ) else TrackingService.addEventWithMap(
                        "MDM",
                        "Associate_Device_Profile_Failed",
                        hashMapOf("Error" to errorMessage)
                    )

                    ActionType.ASSOCIATE_GROUP -> if (multipleResources) TrackingService.addEventWithMap(
                        "MDM",
                        "Associate_Group_Multiple_Profile_Failed",
                        hashMapOf("Error" to errorMessage)
                    ) else TrackingService.addEventWithMap(
                        "MDM",
                        "Associate_Group_Profile_Failed",
                        hashMapOf("Error" to errorMessage)
                    )

                    ActionType.UPGRADE_PROFILE -> if (multipleResources) TrackingService.addEventWithMap(
                        "MDM",
                        "Upgrade_Multiple_Profile_Failed",
                        hashMapOf("Error" to errorMessage)
                    ) else TrackingService.addEventWithMap(
                        "MDM",
                        "Upgrade_Profile_Failed",
                        hashMapOf("Error" to errorMessage)
                    )
                }
            }
        }
    }

    /**
     * These are the actions that can be tracked. Each one maps to a fixed prefix in the event
     * names above.
     */
    enum class ActionType {
        DISASSOCIATE_GROUP,
        DISASSOCIATE_DEVICE,
        ASSOCIATE_DEVICE,
        ASSOCIATE_GROUP,
        UPGRADE_PROFILE
    }

    /**
     * The out variance lets Success and Confirmed, typed with Nothing, and Failed, typed with
     * ErrorModel, all be passed where an ActionStatus of any T is expected.
     */
    sealed class ActionStatus<out T> {
        /**
         * This is a singleton with no data, so it can be compared by identity and reused for every
         * call.
         */
        object Success : ActionStatus<Nothing>()
        object Confirmed : ActionStatus<Nothing>()
        /**
         * This is the only status that carries data. track reads only serverError.actualError from
         * it.
         */
        class Failed(val errorModel: ErrorModel) : ActionStatus<ErrorModel>()
    }
}
