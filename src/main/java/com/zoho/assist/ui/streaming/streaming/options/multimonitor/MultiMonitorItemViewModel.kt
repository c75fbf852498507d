/*
 * Binds one monitor tile: the monitor's index as text, a tap that forwards the Monitor to
 * clickListener, and a background that uses the selected image when the index equals
 * currentMonitor. currentMonitor sits in the companion, so every tile shares one value. It starts
 * at 1 and is written by the monitor pickers.
 */
package com.zoho.assist.ui.streaming.streaming.options.multimonitor

import android.app.Application
import android.util.Log
import android.view.View
import com.zoho.assist.ui.streaming.R
import com.zoho.assist.ui.streaming.model.Monitor
import com.zoho.base.BaseViewModel

class MultiMonitorItemViewModel(private val monitor:Monitor,application: Application) : BaseViewModel(application) {

    companion object{
        var currentMonitor=1
    }

    var clickListener:((Monitor)->Unit)? = null
    fun getMonitorIndex()=monitor.index.toString()



    fun onItemClicked(view: View) {
        Log.d("Clicked",monitor.index.toString())
        clickListener?.invoke(monitor)
    }

    fun getBackgroundDrawable():Int {
        if(currentMonitor==monitor.index){
            return R.drawable.monitor_image_selected
        }else{
            return R.drawable.monitor_image
        }
    }


}
