/*
 * Returns the host activity's view model store and requires an attached fragment.
 */
package com.calvodex.uem.mdm.ui.groups.list

import androidx.annotation.MainThread
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

@MainThread
private fun Fragment.activityStoreOf(): ViewModelStore = requireActivity().viewModelStore
