/*
 * Shows a group's detail screen as a tabbed pager. The tab titles carry member and profile counts
 * taken from an activity-scoped view model. Navigation arguments supply the group id, type and
 * name, which go to the state adapter and the view model before the meta load starts. Collecting
 * the meta flow switches the screen between its progress, content and error layouts. Page
 * selections are written back to the view model, and the group id is reset when the view is
 * destroyed.
 */
package com.calvodex.uem.mdm.ui.groups.detail.viewpager

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.navArgs
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayoutMediator
import com.calvodex.uem.framework.helper.Utilities
import com.calvodex.uem.framework.localisation.getLocalString
import com.calvodex.uem.framework.localisation.resources.SharedRes
import com.calvodex.uem.framework.model.datamodels.apiresponse.ErrorModel
import com.calvodex.uem.mdm.databinding.FragmentDetailWithViewPagerBinding
import com.calvodex.uem.mdm.ui.groups.detail.GroupsDetailViewModel
import com.calvodex.uem.mdm.ui.groups.detail.viewpager.stateadapter.GroupDetailStateAdapter
import com.calvodex.uem.module.mdm.MDMFWResHub
import com.calvodex.uem.module.mdm.helper.MDMEnumTypes
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class GroupDetailViewPagerFragment : Fragment() {

    private var _binding: FragmentDetailWithViewPagerBinding? = null
    /**
     * Valid only after onCreateView assigns _binding; reading it earlier throws.
     */
    private val binding: FragmentDetailWithViewPagerBinding get() = _binding!!
    private lateinit var groupDetailStateAdapter: GroupDetailStateAdapter
    private val safeArgs: GroupDetailViewPagerFragmentArgs by navArgs()
    /**
     * Activity-scoped, so its state outlives this fragment's view and is shared with other
     * fragments of the same activity.
     */
    private val groupsDetailViewModel: GroupsDetailViewModel by activityViewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        // The title line casts context to AppCompatActivity, so hosting this fragment in any other
        // activity type throws.
        _binding = FragmentDetailWithViewPagerBinding.inflate(inflater)

        (context as AppCompatActivity).supportActionBar?.title =
            safeArgs.groupName

        // Swiping is disabled, so the page changes only through the tabs or code.
        binding.detailViewPager.isUserInputEnabled = false

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        super.onViewCreated(view, savedInstanceState)

        groupDetailStateAdapter = GroupDetailStateAdapter(this)
        // Data is set before the adapter is attached, so the first pages are built with this
        // group's values.
        groupDetailStateAdapter.setData(
            safeArgs.groupId,
            safeArgs.groupTypeId,
            safeArgs.groupName
        )
        binding.detailViewPager.adapter = groupDetailStateAdapter
        // Starts the load whose result arrives through groupMeta, collected below.
        groupsDetailViewModel.getGroupMeta(safeArgs.groupId)
        groupsDetailViewModel.setGroupId(safeArgs.groupId)

        // A null name is ignored, so the title argument stays until a real name arrives.
        groupsDetailViewModel.groupName.observe(viewLifecycleOwner) {
            it?.let { name ->
                (context as AppCompatActivity)
                    .supportActionBar?.title = name
            }
        }


        //fetch group meta
        showProgressBar(true)
        // Tied to the view lifecycle, and collectLatest cancels work on an older emission when a
        // newer one arrives.
        viewLifecycleOwner.lifecycleScope.launch {
            groupsDetailViewModel.groupMeta.collectLatest {
                // A null emission does nothing, so the progress layout stays visible until meta or
                // an error arrives.
                it?.let { (error, meta) ->


                    meta?.let {
                        showProgressBar(false)
                        binding.detailViewPager.registerOnPageChangeCallback(
                            object : ViewPager2.OnPageChangeCallback()
                            {
                                override fun onPageSelected(position: Int) {
                                    // Lets other observers of the view model know which tab is
                                    // visible.
                                    groupsDetailViewModel.fragmentShown.value = position
                                }
                            })

                        // A missing summary or count gives 0. For example, memberCount 12 gives
                        // the label plus " (12)", while 0 gives the bare label.
                        val memberCount = meta.summary?.memberCout?.let { it1 -> Utilities.toCheckedInt(it1) }?:0
                        val profileCount = meta.summary?.profileCout?.let { Utilities.toCheckedInt(it) }?:0
                        TabLayoutMediator(
                            binding.detailTabLayout, binding.detailViewPager) { tab, position ->
                                if (position == 0) {
                                    // Device groups get the device-count label, and every other
                                    // type gets the users-count label.
                                    if(MDMEnumTypes.GroupType.getGroupTypeByID(safeArgs.groupTypeId) == MDMEnumTypes.GroupType.DEVICE_GROUP)
                                    {
                                            tab.text = SharedRes.getLocalString(requireContext(), MDMFWResHub.strings.mdmfw_group_device_count) +
                                                    if (memberCount > 0) " (${memberCount})" else ""
                                    }else{
                                        tab.text = SharedRes.getLocalString(requireContext(), MDMFWResHub.strings.mdmfw_group_users_count) +
                                                if (memberCount > 0) " (${memberCount})" else ""
                                    }

                                } else if (position == 1) {
                                    tab.text = SharedRes.getLocalString(requireContext(), MDMFWResHub.strings.mdm_profiles) +
                                            if (profileCount > 0) " (${profileCount})" else ""
                                }
                            }.attach()

                    }
                    //Error Model is not null means something went wrong fetching group meta.
                    error?.let {
                        // Runs after the meta branch, so when both values are set the error layout
                        // wins and the content is hidden again.
                        showErrorLayout(it)
                    }
                }


            }
        }
    }

    /**
     * Hides both the progress layout and the content so that only the server message shows.
     */
    private fun showErrorLayout(error: ErrorModel) {
        binding.emptyViewGroupDetail.emptyLayout.visibility = View.VISIBLE
        binding.emptyViewGroupDetail.progressLayout.visibility = View.GONE
        binding.detailsContainer.visibility = View.GONE
        binding.emptyViewGroupDetail.txtTopic.text=error.serverError.message
    }

    /**
     * The progress layout and the content container are always toggled to opposite states.
     */
    private fun showProgressBar(show: Boolean) {
        if (show) {
            binding.emptyViewGroupDetail.progressLayout.visibility = View.VISIBLE
            binding.detailsContainer.visibility = View.GONE
        } else {
            binding.emptyViewGroupDetail.progressLayout.visibility = View.GONE
            binding.detailsContainer.visibility = View.VISIBLE
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // Needed because the activity-scoped view model would otherwise keep this group's id after
        // the view is gone.
        groupsDetailViewModel.resetGroupId()
    }
}
