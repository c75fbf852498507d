package com.calvodex.uem.mdm.ui.groups.list

import androidx.lifecycle.ViewModelStoreOwner

// Bridges the owner producer to the owner delegate
class OwnerProducer(private val ownerProducer: () -> ViewModelStoreOwner) :
    () -> ViewModelStoreOwner {
    /**
     * Nothing is cached here; ownerProducer runs on every call.
     */
    override fun invoke(): ViewModelStoreOwner = ownerProducer()
}
