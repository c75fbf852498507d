/*
 * Hands out the hosting activity's default view model factory; invoke it only while the fragment
 * is attached, since requireActivity throws otherwise.
 */
package com.calvodex.uem.mdm.ui.groups.detail

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

internal class ActivityViewModelFactoryProducer(private val fragment: Fragment) :
    (() -> ViewModelProvider.Factory) {
    override fun invoke(): ViewModelProvider.Factory = fragment.requireActivity().defaultViewModelProviderFactory
}
