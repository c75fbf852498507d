/*
 * Builds the navigation action from the group editor to the members list and carries groupTypeId
 * in a Bundle under the key "groupTypeId".
 */
package com.calvodex.uem.mdm.ui.groups.actions

import android.os.Bundle
import androidx.navigation.NavDirections
import com.calvodex.uem.mdm.R

class GroupEditorFragmentDirections private constructor() {
    companion object {
        fun actionGroupEditorFragmentToMembersListFragment(groupTypeId: String): NavDirections {
            return GroupEditorFragmentDirections.ActionGroupEditorFragmentToMembersListFragment(groupTypeId)
        }
    }

    private data class ActionGroupEditorFragmentToMembersListFragment(val groupTypeId: String) : NavDirections {
        override val actionId: Int
            get() = R.id.action_groupEditorFragment_to_membersListFragment

        override val arguments: Bundle
            get() {
                // A new Bundle is built on every read of arguments, so no two callers share one
                // instance.
                val result = Bundle()
                result.putString("groupTypeId", this.groupTypeId)
                return result
            }
    }
}
