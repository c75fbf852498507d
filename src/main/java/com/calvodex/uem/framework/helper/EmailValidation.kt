package com.calvodex.uem.framework.helper

import android.util.Patterns

/** True for a well-formed email address such as "name@example.com". */
fun String.isValidEmailId(): Boolean = isNotBlank() && Patterns.EMAIL_ADDRESS.matcher(trim()).matches()
