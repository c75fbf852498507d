/*
 * Callback contract for an action request's outcome, keyed by the action id: the raw JSON reply on
 * success, or an optional error.
 */
package com.calvodex.uem.mdm.ui.devicedetails

import com.calvodex.uem.framework.model.datamodels.apiresponse.ErrorHandler

/**
 * The outcome of an action dialog's request, with the dialog's action id: the server's answer on
 * success, the error (null when there is none to tell) on failure.
 */
interface OnActionBtnClick {
    fun onActionSuccess(itemId: Int, jsonObjectString: String)

    fun onActionFailed(itemId: Int, errorHandler: ErrorHandler?)
}
