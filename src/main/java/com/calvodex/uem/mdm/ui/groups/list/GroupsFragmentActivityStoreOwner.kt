/*
 * Returns the activity's view model store, not the fragment's, and requires an attached fragment.
 */
package com.calvodex.uem.mdm.ui.groups.list

import androidx.annotation.MainThread
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

@MainThread
private fun Fragment.activityStoreOwnerOf(): ViewModelStore = requireActivity().viewModelStore
