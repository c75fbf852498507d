/*
 * Exposes one file transfer's state to a data-bound list row: its name, size, time left, progress,
 * status text, and which views and icons show. The string "0" in transferTimeRemaining marks a
 * finished transfer. It hides the time text, makes the progress bar invisible, swaps the cancel
 * icon for a tick, and shows and plays the completed animation. A progress of 100 shows the open
 * button and switches the status to past tense. Row taps go out through openClicked, which opens
 * the file's uri, and cancelClicked, which hands the file to cancelCallback.
 */
package com.zoho.assist.ui.streaming.streaming.options.filetransfer.viewmodel

import android.app.Application
import android.view.View
import android.widget.ImageView
import androidx.databinding.BindingAdapter
import androidx.lifecycle.AndroidViewModel
import com.airbnb.lottie.LottieAnimationView
import com.zoho.asissttechnician.model.AssistFile
import com.zoho.asissttechnician.model.FileTransferMode
import com.zoho.assist.ui.streaming.CommonUtils
import com.zoho.assist.ui.streaming.R
import com.zoho.assist.extensions.openFile

class FileTransferRowViewModel (private val fileTransfer : AssistFile, var app: Application) : AndroidViewModel(app){

    /**
     * Set by the code that builds the row; while it is null, cancelClicked does nothing.
     */
    var cancelCallback:((AssistFile)->Unit)? = null

    fun getFileName() = fileTransfer?.name

    fun getFileSize():String = com.zoho.asissttechnician.util.getFileSize(fileTransfer.size)

    fun getTransferTimeRemaining():String{
        // A null time means there is no estimate yet, so a fixed "estimating" string is shown and
        // convertToMinsSecs is not called.
        return if(fileTransfer.transferTimeRemaining == null){
            app.getString(R.string.remote_support_file_estimating_time_left)
        }else{
            CommonUtils.convertToMinsSecs(fileTransfer.transferTimeRemaining!!)
        }
    }

    fun getTransferTimeVisibility():Int{
        // This compares against the string "0", not a number; a null time still counts as visible.
        return if(fileTransfer.transferTimeRemaining == "0"){
            View.GONE
        }else{
            View.VISIBLE
        }
    }

    fun getProgressBarVisibility():Int{
        return if(fileTransfer.transferTimeRemaining == "0"){
            View.INVISIBLE
        }else{
            View.VISIBLE
        }
    }

    fun getCancelButtonSrc():Int{
        return if(fileTransfer.transferTimeRemaining == "0"){
            R.drawable.selected_tick_mark
        }else{
            R.drawable.ic_close_black
        }
    }

    fun getTransferProgress():Int{
        return fileTransfer.transferProgress
    }

    fun getOpenButtonVisibility():Int{
        // Only exactly 100 shows the button; at 99 it is INVISIBLE, so it still takes up space in
        // the layout.
        return if(fileTransfer.transferProgress == 100)
            View.VISIBLE
        else
            View.INVISIBLE
    }

    fun getFiletransferStatus():String{
        // A cancelled transfer wins over mode. Otherwise the mode picks send or receive wording
        // and progress 100 picks past or ongoing tense; any other mode gives an empty string.
        return when {
            fileTransfer.isStopped -> {
                app.resources.getString(R.string.remote_support_common_cancelled)
            }
            fileTransfer.transferMode == FileTransferMode.SEND -> {
                if (fileTransfer.transferProgress == 100){
                    app.resources.getString(R.string.remote_support_file_sent_file)
                }else{
                    app.resources.getString(R.string.remote_support_file_sending_file)
                }
            }
            fileTransfer.transferMode == FileTransferMode.RECEIVE -> {
                if (fileTransfer.transferProgress == 100){
                    app.resources.getString(R.string.remote_support_file_received_file)
                }else{
                    app.resources.getString(R.string.remote_support_file_receiving_file)
                }
            }
            else -> {
                ""
            }
        }
    }

    fun getCompletedAnimationVisibility():Int{
        return if(fileTransfer.transferTimeRemaining == "0"){
            View.VISIBLE
        }else{
            View.INVISIBLE
        }
    }

    fun getCompletedAnimationPlayActivation():Boolean{
        // The "== true" turns a null time into false, so the animation is paused rather than
        // played.
        return if(fileTransfer.transferTimeRemaining?.equals("0") == true){
            true
        }else{
            false
        }
    }

    fun openClicked(view: View) {
        // Without a uri nothing happens; a null name is passed on as an empty string.
        fileTransfer.uri?.let {uri->
            app.openFile(uri, fileTransfer.name ?: "")
        }
    }

    fun cancelClicked(view: View) {
        cancelCallback?.invoke(fileTransfer)
    }
}

@BindingAdapter("android:src")
fun setImageResource(imageView: ImageView, resource: Int) {
    // A resource of 0 is skipped, so the view keeps whatever image it already had.
    if (resource != 0) {
        imageView.setImageResource(resource)
    }
}

@BindingAdapter("lottie_playAnimation")
fun setLottiePlay(lottieView: LottieAnimationView, play: Boolean) {
    // False pauses the animation where it is instead of resetting it.
    if (play) {
        lottieView.playAnimation()
    } else {
        lottieView.pauseAnimation()
    }
}
