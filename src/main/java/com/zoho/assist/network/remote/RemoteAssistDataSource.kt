/*
 * Implements the AssistDataSource calls by sending each one through a Retrofit service interface,
 * AssistApi, and wrapping it in BaseDataSource.getResponse with a string tag and a validity lambda
 * that always returns true. Nearly every call builds a fresh Retrofit instance, and with it a
 * fresh OkHttpClient, from getRetrofitBuilder. That builder is aimed at one of three base URLs:
 * the cached TRANSFORMED_URL for the main API, a caller-supplied gateway host for file downloads,
 * or the fixed contact-us host. Every client shares one lazily created logging interceptor. Each
 * client also adds auth and user-agent headers and swaps empty successful bodies for a small JSON
 * placeholder.
 */
package com.zoho.assist.network.remote

import android.util.Log

import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory
import com.zoho.asissttechnician.AssistTechnician
import com.zoho.asissttechnician.assistutils.GeneralUtils
import com.zoho.assist.extensions.getUserAgentString
import com.zoho.assist.model.sessionhistory.ScheduleSession
import com.zoho.assist.model.unattendedcomputers.FavouriteAction
import com.zoho.assist.network.AssistDataSource
import com.zoho.assist.network.iam.IamUtils
import com.zoho.base.BaseDataSource

import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.ResponseBody
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

import java.util.concurrent.TimeUnit

class RemoteAssistDataSource private constructor(): BaseDataSource, AssistDataSource {

    /**
     * Base URL for the main API, filled from ApiUtil.getApiBaseURL on the first getAssistApi call
     * and reused for every call after that on this instance. Because it is a public var, a value
     * assigned before that first call is used instead of ApiUtil's.
     */
    var TRANSFORMED_URL: String ?= null
    /**
     * Base URL for the contact-us service; getContactUsUrl returns it unchanged.
     */
    val CREATOR_ZOHOPUBLIC = "https://creator.zohopublic.com"

    companion object {
        private lateinit var remoteDataSource: RemoteAssistDataSource
        /**
         * Each call constructs a new instance and overwrites remoteDataSource, so separate callers
         * get separate objects, each with its own TRANSFORMED_URL cache.
         */
        fun getInstance(): RemoteAssistDataSource {
            remoteDataSource = RemoteAssistDataSource()
            return remoteDataSource
        }
    }

    /**
     * Created once per instance on first use and attached to every OkHttpClient this instance
     * builds. At BASIC level it logs request and response lines only, without headers or bodies.
     */
    private val httpLoggingInterceptor : HttpLoggingInterceptor by lazy {
        HttpLoggingInterceptor().apply { level = HttpLoggingInterceptor.Level.BASIC }
    }

    override fun getUserDetails() = getResponse("api/v2/user", {
        getAssistApiService()?.getUserDetails()
    }) { true }
    /**
     * The lists are sent via List.toString, so osType listOf("a","b") goes out as "[a, b]",
     * brackets included; the recent and favourite calls further down use a different format.
     */
    override fun getFilterUnattendedComputers(fetchGroups: Boolean, osType: List<String>, status: List<String>, departmentId: String?, index: Int) = getResponse("GET_UNATTENDED_COMPUTERS_TAG", {
        getAssistApiService()?.getFilterUnattendedComputers(status = status.toString(), osType = osType.toString(), index = index, departmentId = departmentId)
    }) { true }

    override fun getFilterUnattendedComputersLive(
        fetchGroups: Boolean,
        osType: String,
        status: String,
        departmentId: String?,
        index: Int
    ) = getResponse("GET_UNATTENDED_COMPUTERS_TAG", {
        getAssistApiService()?.getFilterUnattendedComputersLive(osType, departmentId = departmentId, index = index)
    }) { true }
    override fun getUnattendedGroups(departmentId: String?) = getResponse("GET_UNATTENDED_GROUPS_TAG", {
        getAssistApiService()?.getUnattendedGroups(departmentId)
    }) { true }
    /**
     * The tag depends on the flag: fetchGroups true reports under the groups tag, otherwise under
     * the computers tag, even though the same endpoint is called either way.
     */
    override fun getFilterUnattendedComputersWithGroups(
        groups: List<String>,
        fetchGroups: Boolean,
        osType: List<String>,
        status: List<String>,
        departmentId: String?,
        index: Int
    ) = getResponse(if (fetchGroups) "GET_UNATTENDED_GROUPS_TAG" else "GET_UNATTENDED_COMPUTERS_TAG", {
        getAssistApiService()?.getFilterUnattendedComputerGroups(groups.toString(), status = status.toString(), osType = osType.toString(), index = index, departmentId = departmentId)
    }) { true }
    override fun getSearchedComputers(query: String, departmentId: String?) = getResponse("GET_UNATTENDED_COMPUTERS_TAG", {
        // An empty query skips the search endpoint and falls back to the plain filtered listing,
        // with empty status and osType strings and the default index.
        if(query == "")
            getAssistApiService()?.getFilterUnattendedComputers(status = "", osType = "", departmentId = departmentId)
        else
        getAssistApiService()?.getSearchedUnattendedComputers(query = query, departmentId = departmentId)
    }) { true }
    override fun getRecentComputers(
        departmentId: String?,
        osType: List<String>,
        status: List<String>
    ) = getResponse("GET_UNATTENDED_COMPUTERS_TAG", {
        // joinToString(",") sends listOf("a","b") as "a,b", with no brackets or spaces, unlike the
        // toString form used by the filter calls.
        getAssistApiService()?.getRecentUnattendedComputers(status = status.joinToString(","), osType = osType.joinToString(","), departmentId = departmentId)
    }) { true }
    override fun getFavouriteComputers(
        departmentId: String?,
        osType: List<String>,
        status: List<String>
    ) = getResponse("GET_UNATTENDED_COMPUTERS_TAG", {
        getAssistApiService()?.getFavouriteUnattendedComputers(status = status.joinToString(","), osType = osType.joinToString(","), departmentId = departmentId)
    }) { true }
    override fun renameUnattendedComputer(
        resourceId: String,
        nickName: String,
        departmentId: String?
    ) = getResponse("GET_UNATTENDED_COMPUTERS_TAG", {
        getAssistApiService()?.renameUnattendedComputer(resourceId,nickName,departmentId)
    }) { true }
    override fun deleteUnattendedComputer(resourceId: String, departmentId: String?) = getResponse("GET_UNATTENDED_COMPUTERS_TAG", {
        getAssistApiService()?.deleteUnattendedComputer(resourceId,departmentId)
    }) { true }
    override fun addUnattendedGroup(id: String, departmentId: String?) = getResponse("GET_UNATTENDED_COMPUTERS_TAG", {
        getAssistApiService()?.addUnattendedGroup(id,departmentId)
    }) { true }
    override fun renameUnattendedGroup(id: String, name: String, departmentId: String?) = getResponse("GET_UNATTENDED_COMPUTERS_TAG", {
        getAssistApiService()?.updateUnattendedGroup(id,name,departmentId)
    }) { true }
    override fun deleteUnattendedGroup(id: String, departmentId: String?) = getResponse("GET_UNATTENDED_COMPUTERS_TAG", {
        getAssistApiService()?.deleteUnattendedGroup(id,departmentId)
    }) { true }
    override fun getURSSessionKey(resourceId: String, departmentId: String?, platform: String)= getResponse("POST_CREATE_NEW_URS_SESSION_TAG", {
        getAssistApiService()?.getURSSessionKey(resourceId,platform,departmentId)
    }) { true }
    /**
     * Passes true as the first argument and sends no customer email or session type, unlike
     * startNewSession below, which supplies both.
     */
    override fun startRemoteSession(departmentId: String?, platform: String)= getResponse("POST_CREATE_NEW_SESSION_TAG", {
        getAssistApiService()?.startNewSession(true, platform = platform, departmentId = departmentId)
    }) { true }
    override fun startScheduledSession(
        scheduleId: String,
        contextIdentity: String,
        role: String,
        platform: String,
        departmentId: String?
    ) = getResponse("POST_CREATE_NEW_SESSION_TAG", {
        getAssistApiService()?.startScheduledSession(scheduleId,contextIdentity,role,platform,departmentId)
    }) { true }
    override fun scheduleSessionRS(scheduleSession: ScheduleSession) = getResponse("POST_SCHEDULE_SESSION_TAG", {
        getAssistApiService()?.scheduleSessionRS(scheduleSession)
    }) { true }
    override fun scheduleSessionDM(scheduleSession: ScheduleSession) = getResponse("POST_SCHEDULE_SESSION_TAG", {
        getAssistApiService()?.scheduleSessionDM(scheduleSession)
    }) { true }
    override fun updateSession(scheduleSession: ScheduleSession) = getResponse("PUT_SCHEDULE_SESSION_TAG", {
        getAssistApiService()?.updateSession(scheduleSession)
    }) { true }
    override fun deleteScheduledSession(digest: String) = getResponse("DELETE_SCHEDULE_SESSION_TAG", {
        getAssistApiService()?.deleteScheduledSession(digest)
    }) { true }
    override fun startNewSession(
        customerEmail: String,
        sessionType: String,
        platform: String,
        departmentId: String?
    ) =getResponse("START_SCHEDULE_SESSION_TAG", {
        getAssistApiService()?.startNewSession(true, customerEmail, sessionType, platform = platform, departmentId = departmentId)
    }) { true }
    override fun getSessions(index: Int, count: Int, departmentId: String?) =getResponse("GET_SESSION_TAG", {
        getAssistApiService()?.getSessions(index,count,departmentId)
    }) { true }
    override fun getSessionHistory(type: String, departmentId: String?) =getResponse("GET_SESSION_HISTORY_TAG", {
        getAssistApiService()?.getSessionHistory(type,departmentId)
    }) { true }
    override fun getFavourites() = getResponse("GET_FAVOURITES_TAG", {
        getAssistApiService()?.getFavourites()
    }) { true }
    override fun favouriteUnattendedComputer(id: String) = getResponse("FAVOURITE_COMPUTER_TAG", {
        // The id is wrapped in a FavouriteAction object before it is passed to the service,
        // whereas unFavouriteUnattendedComputer passes the bare id.
        getAssistApiService()?.favouriteUnattendedComputer(FavouriteAction(id))
    }) { true }
    override fun unFavouriteUnattendedComputer(id: String) = getResponse("UNFAVOURITE_COMPUTER_TAG", {
        getAssistApiService()?.unFavouriteUnattendedComputer(id)
    }) { true }
    override fun getSessionInfo(
        sessionKey: String,
        connectedClient: String
    ) = getResponse("GET_SESSION_INFO_TAG", {
        getAssistApiService()?.getSessionInfo(sessionKey,connectedClient)
    }) { true }
    override fun sendMailInvitationToCustomer(
        emailId: String,
        sessionId: String,
        departmentId: String?,
        sessionToken: String?,
        clientToken: String?
    ) = getResponse("MAIL_INVITATION_TO_CUSTOMER_TAG", {
        getAssistApiService()?.sendMailInvitationToCustomer(emailId,sessionId,departmentId,sessionToken,clientToken)
    }) { true }
    override fun powerOnRemoteComputer(deviceId: String) = getResponse("POWER_ON_TAG", {
        getAssistApiService()?.powerOnDevice(deviceId)
    }) { true }
    override fun setPreferredDepartment(departmentId: String) = getResponse("SET_PREFERRED_DEPARTMENT", {
        getAssistApiService()?.changeDepartment(departmentId)
    }) { true }
    override fun sendDeploymentLink(departmentId: String?, inviteeEmail: String) = getResponse("SEND_DEPLOYMENT_LINK_TAG", {
        getAssistApiService()?.sendDeploymentLinkInMail(departmentId,inviteeEmail)
    }) { true }
    override fun sendSystemAction(action: String, deviceId: String) = getResponse("GET_DEPLOYMENT_LINK_TAG", {
        getAssistApiService()?.sendSystemAction(action,deviceId)
    }) { true }
    override fun getDeploymentLink(departmentId: String?) = getResponse("GET_DEPLOYMENT_LINK_TAG", {
        getAssistApiService()?.getDeploymentLink(departmentId)
    }) { true }
    /**
     * Overload of getSessions that forwards mode as the last argument; it reports under the same
     * GET_SESSION_TAG as the three-argument version.
     */
    override fun getSessions(mode: String, index: Int, count: Int, departmentId: String?) = getResponse("GET_SESSION_TAG", {
        getAssistApiService()?.getSessions(index,count,departmentId,mode)
    }) { true }
    override fun addToFavourites(mode: String, emailId: String) = getResponse("ADD_TO_FAVOURITES_TAG", {
        getAssistApiService()?.addToFavourites(mode,emailId)
    }) { true }
    override fun removeFromFavourites(mode: String, emailId: String, isEmailAndDate: Boolean) = getResponse("REMOVE_FROM_FAVOURITES_TAG", {
        getAssistApiService()?.removeFromFavourites(mode,emailId,isEmailAndDate)
    }) { true }
    override fun getSessionDetails(mode: String, departmentId: String?, digest: Long?) = getResponse("GET_SESSION_TAG", {
        getAssistApiService()?.getSessionDetails(digest,mode,departmentId)
    }) { true }
    override fun getSessionHistoryCounts(departmentId: String?) = getResponse("GET_SESSION_HISTORY_COUNTS_TAG", {
        getAssistApiService()?.getSessionHistoryCounts(departmentId)
    }) { true }

    override fun deleteSession(
        key: String,
        departmentId: String?,
        sessionToken: String?,
        clientToken: String?
    ) = getResponse("DELETE_SESSION_TAG", {
        getAssistApiService()?.deleteSession(key,departmentId)
    }) { true }

    override fun endSession(
        key: String,
        departmentId: String?,
        sessionToken: String?,
        clientToken: String?
    ) = getResponse("END_SESSION_TAG", {
        getAssistApiService()?.endSession(key,departmentId)
    }) { true }

    override fun initiateFileDownload(
        gatewayurl: String,
        key: String,
        cId: String?,
        fileName: String?,
        fileId: String?,
        sessionToken: String?,
        clientToken: String?
    ) = getResponse("FT_DOWNLOAD_START_TAG", {
        getGatewayApiService("https://$gatewayurl")?.initiateFileDownload(key, cId, fileId = fileId)
    }) { true }

    override fun getContactDetails(
        email_id: String,
        ph_no: String?,
        comments: String?,
        contact_type: String,
        dc: String
    ) = getResponse("CONTACT_US_FORM_SUBMISSION_TAG", {
        // Uses the contact-us Retrofit, whose base URL is CREATOR_ZOHOPUBLIC, not TRANSFORMED_URL;
        // the same AssistApi interface supplies the method.
        getContactUsApiService()?.getContactDetails(
            email_id = email_id,
            ph_no = ph_no,
            comments = comments,
            contact_type = contact_type,
            dc = dc
        )
    }) { true }
    
    override fun sendSMSInvitationToCustomer(
        sessionId: String,
        areaCode: String,
        phone: String
    ) = getResponse("SMS_INVITATION_TO_CUSTOMER_TAG", {
        getAssistApiService()?.sendSMSInvitationToCustomer(
            sessionId,
            areaCode,
            phone
        )
    }) { true }
    /**
     * Builds a new client each time it is called, with a 30-second connect timeout and OkHttp's
     * default read and write timeouts. Interceptors run in the order they are added. The header
     * interceptor sees the request first. The logging interceptor is innermost, so it logs the
     * request after the headers are added, and the response before any empty-body replacement.
     */
    private fun getOkHttpClient() : OkHttpClient{
        val okHttpClientBuilder = OkHttpClient.Builder()
        okHttpClientBuilder.connectTimeout(30, TimeUnit.SECONDS)
            .addInterceptor { chain ->
                val request: Request.Builder = chain.request().newBuilder()
                // authHeader is non-null only when a token exists; it then holds the builder
                // returned by the addHeader chain, which is what the null check below tests.
                val authHeader = ApiUtil.getOauthToken()?.let {
                    // The token string is used as the whole Authorization value, with no scheme
                    // prefix added here. The User-agent value is built from the IamUtils
                    // application context with "ZohoAssist" as the second argument.
                    request.addHeader(
                        "Authorization",
                        it
                    ).addHeader("User-agent",getUserAgentString(IamUtils.getApplicationContext(),"ZohoAssist"))
                }
                // Without a token, no Authorization header is sent. Instead, header() sets
                // User-Agent to the SDK string, replacing any existing value rather than appending
                // one.
                if (authHeader == null) {
                    request.header("User-Agent", getUserAgentString())
                    Log.i("HTTP", "AuthToken is null")
                }
                chain.proceed(request.build())
            }.addInterceptor { chain ->
                // Successful responses with an empty body get a placeholder JSON body so parsing doesn't fail
                val request = chain.request()
                var response = chain.proceed(request)
                // Only successful responses are considered. A non-2xx response passes through
                // untouched even when its body is empty.
                if (response.isSuccessful) {
                    if (response.body != null) {
                        val body = response.body!!
                        // Matches only a body that declares a length of exactly zero. A body of
                        // unknown length reports -1 and is left as is. For example, a 204 reply
                        // with Content-Length 0 becomes the JSON placeholder below.
                        if (body.contentLength() == 0.toLong()) {
                            // The placeholder keeps the original body's media type, which may be
                            // null.
                            val mediaType: MediaType? = body.contentType()
                            val responseString = "{\"response\":\"  \"}"
                            val responseBody = ResponseBody.create(mediaType, responseString)
                            // newBuilder copies the status, headers and other fields and changes
                            // only the body.
                            response = response.newBuilder().body(responseBody).build()
                            return@addInterceptor response
                        }
                    }
                }
                response
            }
            .addInterceptor(httpLoggingInterceptor)
        return okHttpClientBuilder.build()
    }

    /**
     * Used only when no OAuth token is present. The version comes from the AssistTechnician
     * context, so when that context is null the result reads like "AssistTechSDK/null (Android 13;
     * Pixel)".
     */
    private fun getUserAgentString(): String {
        val version = AssistTechnician.getContext()?.let { GeneralUtils.getAppVersionName(it) }
        val androidVersion = GeneralUtils.getAndroidVersion()
        val deviceName = GeneralUtils.getDeviceName()
        return "AssistTechSDK/$version (Android $androidVersion; $deviceName)"
    }

    /**
     * Every Retrofit produced here shares the coroutine call adapter and the Gson converter. Each
     * one gets a new OkHttpClient from getOkHttpClient, so connection pools are not shared between
     * calls.
     */
    private fun getRetrofitBuilder(): Retrofit.Builder {
        return Retrofit.Builder()
            .addCallAdapterFactory(CoroutineCallAdapterFactory())
            .client(getOkHttpClient())
            .addConverterFactory(GsonConverterFactory.create())
    }

    /**
     * The URL is resolved lazily, on the first request rather than at construction, and is kept
     * afterwards. A later change in what ApiUtil.getApiBaseURL returns has no effect on this
     * instance.
     */
    internal fun getAssistApi(): Retrofit {
        if(TRANSFORMED_URL == null){
            TRANSFORMED_URL = ApiUtil.getApiBaseURL()
        }
        return getRetrofitBuilder()
            .baseUrl(TRANSFORMED_URL)
            .build()
    }
    private fun getGatewayApi(gatewayName:String): Retrofit {
        return getRetrofitBuilder()
            .baseUrl(gatewayName)
            .build()
    }
    private fun getContactUsApi(): Retrofit {
        return getRetrofitBuilder().baseUrl(getContactUsUrl())
                                   .build()
    }
    fun getContactUsUrl() = CREATOR_ZOHOPUBLIC

    /**
     * Called inside each getResponse block, so every request creates a new Retrofit, client and
     * service proxy.
     */
    private fun getAssistApiService() = getAssistApi().create(AssistApi::class.java)

    /**
     * The gateway service uses the same AssistApi interface as the main API; only the base URL
     * differs.
     */
    private fun getGatewayApiService(gatewayName:String) = getGatewayApi(gatewayName).create(AssistApi::class.java)

    private fun getContactUsApiService() = getContactUsApi().create(AssistApi::class.java)

    /**
     * Returns true for any input, including null, without examining data.
     */
    fun <T> isResponseValid(data: T): Boolean {
        return true
    }

}
