/*
 * A failed authentication, given as the prompt's error code and message.
 */
package com.calvodex.uem.framework.security.deviceauthentication.data

data class AuthErrorHandler(val code: Int, val errorMsg: String)
