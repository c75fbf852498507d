/*
 * Builds MemberChooserViewModel with the group type it needs, since that ViewModel has no
 * no-argument constructor; any other requested class gets an IllegalArgumentException.
 */
package com.calvodex.uem.mdm.ui.groups.members.list

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.calvodex.uem.module.mdm.helper.MDMEnumTypes

class MemberChooserViewModelFactory(private val groupType: MDMEnumTypes.GroupType) :
    ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(MemberChooserViewModel::class.java)) {
            return MemberChooserViewModel(groupType) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
