/*
 * Uses a given producer's creation extras, or the host activity's default view model extras when
 * the producer is null.
 */
package com.calvodex.uem.mdm.ui.groups.list

import androidx.annotation.MainThread
import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

@MainThread
private fun Fragment.activityExtrasFallbackOf(extrasProducer: (() -> CreationExtras)?): CreationExtras {
    return extrasProducer?.invoke() ?: requireActivity().defaultViewModelCreationExtras
}
