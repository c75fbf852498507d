package com.zoho.asissttechnician

/** Stand-in for the remote-assist SDK's connection modes (not obtainable here). */
enum class ConnectionMode { REMOTE_ACCESS, REMOTE_SUPPORT }
