/*
 * Lazily yields the host activity's default ViewModel factory; invoking it before the fragment is
 * attached throws through requireActivity.
 */
package com.calvodex.uem.mdm.ui.groups.list

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

class ActivityDefaultProviderFactory(private val fragment: Fragment) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory = fragment.requireActivity().defaultViewModelProviderFactory
}
