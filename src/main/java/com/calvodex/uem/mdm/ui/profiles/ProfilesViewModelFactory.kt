/*
 * Creates a ProfilesViewModel holding the given group id and source id.
 */
package com.calvodex.uem.mdm.ui.profiles

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class ProfilesViewModelFactory(
    private val groupID: String,
    private val sourceId: Int
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Accepts ProfilesViewModel or any supertype of it, such as ViewModel itself.
        if (modelClass.isAssignableFrom(ProfilesViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return ProfilesViewModel(groupID, sourceId) as T
        }
        // A request for any other class fails here.
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
