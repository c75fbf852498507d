/*
 * Supplies ViewModel creation extras from the given producer when present, else from the host
 * activity, which requireActivity demands be attached.
 */
package com.calvodex.uem.mdm.ui.groups.list

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

class ActivityCreationExtras(
    private val extrasProducer: (() -> CreationExtras)?,
    private val fragment: Fragment
) : () -> CreationExtras {
    override fun invoke(): CreationExtras = extrasProducer?.invoke()
        ?: fragment.requireActivity().defaultViewModelCreationExtras
}
