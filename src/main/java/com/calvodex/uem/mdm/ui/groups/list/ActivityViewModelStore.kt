/*
 * Hands out the host activity's ViewModelStore, so ViewModels kept in it outlive this fragment.
 */
package com.calvodex.uem.mdm.ui.groups.list

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class ActivityViewModelStore(private val fragment: Fragment) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = fragment.requireActivity().viewModelStore
}
