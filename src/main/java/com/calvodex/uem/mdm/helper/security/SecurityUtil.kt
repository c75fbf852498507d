/*
 * Reads whether app lock is on from the persisted "AppLock" boolean; false when it was never
 * stored.
 */
package com.calvodex.uem.mdm.helper.security

import com.calvodex.uem.mdm.helper.storage.MDMPersistenceHelper

object SecurityUtil {

    /** The "AppLock" flag that the app-lock listener keeps in step with the passcode. */
    fun isAppLockEnabled(): Boolean = MDMPersistenceHelper.getInstance().getBoolean("AppLock", false)
}
