/*
 * Gathers app-wide helpers: guarded navigation, validation of user input and server text,
 * formatting of numbers and epoch times, dialogs that lead to system settings, recursive enabling
 * of view trees, and icon lookups by platform or profile type. Several methods read and write
 * MDMPersistenceHelper flags so that TrackingService events fire only once (first open, first
 * login, device range) or once per calendar month (active device). parseMDMErrorResponse turns a
 * server error body into user-facing text through SnackBarData, and shows a raw server description
 * only after checking it.
 */
package com.calvodex.uem.mdm.helper.common

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.util.Patterns
import android.view.HapticFeedbackConstants
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.navigation.NavController
import androidx.navigation.NavDirections
import androidx.navigation.NavGraph
import com.calvodex.uem.framework.apptics.event_tracker.TrackingService
import com.calvodex.uem.framework.apptics.event_tracker.addEventWithJSON
import com.calvodex.uem.framework.network.networkutils.isDeviceConnectedToNetwork
import com.calvodex.uem.mdm.R
import com.calvodex.uem.mdm.helper.log.MDMLogger
import com.calvodex.uem.mdm.helper.networkutil.AppStateHandler
import com.calvodex.uem.mdm.helper.security.applock.MDMAppLocker
import com.calvodex.uem.mdm.helper.security.permission.UserPermission
import com.calvodex.uem.mdm.helper.snackbar.SnackBarData
import com.calvodex.uem.mdm.helper.storage.MDMPersistenceHelper
import com.calvodex.uem.mdm.helper.tracking.UsageTrackingUtils
import com.calvodex.uem.module.mdm.helper.MDMEnumTypes
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneId
import java.util.Calendar
import java.util.Date
import org.json.JSONObject

/**
 * Navigates only when the current destination defines the action and the target node exists in the
 * enclosing graph. Called from a destination that lacks the action, it does nothing instead of
 * reaching navigate, which throws for an unknown action.
 */
fun NavController.navigateSafely(
    direction: NavDirections
) {
    val navController = this

    val action = navController.currentDestination?.getAction(
        direction.actionId
    )

    // A missing destination or action gives null, which is mapped to 0 and treated as no target.
    val destinationId = action?.destinationId.orEmpty()
    if (destinationId == 0) return

    // When the current destination is itself a graph, its own children are searched. Otherwise the
    // graph that holds it is searched.
    val parentNavGraph = if (navController.currentDestination is NavGraph)
        navController.currentDestination as NavGraph
    else
        navController.currentDestination?.parent

    parentNavGraph?.findNode(destinationId)?.run {
        navController.navigate(
            direction
        )
    }
}

/**
 * Returns defaultValue (0 unless given) for null and the receiver otherwise. navigateSafely relies
 * on 0 meaning no target.
 */
fun Int?.orEmpty(defaultValue: Int = 0): Int {
    return when {
        this == null -> defaultValue
        else -> this
    }
}

object CommonUtil {

    /**
     * The pattern uses *, so an empty string counts as alphanumeric. Any space or punctuation
     * makes the result false.
     */
    fun checkIfStringIsAlphaNumeric(data: String): Boolean {
        return data.matches("[a-zA-Z0-9]*".toRegex())
    }

    /**
     * True for every value except "mdm" in any letter case. A null receiver also gives true,
     * because null never equals "mdm".
     */
    fun String?.isADUserGroup(): Boolean = !(this?.lowercase().equals("mdm"))

    /**
     * Joined into one comma-separated string with no spaces and no trailing comma.
     */
    fun getRequiredScope(): String {
        return "MDMOnDemand.MDMInventory.READ," +
                "MDMOnDemand.MDMInventory.WRITE," +
                "MDMOnDemand.MDMUser.READ," +
                "MDMOnDemand.MDMUser.CREATE," +
                "MDMOnDemand.MDMUser.DELETE," +
                "MDMOnDemand.MDMDeviceMgmt.READ," +
                "MDMOnDemand.MDMDeviceMgmt.CREATE," +
                "MDMOnDemand.Common.READ," +
                "MDMOnDemand.Common.CREATE," +
                "MDMOnDemand.Common.UPDATE," +
                "MDMOnDemand.MDMADMIN.READ," +
                "MDMOnDemand.MDMDeviceMgmt.DELETE"
    }

    fun showDemoActionRestrictPopUp(
        activity: Activity, onPositiveBtnClick: () -> Unit
    ) {
        // The positive button runs the caller's action before recording the tracking event. The
        // negative button only dismisses.
        var dialog = MaterialAlertDialogBuilder(activity, R.style.UEMMaterialAlertDialogStyle)
            .setCancelable(true)
            .setMessage(R.string.mdm_demo_login_action_alert_message)
            .setTitle(R.string.mdm_demo_login_action_alert_title)
            .setPositiveButton(R.string.mdm_demo_login_action_alert_action) {_,_ ->
                onPositiveBtnClick()
                TrackingService.addEvent(
                    "Demo_Login",
                    "Create_Account_Clicked",
                    false
                )
            }.setNegativeButton(R.string.mdm_demo_login_may_be_later) {
                dialog, _ -> dialog.dismiss()
            }.show()
        // getButton has buttons to return only after show() has built the dialog, so restyling
        // must come after it.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).isAllCaps = false
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).isAllCaps = false
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(activity.resources.getColor(R.color.colorPrimary,null))
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(activity.resources.getColor(R.color.secondary_text,null))
    }

    fun clearAllUserData() {
        // These three keys survive the wipe, so the first-open and first-login flags and
        // last_dau_tracked_time are kept. App lock data is cleared separately afterwards.
        val keysToRetain: ArrayList<String> = ArrayList()
        keysToRetain.let {
            it.add("first_time_app_open")
            it.add("first_time_app_login")
            it.add("last_dau_tracked_time")
        }
        MDMPersistenceHelper.getInstance().clearDataRetainingImpFlags(keysToRetain)
        MDMAppLocker.clearAppLockData()
    }

    fun isNetworkAvailable(): Boolean {
        return isDeviceConnectedToNetwork()
    }

    /**
     * MACOS and any unlisted platform share the default icon.
     */
    fun getDeviceImage(platform : MDMEnumTypes.DevicePlatformType) : Int{
        return when (platform){
            MDMEnumTypes.DevicePlatformType.ANDROID -> {
                R.drawable.ic_android
            }

            MDMEnumTypes.DevicePlatformType.IOS -> {
                R.drawable.ic_apple
            }

            MDMEnumTypes.DevicePlatformType.WINDOWS -> {
                R.drawable.ic_windows
            }

            MDMEnumTypes.DevicePlatformType.CHROMEOS -> {
                R.drawable.ic_chrome
            }

            MDMEnumTypes.DevicePlatformType.MACOS -> {
                R.drawable.ic_default
            }
            else -> {
                R.drawable.ic_default
            }
        }
    }

    fun getBackgroundImg() = R.drawable.background

    /**
     * Reverse of getDeviceImage, except that the default icon maps to DEFAULT, so a MACOS device
     * comes back as DEFAULT. A null or any other id also gives DEFAULT.
     */
    fun getPlatformFromIconBg(icon : Int?) : MDMEnumTypes.DevicePlatformType{
        when (icon){
            R.drawable.ic_apple -> return MDMEnumTypes.DevicePlatformType.IOS
            R.drawable.ic_android -> return MDMEnumTypes.DevicePlatformType.ANDROID
            R.drawable.ic_windows -> return MDMEnumTypes.DevicePlatformType.WINDOWS
            R.drawable.ic_default -> return MDMEnumTypes.DevicePlatformType.DEFAULT
            R.drawable.ic_chrome -> return MDMEnumTypes.DevicePlatformType.CHROMEOS
            else -> return MDMEnumTypes.DevicePlatformType.DEFAULT
        }
    }

    /**
     * Sets both clickable and enabled on the root and on every descendant, depth first. A null
     * root does nothing.
     */
    fun setClickableForAllChildViews(rootView: View?, isClickable: Boolean) {
        rootView?.isClickable = isClickable
        rootView?.isEnabled = isClickable
        if (rootView is ViewGroup) {
            for (i in 0 until rootView.childCount) {
                val child = rootView.getChildAt(i)
                setClickableForAllChildViews(child, isClickable)
            }
        }
    }

    /**
     * One leading minus is stripped. The rest must be optional digits, then at most one dot
     * followed by at least one digit. So "-1.5" and ".5" pass, "5." and "-" fail, and null or
     * empty text gives false.
     */
    fun isStringFloat(strToCheck: String?): Boolean {
        var stringToCheck = strToCheck
        stringToCheck = stringToCheck?.removePrefix("-")
        val stringValToCheckPattern = "^(-)?[0-9]{0,}((\\.){1}[0-9]{1,}){0,1}$".toRegex()
        if (stringToCheck.isNullOrEmpty()) {
            return false
        }
        return stringValToCheckPattern.matches(stringToCheck)
    }

    /**
     * Truncates toward zero rather than rounding: 3.149 formats as "3.14" and -2.567 as "-2.56".
     * Whole numbers lose the dot, so 2.0 becomes "2". If the formatted text can't be parsed back,
     * for example where the default locale writes a comma separator, 0f is returned.
     */
    fun roundFloatToTwoDigits(value: Float): Float {
        val roundedValue: Float
        val df = DecimalFormat("#.##")
        df.roundingMode = RoundingMode.DOWN
        roundedValue = try {
            df.format(value).toFloat()
        } catch (e: Exception) {
            MDMLogger.info("InRoundFloatToTwoDigits", "NotAbleToParse$value")
            0f
        }
        return roundedValue
    }

    /**
     * Text that isn't a valid Long, such as empty or overflowing input, gives "-". So does any
     * failure while formatting.
     */
    fun convertEpochToReadableTimeStamp(epochMillis: String): String {
        try {
            if (isLongParsable(epochMillis)) {
                return timeStampConversion(epochMillis.toLong())
            }
        } catch (e: java.lang.Exception) {
            return "-"
        }
        return "-"
    }

    /**
     * Compares calendar days in the device's time zone. Two instants a few minutes apart across
     * local midnight therefore count as different dates.
     */
    fun isSameDate(oneMillis: Long, twoMillis: Long): Boolean {
        val zoneId = ZoneId.systemDefault()
        val oneDate = LocalDateTime.ofInstant(Instant.ofEpochMilli(oneMillis), zoneId)
        val twoDate = LocalDateTime.ofInstant(Instant.ofEpochMilli(twoMillis), zoneId)
        return oneDate.year == twoDate.year
                && oneDate.monthValue == twoDate.monthValue
                && oneDate.dayOfMonth == twoDate.dayOfMonth
    }

    fun isLongParsable(longString: String): Boolean {
        return try {
            longString.toLong()
            true
        } catch (exception: NumberFormatException) {
            false
        }
    }

    /**
     * Values of 1000 or less give "-". Larger ones use the system's primary locale for month
     * names, with a 12-hour clock and an AM/PM marker.
     */
    fun timeStampConversion(timeStamp: Long): String {
        val date = Date(timeStamp)
        val format: SimpleDateFormat
        val dateFormat: String
        if (timeStamp > 1000) {
            format = SimpleDateFormat(
                "dd-MMM-yyyy, hh:mm a",
                Resources.getSystem().configuration.locales[0]
            )
            dateFormat = format.format(date)
            return dateFormat
        }
        return "-"
    }

    /**
     * Sends the first-open event once, then sets a flag that clearAllUserData keeps, so the event
     * is not repeated after logout.
     */
    fun trackFirstTimeAppOpen() {
        if (!MDMPersistenceHelper.getInstance().getBoolean("first_time_app_open", false)) {
            MDMLogger.info("InMethod-trackFirstTimeAppOpen", "FirstTimeAppOpen")
            TrackingService.addEvent("MDM", "Login_First_Time_App_Open")
            MDMPersistenceHelper.getInstance().putBoolean("first_time_app_open",true)
        }
    }

    /**
     * Crash tracking is switched on for every login, including demo. Demo server logins then
     * return before the first-login event and before usage tracking is enabled.
     */
    fun trackFirstTimeAppLogin() {
        UsageTrackingUtils.updateCrashTrackingStatus(true)
        if((AppStateHandler.isDemoServer))
            return
        if (!MDMPersistenceHelper.getInstance().getBoolean("first_time_app_login", false)) {
            TrackingService.addEvent("MDM", "Login_First_Time_App_Login")
            MDMLogger.info("InMethod-trackFirstTimeAppLogin", "FirstTimeAppLogin")
            MDMPersistenceHelper.getInstance().putBoolean("first_time_app_login", true)
        }
        UsageTrackingUtils.updateTrackingStatus(true)
    }

    /**
     * Opens the system screen for setting a new device password. If starting it throws, for
     * example because no activity handles the action, it falls back to security settings.
     */
    fun openDeviceLock(context: Context) {
        try {
            val lockDevice = Intent(("android.app.action.SET_NEW_PASSWORD"))
            context.startActivity(lockDevice)
        } catch (exe: Exception) {
            openDeviceSettings(context)
            MDMLogger.info("NoActivityFoundSetPwd",exe.toString())
        }
    }

    /**
     * Failures here are only logged, so the caller sees no error when neither screen can be
     * opened.
     */
    private fun openDeviceSettings(context: Context){
        try {
            val settings = Intent(Settings.ACTION_SECURITY_SETTINGS)
            context.startActivity(settings)
        }catch (exe : Exception){
            MDMLogger.info("NoActivityFoundSettings",exe.toString())
        }
    }

    /**
     * Resets the flag that isMSPCompatible reads to false.
     */
    fun revertMSPCompatibleChanges() {
        MDMPersistenceHelper.getInstance().putBoolean("is_user_msp",false)
    }

    /**
     * Sends the active-device event at most once per calendar month. On first run it stores the
     * current time. Later it resends only when the stored time falls outside the current month.
     * The same pattern formats and parses the stored time, in the default time zone.
     */
    fun trackActiveDevices(){
        val formatter= SimpleDateFormat("dd/MM/yyyy HH:mm:ss")
        try {
            val timeTracked = MDMPersistenceHelper.getInstance().getString("Active_Device_Tracking_MDM","Not_Yet_Tracked")
            if (timeTracked == "Not_Yet_Tracked" || timeTracked!!.isEmpty()) {
                val date = formatter.format(Date())
                MDMPersistenceHelper.getInstance().putString("Active_Device_Tracking_MDM",date)
                TrackingService.addEventWithMap("MDM", "Active_Device_Tracking",hashMapOf("Date Tracked" to date))
            } else {
                // Holds the stored time of the last event, not the current date.
                val currentDate = MDMPersistenceHelper.getInstance().getString("Active_Device_Tracking_MDM",formatter.format(Date()))
                val calendar = Calendar.getInstance()
                calendar.add(Calendar.MONTH, 0)
                // The window starts on the first day of this month at 00:00:00.000. The same
                // calendar is then moved to the last day at 23:59:59.999 for the end, so startDate
                // must be captured before that change.
                calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMinimum(Calendar.DAY_OF_MONTH))
                setTimeToBeginningOfDay(calendar)
                val startDate: Date = calendar.getTime()
                calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH))
                setTimeToEndOfDay(calendar)
                val endDate: Date = calendar.getTime()
                val timeToCheckFor = formatter.parse(currentDate!!)
                // An event stored last month lies before startDate, so a new event fires and the
                // stored time moves into this month. A later call this month finds the time inside
                // the range and does nothing.
                if(timeToCheckFor !in startDate..endDate){
                    val date = formatter.format(Date())
                    MDMPersistenceHelper.getInstance().putString("Active_Device_Tracking_MDM",date)
                    TrackingService.addEventWithMap("MDM", "Active_Device_Tracking",hashMapOf("Date Tracked" to date))
                }
            }
        }catch (e: Exception) {
            MDMLogger.error("ActiveDeviceException", "Error in tracking Active Device " + e.stackTrace)
        }
    }

    fun isMSPCompatible(): Boolean {
        return MDMPersistenceHelper.getInstance().getBoolean("is_user_msp", false)
    }

    /**
     * Runs once. After the first call, the stored flag makes later calls return immediately
     * whatever the count.
     */
    fun trackDeviceRange(totalDevices: Int) {
        if(MDMPersistenceHelper.getInstance().getBoolean("TrackDeviceRange", false))
            return
        // Zero and negative counts fall in the first bucket. For example, 1200 matches 1001..1500
        // and sends Device_Range_1000_to_1500, and 10001 or more sends the greater-than-10k event.
        if(totalDevices <= 500){
            TrackingService.addEvent("Device_Range", "Device_Range_1_to_500")
        }else if (totalDevices in 501..1000) {
            TrackingService.addEvent("Device_Range", "Device_Range_500_to_1000")
        }else if (totalDevices in 1001..1500) {
            TrackingService.addEvent("Device_Range", "Device_Range_1000_to_1500")
        }else if (totalDevices in 1501..2000) {
            TrackingService.addEvent("Device_Range", "Device_Range_1500_to_2000")
        }else if (totalDevices in 2001..2500) {
            TrackingService.addEvent("Device_Range", "Device_Range_2000_to_2500")
        }else if (totalDevices in 2501..3000) {
            TrackingService.addEvent("Device_Range", "Device_Range_2500_to_3000")
        }else if (totalDevices in 3001..4000) {
            TrackingService.addEvent("Device_Range", "Device_Range_3000_to_4000")
        }else if (totalDevices in 4001..5000) {
            TrackingService.addEvent("Device_Range", "Device_Range_4000_to_5000")
        }else if (totalDevices in 5001..10000) {
            TrackingService.addEvent("Device_Range", "Device_Range_5000_to_10000")
        }else{
            TrackingService.addEvent("Device_Range", "Device_Range_Greater_Than_10k")
        }
        MDMPersistenceHelper.getInstance().putBoolean("TrackDeviceRange", true)

    }

    private fun setTimeToBeginningOfDay(calendar: Calendar) {
        calendar[Calendar.HOUR_OF_DAY] = 0
        calendar[Calendar.MINUTE] = 0
        calendar[Calendar.SECOND] = 0
        calendar[Calendar.MILLISECOND] = 0
    }

    private fun setTimeToEndOfDay(calendar: Calendar) {
        calendar[Calendar.HOUR_OF_DAY] = 23
        calendar[Calendar.MINUTE] = 59
        calendar[Calendar.SECOND] = 59
        calendar[Calendar.MILLISECOND] = 999
    }

    /**
     * Reads the body as JSON and picks text in this order: a known error_code mapped via
     * SnackBarData, then error_description, then localized_error_description, then "Unknown
     * Error". A body that isn't valid JSON also gives "Unknown Error".
     */
    fun parseMDMErrorResponse(context : Context, error : String) : String {
        return try {
            val errorJson = JSONObject(error)
            if (errorJson.has("error_code")) {
                val errorCode = errorJson.optString("error_code", "Unknown Error")
                val errorRes = SnackBarData.getSnackBarFromMDMErrorCode(errorCode)
                val errorMsg = context.getString(errorRes.message)
                // The test compares the resolved string, so it matches only when the resource text
                // is exactly this. When it matches, the whole error body is sent for tracking.
                if (errorMsg == "Unknown Error, Please try later."){
                    TrackingService.addEventWithJSON("MDM", "Add_Error_Data_To_SnackBar_Values", errorJson, false, null)
                }
                // For an unmapped code, the server's own description is shown only if it passes
                // isValidErrorDescription. For example, "Device not found." passes, while text
                // with a colon or slash falls back to the mapped message.
                if (errorRes == SnackBarData.UNKNOWN_ERROR && errorJson.has("error_description")) {
                    val errDescription = errorJson.getString("error_description")
                    if (isValidErrorDescription(errDescription))
                        return errDescription
                    else
                        return errorMsg
                } else {
                    errorMsg
                }
            } else if (errorJson.has("error_description")) {
                errorJson.optString("error_description", "Unknown Error")
            } else if (errorJson.has("localized_error_description")) {
                errorJson.optString("localized_error_description", "Unknown Error")
            } else {
                "Unknown Error"
            }

        } catch (e: Exception) {
            "Unknown Error"
        }
    }

    /**
     * Accepts 1 to 100 characters, drawn only from letters, digits, space and ( ) _ . , [ ] - !.
     * Empty text fails.
     */
    fun isValidErrorDescription(errorDescription: String): Boolean {
        val regex = "^[a-zA-Z0-9()_.,\\[\\] \\-!]{1,100}$".toRegex()
        return errorDescription.matches(regex)
    }

    fun hideKeyboardOnActivity(activity: Activity) {
        activity.hideKeyboard()
    }

    /**
     * Hides the soft keyboard through the window's insets controller, so no focused view is
     * needed.
     */
    private fun Activity.hideKeyboard() {
        val windowInsetsController =
            WindowCompat.getInsetsController(window, window.decorView)
        windowInsetsController.hide(WindowInsetsCompat.Type.ime())
    }

    /**
     * Each entry reads "name (dial code)". Sorting is plain string order over the whole entry, so
     * entries fall in country-name order.
     */
    fun generateReadableListFromCountryCode(): Array<String> {
        val countryDetails: MutableList<String> = mutableListOf()
        val countries: MutableList<String> = mutableListOf()
        CountryInfo.values().forEach {
            countryDetails.add("${it.countryName} (${it.dialCode})")
            countries.add(it.countryName)
        }
        countryDetails.sort()
        return countryDetails.toTypedArray()
    }

    fun isValidEmail(email: String) : Boolean {
        // Empty input is rejected before the platform EMAIL_ADDRESS pattern is tried.
        // isValidPhoneNo below does the same with the PHONE pattern.
        return email.isNotEmpty() && Patterns.EMAIL_ADDRESS.matcher(email).matches()
    }

    fun isValidPhoneNo(phNo: String) : Boolean {
        return phNo.isNotEmpty() && Patterns.PHONE.matcher(phNo).matches()
    }

    /**
     * Accepts one or more plus signs, digits and hyphens in any order. For example, "+1-684"
     * passes, while "" and "+1 684" fail.
     */
    fun isValidDialCode(dialCode: String): Boolean {
        val dialCodeRegex = "[+\\d-]+"
        return dialCode.matches(dialCodeRegex.toRegex())
    }

    /**
     * Recursively clears isEnabled on the group and every descendant. Unlike
     * setClickableForAllChildViews, it leaves isClickable untouched.
     */
    fun disableViewGroup(viewGroup: ViewGroup) {
        viewGroup.isEnabled = false
        for (i in 0 until viewGroup.childCount) {
            val child = viewGroup.getChildAt(i)
            if (child is ViewGroup) {
                disableViewGroup(child)
            } else {
                child.isEnabled = false
            }
        }
    }

    /**
     * Mirror of disableViewGroup, setting isEnabled to true throughout the tree.
     */
    fun enableViewGroup(viewGroup: ViewGroup) {
        viewGroup.isEnabled = true
        for (i in 0 until viewGroup.childCount) {
            val child = viewGroup.getChildAt(i)
            if (child is ViewGroup) {
                enableViewGroup(child)
            } else {
                child.isEnabled = true
            }
        }
    }

    /**
     * Acts only on API 30 and above, where CONFIRM and REJECT exist. Type 1 gives CONFIRM and 2
     * gives REJECT. Any other type, or an older device, does nothing.
     */
    fun performHaptic(view: View?, type: Int) {
        if (Build.VERSION.SDK_INT >= 30) {
            when (type) {
                1 -> {
                    view?.performHapticFeedback(HapticFeedbackConstants.CONFIRM)
                }
                2 -> {
                    view?.performHapticFeedback(HapticFeedbackConstants.REJECT)
                }
                else -> {}
            }
        }
    }

    /**
     * A null or unlisted profile type falls back to the policy icon.
     */
    fun getProfileIcon(type : MDMEnumTypes.ProfileType?) : Int {
        return when (type) {
            MDMEnumTypes.ProfileType.OEM -> {
                R.drawable.ic_oem_profile
            }
            MDMEnumTypes.ProfileType.MDM_POLICY -> {
                R.drawable.ic_policy_profile
            }
            MDMEnumTypes.ProfileType.TELECOM_EXP -> {
                R.drawable.ic_tem_profile
            }
            else -> {
                R.drawable.ic_policy_profile
            }
        }
    }

    fun byteArrayToBitmap(data: ByteArray): Bitmap {
        return BitmapFactory.decodeByteArray(data,0,data.size)
    }

    /**
     * Returns true on the demo server even without write permission on MDM_INVENTORY.
     */
    fun isUserWithActionWritePermission(): Boolean {
        return UserPermission().checkPermission(
            UserPermission.Permission.WRITE,
            UserPermission.Module.MDM_INVENTORY
        ) || AppStateHandler.isDemoServer
    }

    /**
     * Returns 0 for text that isn't a valid Long, including empty or out-of-range values. Callers
     * can't tell that result from a real zero.
     */
    fun convertStringToLong(stringToConvert: String) : Long{
        return try {
            stringToConvert.toLong()
        }catch (e : Exception){
            0L
        }
    }

    /**
     * The Settings button opens this app's own details page in system settings, using a package
     * URI built from the context's package name. Deny only dismisses.
     */
    fun buildPromptForRequestingSettings(
        context: Context,
        title: Int = R.string.common_access_needed,
        message: Int,
        icon: Drawable? = null
    ) {
        MaterialAlertDialogBuilder(context, R.style.UEMMaterialAlertDialogStyle)
            .setTitle(context.getString(title))
            .setMessage(context.getString(message))
            .setIcon(icon)
            .setPositiveButton(context.getString(R.string.mdm_common_settings)) { dialogInterface: DialogInterface, i: Int ->
                dialogInterface.dismiss()
                val intent = Intent()
                intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                val uri = Uri.fromParts("package", context.packageName, null)
                intent.data = uri
                context.startActivity(intent)
            }
            .setNegativeButton(context.getString(R.string.deny)) { dialogInterface: DialogInterface, i: Int ->
                dialogInterface.dismiss()
            }
            .show()
    }
}
