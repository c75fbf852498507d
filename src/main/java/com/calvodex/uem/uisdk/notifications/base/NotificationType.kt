/*
 * Each kind's severity string is held in type, and the names are offset from the strings: ERROR
 * holds "critical" and CRITICAL holds "important". Matching must therefore use type, not the name.
 */
package com.calvodex.uem.uisdk.notifications.base

/**
 * Notification kinds by the severity the server sends, matching the icons of
 * NotificationUtils.getSeverityIcon: "critical" shows the error icon, "important" the critical
 * one, "moderate" the warning one, and anything else the information one.
 */
enum class NotificationType(val type: String) {
    ERROR("critical"),
    CRITICAL("important"),
    WARNING("moderate"),
    INFORMATION("low")
}
