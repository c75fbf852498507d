/*
 * Builds an AddMembersViewModel holding the given group id for a ViewModelProvider and throws
 * IllegalArgumentException for any other requested class.
 */
package com.calvodex.uem.mdm.ui.groups.actions.addmembers

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class AddMembersViewModelFactory(private val groupId: String) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return when {
            modelClass.isAssignableFrom(AddMembersViewModel::class.java) -> AddMembersViewModel(
                groupId
            ) as T
            else -> throw IllegalArgumentException("Unknown ViewModel class")
        }
    }
}
