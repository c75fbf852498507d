/*
 * Supplies the host activity's default view model factory, so the fragment must be attached.
 */
package com.calvodex.uem.mdm.ui.groups.list

import androidx.annotation.MainThread
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

@MainThread
private fun Fragment.activityFactoryOf(): ViewModelProvider.Factory {
    return requireActivity().defaultViewModelProviderFactory
}
