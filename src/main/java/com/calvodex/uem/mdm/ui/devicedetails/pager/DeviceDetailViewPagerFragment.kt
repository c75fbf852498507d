/*
 * Shows one device's details as a tabbed ViewPager2 whose pages come from
 * DeviceDetailStateAdapter, with the toolbar titled by the device name from the navigation
 * arguments. When the view is created it shows a progress state and asks the activity-scoped
 * DeviceDetailPagerViewModel for metadata. The collected result labels the tabs with group and
 * profile counts, shows an error, or both. Page changes are stored in the view model as a logical
 * index (0 overview, 1 groups, 2 profiles). The menu provider reads that index so the profile menu
 * appears only on the profiles tab, and it passes that menu's actions to GroupsViewModel.
 */
package com.calvodex.uem.mdm.ui.devicedetails.pager

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.MenuProvider
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.navArgs
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayoutMediator
import com.calvodex.uem.framework.helper.Utilities.toCheckedInt
import com.calvodex.uem.framework.localisation.getLocalString
import com.calvodex.uem.framework.localisation.resources.SharedRes
import com.calvodex.uem.framework.model.datamodels.apiresponse.ErrorModel
import com.calvodex.uem.mdm.R
import com.calvodex.uem.mdm.databinding.FragmentDetailWithViewPagerBinding
import com.calvodex.uem.mdm.helper.security.permission.UserPermission
import com.calvodex.uem.mdm.ui.devicedetails.pager.stateadapter.DeviceDetailStateAdapter
import com.calvodex.uem.mdm.ui.groups.list.GroupsViewModel
import com.calvodex.uem.module.mdm.MDMFWResHub
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class DeviceDetailViewPagerFragment : Fragment() {
    private var _binding: FragmentDetailWithViewPagerBinding? = null
    /**
     * Non-null view of _binding; it throws if read before onCreateView assigns it.
     */
    internal val binding get() = _binding!!

    /**
     * Scoped to the activity, so fragmentShown and metaData are held outside this fragment and
     * survive its view.
     */
    internal val viewModel by activityViewModels<DeviceDetailPagerViewModel>()
    private val deviceDetailsArgs by navArgs<DeviceDetailViewPagerFragmentArgs>()
    private val groupsViewModel by activityViewModels<GroupsViewModel>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentDetailWithViewPagerBinding.inflate(inflater)
        (context as AppCompatActivity).supportActionBar?.setTitle(deviceDetailsArgs.deviceName)
        // Swiping is off, so the page changes only through tab selection once the mediator is
        // attached.
        binding.detailViewPager.isUserInputEnabled = false
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val stateAdapter = DeviceDetailStateAdapter(this)
        stateAdapter.setData(
            deviceDetailsArgs.deviceId, deviceDetailsArgs.deviceName,
            deviceDetailsArgs.deviceType, deviceDetailsArgs.deviceUserName
        )

        binding.detailViewPager.adapter = stateAdapter
        // The progress stays up until the first non-null metaData value arrives.
        showProgressBar(true)

        viewModel.getMetaData(deviceDetailsArgs.deviceId)
        binding.detailViewPager.registerOnPageChangeCallback(object :
            ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // Turns the page position into the logical index the menu provider checks. With
                // three pages the position is used as is. With two, the second page is profiles
                // (2) if the user may write MDM configuration and groups (1) otherwise. For
                // example, position 1 with write permission stores 2.
                if (stateAdapter.itemCount == 3) {
                    viewModel.setFragmentShown(position)
                } else if (stateAdapter.itemCount == 2) {
                    val hasWritePermission = UserPermission().checkPermission(
                        UserPermission.Permission.WRITE,
                        UserPermission.Module.MDM_CONFIGURATION
                    )
                    if (hasWritePermission)
                        viewModel.setFragmentShown(if (position > 0) 2 else 0)
                    else
                        viewModel.setFragmentShown(if (position > 0) 1 else 0)
                }
            }
        })
        // The Profiles tab's menu: the group detail's menu, as a group's pager has it, with the
        // platform filter and the selection's disassociate (shown by the tab), which reach the tab
        // through profileAction as there. Upgrade (612) is for a group's profiles only.
        requireActivity().addMenuProvider(object : MenuProvider {
            override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                // The menu is replaced only on the profiles index; on other tabs it is left as
                // others built it.
                if (viewModel.fragmentShown.value != 2) return
                // Clearing first drops any items already in the menu, so only the group detail
                // menu's items remain.
                menu.clear()
                menuInflater.inflate(R.menu.group_detail_appbar_menu, menu)
                menu.setGroupVisible(R.id.singleSelectAction, false)
                menu.setGroupVisible(R.id.multiSelectActionGroups, false)
                menu.findItem(R.id.filter_btn).isVisible = true
                menu.removeItem(R.id.upgrade_profile)
            }

            override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
                // Returning false outside the profiles index, or for any other item, lets the
                // activity or other providers handle the click.
                if (viewModel.fragmentShown.value != 2 ||
                    menuItem.itemId != R.id.filter_btn && menuItem.itemId != R.id.disassociate_profile
                ) return false
                groupsViewModel.profileAction.value = menuItem.itemId
                return true
            }
        }, viewLifecycleOwner)
        viewLifecycleOwner.lifecycleScope.launch {
            // A null value means nothing has loaded yet, so the progress stays. Otherwise first
            // carries the counts and second an error.
            viewModel.metaData.collectLatest {
                if (it != null) {
                    showProgressBar(false)

                    if (it.first != null) {
                        // A missing count becomes 0, which leaves the tab title without a suffix;
                        // a count of 4 gives the title plus " (4)".
                        val profileCount = it.first?.profileCount?.toCheckedInt() ?: 0
                        val groupCount = it.first?.groupCount?.toCheckedInt() ?: 0

                            // Attaching here rather than at adapter setup lets the titles include
                            // the counts. Each emission that has data attaches a new mediator.
                            TabLayoutMediator(
                            binding.detailTabLayout,
                            binding.detailViewPager
                        )
                        { tab, position ->
                            // With two tabs, the second is the profiles one when the admin may
                            // write configurations (as DeviceDetailStateAdapter builds it).
                            when (if (position == 1 && stateAdapter.itemCount == 2 && UserPermission().checkPermission(
                                    UserPermission.Permission.WRITE, UserPermission.Module.MDM_CONFIGURATION)) 2 else position) {
                                0 -> tab.text =
                                    getString(R.string.mdm_common_overview)
                                1 -> tab.text =
                                    SharedRes.getLocalString(requireContext(), MDMFWResHub.strings.mdmfw_group_groups) +
                                            "${if (groupCount > 0) " ($groupCount)" else ""}"
                                else -> tab.text = SharedRes.getLocalString(requireContext(), MDMFWResHub.strings.mdm_profiles
                                ) + "${if (profileCount > 0) " ($profileCount)" else ""}"
                            }
                        }.attach()
                    }
                    // This is checked separately from first, so a value with both data and an
                    // error labels the tabs and then shows the error layout.
                    if (it.second != null)
                        showErrorLayout(it.second!!)
                }
            }
        }
    }

    /**
     * Replaces the details area with the empty layout, hides the progress and shows the server's
     * message as the topic text.
     */
    internal fun showErrorLayout(error: ErrorModel) {
        binding.emptyViewGroupDetail.emptyLayout.visibility = View.VISIBLE
        binding.emptyViewGroupDetail.progressLayout.visibility = View.GONE
        binding.emptyViewGroupDetail.clEmptyLayout.visibility = View.VISIBLE
        binding.detailsContainer.visibility = View.GONE
        binding.emptyViewGroupDetail.txtTopic.text = error.serverError.message
    }

    /**
     * Keeps the progress layout and the details container mutually exclusive.
     */
    internal fun showProgressBar(show: Boolean) {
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
        // The view model outlives this view, so the index is reset here and a new view of the
        // pager does not start with the previous tab's index.
        viewModel.resetFragmentShown()
    }
}
