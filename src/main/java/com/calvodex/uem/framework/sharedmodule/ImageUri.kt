package com.calvodex.uem.framework.sharedmodule

import android.net.Uri

/** An attached image: where it is and its file name. */
data class ImageUri(val uri: Uri, val fileName: String)
