package com.calvodex.uem.mdm.ui.devicedetails

import com.calvodex.uem.framework.model.datamodels.apiresponse.ErrorHandler

/** Told how an action a dialog sent came out: the server's answer, or the error. */
interface OnActionBtnClick {
    fun onActionSuccess(itemId: Int, jsonObjectString: String)
    fun onActionFailed(itemId: Int, errorHandler: ErrorHandler?)
}
