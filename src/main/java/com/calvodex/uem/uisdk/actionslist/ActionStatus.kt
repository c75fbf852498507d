/*
 * Declaration order gives ordinals LOADING 0, SUCCESS 1 and FAILED 2.
 */
package com.calvodex.uem.uisdk.actionslist

/**
 * The state an action dialog shows while its command runs and after it ends.
 */
enum class ActionStatus {
    LOADING,
    SUCCESS,
    FAILED
}
