/*
 * Supplies the creation extras for an activity-scoped view model: the caller's producer wins when
 * it is given and returns non-null, else the hosting activity's defaults apply.
 */
package com.calvodex.uem.mdm.ui.groups.detail

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

internal class ActivityViewModelExtrasProducer(private val extrasProducer: (() -> CreationExtras?)?, private val fragment: Fragment) :
    (() -> CreationExtras) {
    override fun invoke(): CreationExtras = extrasProducer?.invoke() ?: fragment.requireActivity().defaultViewModelCreationExtras
}
