/*
 * Returns the host activity's default ViewModel factory on each call, so the lookup waits until
 * invoked and throws if unattached.
 */
package com.calvodex.uem.mdm.ui.groups.list

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

class ActivityDefaultProviderFactoryAlt(
    private val fragment: Fragment
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory = fragment.requireActivity().defaultViewModelProviderFactory
}
