/*
 * Fetches notification payloads for a user, stores them with an expiry time through the shared
 * DBHelper, shows them, and posts feedback on them. getInstance must run first, because it sets
 * dbHelper, which the storage methods dereference with !!. On the main thread, fetching and
 * feedback move to a coroutine; elsewhere they block the caller.
 */
package com.zoho.accounts.zohoaccounts

import android.content.Context
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import com.zoho.accounts.zohoaccounts.mics.ButtonCallback
import com.zoho.accounts.zohoaccounts.mics.MicsPayLoadData
import com.zoho.accounts.zohoaccounts.networking.IAMNetworkResponse
import com.zoho.accounts.zohoaccounts.networking.NetworkingUtil
import java.util.HashMap
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

class MicsHandler : CoroutineScope {
    private val job = Job()

    companion object {
        var dbHelper: DBHelper? = null
        private var micsHandler: MicsHandler? = null

        // Creates the singleton and dbHelper only on the first call, so later calls reuse the
        // DBHelper built from the first context passed.
        @JvmStatic
        fun getInstance(appContext: Context): MicsHandler {
            if (micsHandler == null) {
                micsHandler = MicsHandler()
                dbHelper = DBHelper.getInstance(appContext)
            }
            return micsHandler!!
        }
    }

    fun getPayLoadFromDB(userData: UserData): String {
        return dbHelper!!.getPayloadFromDB(userData)
    }

    /**
     * Returns the result of Util.checkForPayloadExpiry; when it is false, the stored payload is
     * replaced by an empty one with expiry 1 as a side effect.
     */
    fun checkForPayLoadExpiry(userData: UserData): Boolean {
        val expiry = dbHelper!!.getPayloadExpiry(userData)

        val isValid = Util.checkForPayloadExpiry(expiry)

        if (!isValid) {
            storePayloadInDB("", 1, userData)
        }
        return isValid
    }

    fun fetchAndStoreData(context: AppCompatActivity, language: String, userData: UserData, callback: IAMTokenCallback?) {

        val paramsMap = HashMap<String, String>()
        paramsMap["Language"] = language
        paramsMap["platform"] = "android"
        val url = URLUtils.getMicsNotificationURL(context, userData, paramsMap)
        val impl = IAMOAuth2SDKImpl.getInstance(context)
        val header = impl.getNewHeader(userData)

        // The header is built before this check; on the main thread the request moves to a
        // GlobalScope coroutine, and elsewhere it runs synchronously below.
        if (Util.isMainThread()) {
            GlobalScope.launch { fetchAndStoreDataInBackground(header, context, url, this@MicsHandler, userData, callback) }
        } else {
            if (Util.isValidHeader(header)) {
                val iamNetworkResponse = NetworkingUtil.getInstance(context)?.get(url, header)

                storePayloadData(userData, iamNetworkResponse!!, callback)
            } else
                callback?.onTokenFetchFailed(Util.getErrorCode(header["header_error"]))
        }
    }

    internal fun storePayloadData(currentUser: UserData, iamNetworkResponse: IAMNetworkResponse, callBack: IAMTokenCallback?) {
        if (iamNetworkResponse.isSuccess) {
            val jsonObject = iamNetworkResponse.response
            if (jsonObject.has("NotificationDetails")) {
                try {
                    // AboutToExpireIn counts seconds from now, so a value of 300 gives expiryTime
                    // = now + 300000 ms. A missing key yields an empty string, so toInt throws and
                    // the catch reports the error.
                    val secsAboutToExpire = jsonObject.optString("AboutToExpireIn").toInt()
                    val currentTime = System.currentTimeMillis()
                    val expiryTime = currentTime + secsAboutToExpire * 1000L
                    // The whole response JSON is stored, not only the NotificationDetails part.
                    val payload = jsonObject.toString()
                    storePayloadInDB(payload, expiryTime, currentUser)
                } catch (e: Exception) {
                    val iamErrorCode = Util.getErrorCode(e)
                    iamErrorCode.trace = Throwable(e)
                    callBack?.onTokenFetchFailed(iamErrorCode)
                }
            } else {
                // A successful response without NotificationDetails and a failed response both
                // report no_pending_notification.
                if (callBack != null) {
                    callBack.onTokenFetchFailed(IAMErrorCodes.no_pending_notification)
                }
            }
        } else {
            if (callBack != null) {
                callBack.onTokenFetchFailed(IAMErrorCodes.no_pending_notification)
            }
        }
    }

    private fun storePayloadInDB(payload: String, expiryTime: Long, currentUser: UserData) {
        dbHelper!!.storePayloadInDB(payload, expiryTime, currentUser)
    }

    /**
     * The stored payload is cleared only after show returns, so a parse or show error leaves it
     * stored and is passed to callBack instead.
     */
    fun showStoredData(activity: AppCompatActivity, userData: UserData, response: String, callBack: IAMTokenCallback?, view: WebView?, buttonCallback: ButtonCallback?) {
        try {
            val payLoadJson = JSONObject(response)
            val micsPayLoadData = MicsPayLoadData(payLoadJson, userData)
            micsPayLoadData.show(activity, view, buttonCallback)
            storePayloadInDB("", 1, userData)
        } catch (e: Exception) {
            val iamErrorCode = Util.getErrorCode(e)
            iamErrorCode.trace = Throwable(e)
            if (callBack != null) {
                callBack.onTokenFetchFailed(iamErrorCode)
            }
        }
    }

    fun sendFeedbackForNotification(context: Context, feedback: String, promotionId: String, userData: UserData) {
        val impl = IAMOAuth2SDKImpl.getInstance(context)
        val paramsMap = HashMap<String, String>()
        paramsMap["feedback"] = feedback
        paramsMap["promotionid"] = promotionId
        val url: String = URLUtils.getMicsNotificationURL(context, userData, paramsMap)

        // On the main thread the POST runs on Dispatchers.IO inside a GlobalScope coroutine, and
        // its result is handled on Dispatchers.Main; an invalid header skips the request on both
        // paths.
        if (Util.isMainThread()) {
            GlobalScope.launch {
                val header = impl.getNewHeader(userData)
                if (Util.isValidHeader(header)) {
                    val iamNetworkResponse = withContext(Dispatchers.IO) {
                        NetworkingUtil.getInstance(context)?.post(url, header)
                    }
                    withContext(Dispatchers.Main) {
                        iamNetworkResponse?.let { showRecordNotificationToApp(it) }
                    }
                }
            }
        } else {
            val header = impl.getNewHeader(userData)
            if (Util.isValidHeader(header)) {
                val closePromotionResponse = NetworkingUtil.getInstance(context)?.post(url, header)
                showRecordNotificationToApp(closePromotionResponse!!)
            }
        }
    }

    /**
     * Logs a success line only when the response succeeded and carries a status field; other
     * responses are ignored.
     */
    internal fun showRecordNotificationToApp(iamNetworkResponse: IAMNetworkResponse) {
        if (iamNetworkResponse.isSuccess) {
            if (iamNetworkResponse.response.has("status"))
                Log.d("Record Notification Success")
        }
    }

    /**
     * Coroutines launched on this scope run on Dispatchers.IO as children of job.
     */
    override val coroutineContext: CoroutineContext
        get() = job + Dispatchers.IO
}
