package com.calvodex.uem.uisdk.base.dialog

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * Base of the library's bottom-sheet pickers.
 */
open class AlertDialogFragment : BottomSheetDialogFragment()
