/*
 * Snackbar colour schemes; ERROR is a red background with white text.
 */
package com.calvodex.uem.uisdk.snackbar

import com.calvodex.uem.uisdk.R

/**
 * Both values are color resource ids, background first, then text.
 */
enum class SnackBarType(val bgColor: Int, val textColor: Int) {
    ERROR(R.color.red, R.color.white)
}
