/*
 * Polls the repository for a device's most recent command status until it reports success or
 * failure, then passes that status code to an optional callback. checkAndCallRecentCommands
 * schedules polls on the supplied Handler, and each poll goes through checkForRecentCommand, which
 * fetches on an IO coroutine and maps any error to the failed code. A shared AtomicBoolean makes
 * sure that whichever comes first, a final result or the timeout, reports only once.
 */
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
     * With the default delay of 10000 ms, the first poll runs after 10 s and each later poll 10 s
     * after the previous response, so about a dozen polls fit before the timeout fires.
     */
    fun checkAndCallRecentCommands(deviceId: String,delay:Long=10000,
                                        networkCallback: ((Int)-> Unit)?=null) {
        val finished = AtomicBoolean(false)
        handler.postDelayed(object: Runnable {
            override fun run() {
                checkForRecentCommand(deviceId){ code->
                    if(finished.get()) return@checkForRecentCommand
                    if(code == MDMEnumTypes.MDMActionHistory.SUCCESS.actionStatusCode || code == MDMEnumTypes.MDMActionHistory.FAILED.actionStatusCode){
                        // compareAndSet lets only one of this branch and the timeout invoke the
                        // callback, even if both race.
                        if(!finished.compareAndSet(false,true)) return@checkForRecentCommand
                        // This clears every pending runnable and message on the handler, including
                        // the timeout and any queued poll, so nothing fires after the result.
                        handler.removeCallbacksAndMessages(null)
                        networkCallback?.invoke(code)
                    }else{
                        // command still pending, poll again
                        handler.postDelayed(this,delay)
                    }
                }
            }
        },delay)
        // stop polling and report failure after two minutes
        handler.postDelayed({
             if(!finished.compareAndSet(false,true)) return@postDelayed
             handler.removeCallbacksAndMessages(null)
             networkCallback?.invoke(MDMEnumTypes.MDMActionHistory.FAILED.actionStatusCode)
        },120000)
    }

    /**
     * Each call launches in a new coroutine scope, and a response with no status_code is read as
     * the failed code.
     */
    fun checkForRecentCommand(deviceId:String, networkCallback : ((Int)-> Unit)? = null){
        CoroutineScope(Dispatchers.IO).launch {
            MDMRepository.getInstance(context).getMDMRecentCommand(deviceId, object: ApiResponse{
                override fun onSuccess(apiResponse: SuccessResponse) {
                    val responseObj = JSONObject(apiResponse.actualMessage)
                    val statusCode = responseObj.optInt("status_code", MDMEnumTypes.MDMActionHistory.FAILED.actionStatusCode)
                    responseObj.getString("command_name")
                    networkCallback?.invoke(statusCode)
                }

                override fun onFailure(errorHandler: ErrorHandler) {
                    MDMLogger.error("MapViewModel", "fetch recent command ${errorHandler.actualError}")
                    networkCallback?.invoke(MDMEnumTypes.MDMActionHistory.FAILED.actionStatusCode)
                }

            }, emptyMap(),emptyMap())
        }
    }
}
