package com.zoho.applock

/** Stand-in for the app-lock SDK's settings layouts (not obtainable here). */
enum class SettingsViewType { RoundedCard }
