/*
 * Returns the store of the lazily resolved owner; the first invoke forces ownerDelegate, so the
 * owner is resolved on demand.
 */
package com.calvodex.uem.mdm.ui.groups.list

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class OwnerViewModelStore(
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = ownerDelegate.value.viewModelStore
}
