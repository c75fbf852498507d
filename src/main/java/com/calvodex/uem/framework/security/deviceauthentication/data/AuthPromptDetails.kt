package com.calvodex.uem.framework.security.deviceauthentication.data

/** The texts of the re-authentication prompt; the negative button only shows on the biometric prompt. */
data class AuthPromptDetails(
    val title: String,
    val description: String,
    val negativeButtonText: String
)
