/*
 * Maps each snackbar category to the colour resources that SnackBarBuilder applies as background
 * and text colour.
 */
package com.calvodex.uem.mdm.helper.snackbar

import com.calvodex.uem.mdm.R

enum class SnackBarType(val bgColor:Int,val textColor:Int) {
    WARNING(R.color.warning_yellow,R.color.black),
    ERROR(R.color.red,R.color.white),
    SUCCESS(R.color.action_success,R.color.white)
}
