package com.calvodex.uem.mdm.ui.actionslist

import android.content.Context
import android.os.Handler
import com.calvodex.uem.framework.model.datamodels.apiresponse.ApiResponse
import com.calvodex.uem.framework.model.datamodels.apiresponse.ErrorHandler
import com.calvodex.uem.framework.model.datamodels.apiresponse.SuccessResponse
import com.calvodex.uem.mdm.helper.log.MDMLogger
import com.calvodex.uem.mdm.repository.MDMRepository
import com.calvodex.uem.module.mdm.helper.MDMEnumTypes
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.util.concurrent.atomic.AtomicBoolean

class RecentCommandsHandler(private val context: Context,
                                 internal val handler: Handler
) {

    /**
     * Polls every delay milliseconds (default 10 s) until the command reports SUCCESS or FAILED.
     */
    fun checkAndCallRecentCommands(deviceId: String,delay:Long=10000,
                                        networkCallback: ((Int)-> Unit)?=null) {
        // Whichever comes first, the command's end or the two-minute limit, reports once and
        // cancels the other; other callbacks posted to the handler are left alone.
        val finished = AtomicBoolean(false)
        lateinit var timeout: Runnable
        // An object rather than a lambda, so that `this` is this Runnable and can re-post itself
        // for the next poll.
        val poll = object: Runnable {
            override fun run() {
                checkForRecentCommand(deviceId){ code->
                    if(code == MDMEnumTypes.MDMActionHistory.SUCCESS.actionStatusCode || code == MDMEnumTypes.MDMActionHistory.FAILED.actionStatusCode){
                        if (finished.compareAndSet(false, true)) {
                            handler.removeCallbacks(timeout)
                            networkCallback?.invoke(code)
                        }
                    }else if (!finished.get()){
                        // command still pending, poll again
                        handler.postDelayed(this,delay)
                    }
                }
            }
        }
        // stop polling and report failure after two minutes
        timeout = Runnable {
            if (finished.compareAndSet(false, true)) {
                handler.removeCallbacks(poll)
                networkCallback?.invoke(MDMEnumTypes.MDMActionHistory.FAILED.actionStatusCode)
            }
        }
        handler.postDelayed(poll,delay)
        handler.postDelayed(timeout,120000)
    }

    fun checkForRecentCommand(deviceId:String, networkCallback : ((Int)-> Unit)? = null){
        // Runs the request on the IO dispatcher, off the calling thread.
        CoroutineScope(Dispatchers.IO).launch {
            MDMRepository.getInstance(context).getMDMRecentCommand(deviceId, object: ApiResponse{
                override fun onSuccess(apiResponse: SuccessResponse) {
                    val responseObj = JSONObject(apiResponse.actualMessage)
                    // A missing status_code counts as FAILED, which ends the polling.
                    val statusCode = responseObj.optInt("status_code", MDMEnumTypes.MDMActionHistory.FAILED.actionStatusCode)
                    responseObj.getString("command_name")
                    networkCallback?.invoke(statusCode)
                }

                // Any request error is reported as FAILED, so polling stops instead of retrying.
                override fun onFailure(errorHandler: ErrorHandler) {
                    MDMLogger.error("MapViewModel", "fetch recent command ${errorHandler.actualError}")
                    networkCallback?.invoke(MDMEnumTypes.MDMActionHistory.FAILED.actionStatusCode)
                }

            }, emptyMap(),emptyMap())
        }
    }
}
