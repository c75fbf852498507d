/*
 * Picks a ViewModel factory from the lazily resolved owner, falling back to the fragment's own
 * default factory.
 */
package com.calvodex.uem.mdm.ui.groups.list

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

class OwnerViewModelFactory(
    private val fragment: Fragment,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        val owner = ownerDelegate.value
        // Only an owner implementing HasDefaultViewModelProviderFactory can offer a factory; any
        // other owner, such as a bare ViewModelStoreOwner, uses the fragment's.
        return if (owner is HasDefaultViewModelProviderFactory) {
            owner.defaultViewModelProviderFactory ?: fragment.defaultViewModelProviderFactory
        } else {
            fragment.defaultViewModelProviderFactory
        }
    }
}
