/*
 * Event names for a user's license edition, plus one for license expiry; only standard and
 * professional carry the Registered qualifier.
 */
package com.calvodex.uem.mdm.helper.tracking.apptics.event

object LicenseEditionTracking {
    const val MDM_UNKNOWN_LICENSE_USER = "Mdm_Unknown_License_User"
    const val MDM_FREE_LICENSE_USER = "Mdm_Free_License_User"
    const val MDM_TRIAL_LICENSE_USER = "Mdm_Trial_License_User"
    const val MDM_REGISTERED_STANDARD_LICENSE_USER = "Mdm_Registered_Standard_License_User"
    const val MDM_REGISTERED_PROFESSIONAL_LICENSE_USER = "Mdm_Registered_Professional_License_User"
    const val USER_LICENSE_EXPIRED = "User_License_Expired"
}
