/*
 * Lists the profiles in the selection shared through the activity-scoped
 * ProfileAssociationViewModel and removes one on tap. The adapter starts from the selection's
 * current value. Each later emission replaces the adapter's contents and shows the empty layout
 * when the set is null or empty. The binding exists only between onCreateView and onDestroyView.
 */
package com.calvodex.uem.mdm.ui.profiles.association.views

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.calvodex.uem.mdm.R
import com.calvodex.uem.mdm.databinding.FragmentListWithSearchComponentBinding
import com.calvodex.uem.mdm.helper.EmptyData
import com.calvodex.uem.mdm.ui.profiles.association.ProfileAssociationViewModel
import com.calvodex.uem.mdm.ui.profiles.association.views.adapter.SelectedProfileAdapter

/**
 * The selected-profiles tab: the profiles picked on the other two tabs. A tap takes a profile out
 * of the selection.
 */
class SelectedProfile : Fragment() {

    private var _binding: FragmentListWithSearchComponentBinding? = null
    /**
     * Throws if read outside that window, e.g. from a callback that runs after onDestroyView.
     */
    private val binding get() = _binding!!

    private val viewModel: ProfileAssociationViewModel by activityViewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentListWithSearchComponentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val adapter = SelectedProfileAdapter(viewModel.selectedProfile.value) {
            viewModel.removeProfile(it)
        }
        binding.itemList.adapter = adapter
        // Pull-to-refresh is switched off; this list changes only through the selection.
        binding.swipeRefreshLayout.isEnabled = false
        // The shared empty view's spinner is hidden, so it shows just the image and the
        // no-profiles text.
        binding.emptyView.progressCircular.isVisible = false
        binding.emptyView.imgEmpty.setImageResource(EmptyData.PROFILES.image)
        binding.emptyView.txtTopic.text = getString(R.string.no_profiles_selected)

        viewModel.selectedProfile.observe(viewLifecycleOwner) { profiles ->
            adapter.updateProfiles(profiles ?: mutableSetOf())
            binding.emptyView.clEmptyLayout.isVisible = profiles.isNullOrEmpty()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropped so the fragment holds no views once they are destroyed; reading binding after
        // this throws.
        _binding = null
    }
}
