/*
 * Shows the groups in the selection held by the activity-scoped GroupAssociationViewModel, and a
 * tap removes one. The adapter starts from the selection's current value. Observing selectedGroup
 * on the view lifecycle then keeps it in step, so removals made here and additions made on the
 * sibling tabs both redraw this list.
 */
package com.calvodex.uem.mdm.ui.groups.actions.association.views

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.calvodex.uem.mdm.databinding.FragmentListWithSearchComponentBinding
import com.calvodex.uem.mdm.ui.groups.actions.association.GroupAssociationViewModel
import com.calvodex.uem.mdm.ui.groups.actions.association.views.adapter.SelectedGroupAdapter

/**
 * Third tab of the group association pager: the groups picked on the other tabs. Tapping one
 * drops it from the shared selection.
 */
class SelectedGroup : Fragment() {

    private var _binding: FragmentListWithSearchComponentBinding? = null
    private val binding get() = _binding!!
    /**
     * activityViewModels hands every pager tab of the same activity one view model instance, which
     * is what makes the selection common to them.
     */
    private val viewModel: GroupAssociationViewModel by activityViewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentListWithSearchComponentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The click callback only tells the view model; the list changes when the observer below
        // delivers the new set.
        val adapter = SelectedGroupAdapter(viewModel.selectedGroup.value) { viewModel.removeGroup(it) }
        binding.itemList.adapter = adapter
        // A null set is passed on as an empty one, so the adapter is cleared rather than left with
        // old rows.
        viewModel.selectedGroup.observe(viewLifecycleOwner) { adapter.updateProfiles(it ?: mutableSetOf()) }
    }
}
