package com.zoho.apptics.analytics

/**
 * Stand-in for the analytics SDK (not obtainable here): an event known by its numeric id and its group's id,
 * as the app's ZAEvents enums implement it.
 */
interface EventProtocol {
    fun getValue(): Long
    fun getGroupId(): Long
}
