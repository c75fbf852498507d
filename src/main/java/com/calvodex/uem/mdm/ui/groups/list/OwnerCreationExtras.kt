/*
 * Resolves creation extras: an explicit producer wins, otherwise the defaults of the lazily
 * resolved owner are used.
 */
package com.calvodex.uem.mdm.ui.groups.list

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.ViewModelStoreOwner

class OwnerCreationExtras(
    private val extrasProducer: (() -> CreationExtras)?,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : () -> CreationExtras {
    override fun invoke(): CreationExtras = extrasProducer?.invoke() ?: run {
        val owner = ownerDelegate.value
        // Reading ownerDelegate.value forces the lazy owner; an owner without default extras, such
        // as a bare ViewModelStoreOwner, gets CreationExtras.Empty.
        if (owner is HasDefaultViewModelProviderFactory) {
            owner.defaultViewModelCreationExtras
        } else {
            CreationExtras.Empty
        }
    }
}
