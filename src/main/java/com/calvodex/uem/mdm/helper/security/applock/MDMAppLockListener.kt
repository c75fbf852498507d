/*
 * A single callback; implementers decide what follows the lock screen giving up.
 */
package com.calvodex.uem.mdm.helper.security.applock

/**
 * Told when the lock screen gives up on the user: too many wrong attempts or "forgot PIN".
 */
interface MDMAppLockListener {
    fun onMaxAttemptsOrForgotPin()
}
