/*
 * Two snackbar display periods for callers to pick from: SHORT or LONG.
 */
package com.calvodex.uem.mdm.helper.snackbar

enum class SnackBarTimePeriod { SHORT, LONG }
