/*
 * Returns the producer's creation extras when a producer is given, otherwise the host activity's
 * default view model extras.
 */
package com.calvodex.uem.mdm.ui.groups.list

import androidx.annotation.MainThread
import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

@MainThread
private fun Fragment.activityExtrasOf(extrasProducer: (() -> CreationExtras)?): CreationExtras {
    return extrasProducer?.invoke() ?: requireActivity().defaultViewModelCreationExtras
}
