/*
 * Shows Material snackbars: either a plain short one on a given view, or one styled from a
 * SnackBarData entry on a remembered anchor view. The single lazy instance keeps that anchor in
 * snackBarView, so setDisplaySnackBarView or the view-taking overload must run before the
 * data-only overload. Without an anchor, that overload returns null and shows nothing. The anchor
 * stays held until it is replaced.
 */
package com.calvodex.uem.mdm.helper.snackbar

import android.view.View
import androidx.core.content.res.ResourcesCompat
import com.google.android.material.snackbar.Snackbar

class SnackBarBuilder private constructor() {

    private var snackBarView: View?=null

    companion object {
        private val snackBarBuilder: SnackBarBuilder by lazy {
            SnackBarBuilder()
        }

        val instance: SnackBarBuilder
            get() = snackBarBuilder
    }

    fun setDisplaySnackBarView(snackBarView: View){
        snackBarBuilder.snackBarView = snackBarView
    }

    fun buildSnackBar(view: View,message:String){
        Snackbar.make(view, message, Snackbar.LENGTH_SHORT).show()
    }

    /**
     * This replaces the remembered anchor, so later data-only calls also show on this view.
     */
    fun buildSnackBarWithData(view: View,snackBarData: SnackBarData){
        snackBarView = view
        buildSnackBarWithData(snackBarData)
    }

    /**
     * The text is errorMsg when it is not empty, otherwise the string resource in message, and the
     * colours come from the entry's SnackBarType. Example: UNKNOWN_ERROR shows its fixed English
     * text with LENGTH_LONG in ERROR colours. API_LIMIT_EXCEEDED has an empty errorMsg, so it
     * shows its resource string instead.
     */
    fun buildSnackBarWithData(snackBarData: SnackBarData):Snackbar?{
        if (snackBarView == null)
            return null
        val time = if (snackBarData.snackBarTimePeriod == SnackBarTimePeriod.LONG)
            Snackbar.LENGTH_LONG
        else {
            Snackbar.LENGTH_SHORT
        }
        val errorMsg = if (snackBarData.type == SnackBarType.ERROR){
            snackBarData.errorMsg.ifEmpty {
                snackBarView?.context!!.getString(snackBarData.message)
            }
        } else {
            snackBarData.errorMsg.ifEmpty {
                snackBarView?.context!!.getString(snackBarData.message)
            }
        }
        val snackBar = Snackbar.make(snackBarView!!, errorMsg, time)
        snackBar.setBackgroundTint(ResourcesCompat.getColor(snackBarView!!.context.resources,snackBarData.type.bgColor,null))
        snackBar.setTextColor(ResourcesCompat.getColor(snackBarView!!.context.resources,snackBarData.type.textColor,null))
        snackBar.show()
        return snackBar
    }

}
