package com.zoho.applock

/** Stand-in for the app-lock SDK's listener (not obtainable here). */
interface AppLockListener {
    fun maxAttemptsReached(attemptedCount: Int)
    fun forgotPin(attemptedCount: Int)
    fun successAttempt(AttemptCount: Int)
    fun durationStatus(int: Int)
    fun passcodeOn()
    fun passcodeOff()
    fun passcodeOnboardOn()
    fun fingerprintOn()
    fun fingerprintOff()
    fun passcodeChange()
    fun onAutoUnlocked()
}
