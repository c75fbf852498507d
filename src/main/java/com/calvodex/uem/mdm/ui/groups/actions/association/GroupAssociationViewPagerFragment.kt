/*
 * Hosts a two-level tab screen where the user picks groups to associate with the group or device
 * passed in the navigation arguments, then submits them. The activity-scoped view model carries
 * the shared state: the target ID, the selected groups, the current page index and the association
 * result, which all feed this fragment through LiveData observers. Selection changes restyle and
 * relabel the associate button, and a click hides it behind a progress bar until the result
 * arrives. On success a snackbar shows and the fragment navigates up after a delay; on failure it
 * stays.
 */
package com.calvodex.uem.mdm.ui.groups.actions.association

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayoutMediator
import com.calvodex.uem.framework.localisation.getLocalString
import com.calvodex.uem.framework.localisation.resources.SharedRes
import com.calvodex.uem.mdm.R
import com.calvodex.uem.mdm.databinding.FragmentAssociationBinding
import com.calvodex.uem.mdm.helper.snackbar.SnackBarBuilder
import com.calvodex.uem.mdm.helper.snackbar.SnackBarData
import com.calvodex.uem.mdm.ui.groups.actions.association.stateadapter.GroupAssociationStateAdapter
import com.calvodex.uem.module.mdm.MDMFWResHub
import com.calvodex.uem.uisdk.R as UemUiSdkR

class GroupAssociationViewPagerFragment : Fragment() {

    private var _binding: FragmentAssociationBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, since _binding is null outside
     * the view's lifetime.
     */
    private val binding: FragmentAssociationBinding get() = _binding!!
    private val args: GroupAssociationViewPagerFragmentArgs by navArgs()
    /**
     * Scoped to the host activity, so any fragment of that activity that asks for this view model
     * sees the same instance and state.
     */
    private val viewModel: GroupAssociationViewModel by activityViewModels()
    /**
     * Runs on the main looper so the delayed navigation touches views on the UI thread; its
     * pending posts are cleared in onDestroyView.
     */
    private val navigationHandler = Handler(Looper.getMainLooper())

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentAssociationBinding.inflate(inflater, container, false)
        (context as AppCompatActivity).supportActionBar?.title = args.groupOrDeviceName
        // The target ID is set before the view exists, so it is in the view model before any
        // observer or page reads it.
        viewModel.setGroupOrDeviceID(args.groupId)
        return binding.root
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.associateBtn.text = SharedRes.getLocalString(requireContext(), MDMFWResHub.strings.mdm_associate_groups)
        binding.detailViewPager.adapter = GroupAssociationStateAdapter(this)

        binding.emptyViewGroupDetail.progressLayout.visibility = View.GONE

        // Tied to viewLifecycleOwner, so the callback is removed with the view; being enabled, it
        // always takes over back presses to reset the view model first.
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    viewModel.resetValues()
                    findNavController().navigateUp()
                }
            })
        // A null value changes nothing; an empty list greys the button and makes it unclickable,
        // and three selected groups add "(3)" to the label.
        viewModel.selectedGroup.observe(viewLifecycleOwner) {
            if (it != null) {
                if (it.isEmpty()) {
                    binding.associateBtn.text =
                        SharedRes.getLocalString(requireContext(), MDMFWResHub.strings.mdm_associate_groups)
                    binding.associateBtn.isClickable = false
                    binding.associateBtn.setTextColor(resources.getColor(UemUiSdkR.color.grey_4a4a4a, null))
                    binding.associateBtn.setBackgroundResource(UemUiSdkR.drawable.grey_bg_action_btn_indicator)
                } else {
                    binding.associateBtn.isClickable = true
                    binding.associateBtn.text = SharedRes.getLocalString(requireContext(), MDMFWResHub.strings.mdm_associate_groups) + "(${it.size})"
                    binding.associateBtn.setTextColor(resources.getColor(R.color.white, null))
                    binding.associateBtn.setBackgroundResource(UemUiSdkR.drawable.blue_bg_action_btn_indicator)
                }
            }
        }
        // Hiding the button behind the progress bar keeps a second tap from starting another
        // request while one is pending.
        binding.associateBtn.setOnClickListener {
            showActionProgress(true)
            viewModel.associateGroup()
        }
        // The result is destructured into success and error; the progress bar is hidden for any
        // non-null result, even if both parts are null.
        viewModel.associateGroup.observe(viewLifecycleOwner) {
            if (it != null) {
                showActionProgress(false)
                val (success, error) = it
                if (success != null) {
                    showMessage(
                        getString(R.string.mdm_associate_group_success),
                        SnackBarData.SUCCESS_RESPONSE
                    )
                    viewModel.resetValues()
                    // Leave the screen once the success message has had time to show
                    navigationHandler.postDelayed({
                        // After a 3000 ms delay; if the view is destroyed first, onDestroyView
                        // drops this post.
                        findNavController().navigateUp()
                    }, 3000)

                } else if (error != null) {
                    showMessage(
                        getString(R.string.mdm_associate_group_failed),
                        SnackBarData.UNKNOWN_ERROR
                    )
                }
            }
        }

        binding.detailViewPager.apply {
            registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                // The selected page index goes into the view model, where other code can tell
                // which tab is showing.
                override fun onPageSelected(position: Int) {
                    viewModel.fragmentShown.value = position
                }
            })
        }
        // Position 0 gets the available-groups title, 1 the associated-groups title, and any other
        // position the selected-groups title.
        TabLayoutMediator(binding.detailTabLayout, binding.detailViewPager) { tab, position ->
            when (position) {
                0 -> tab.text =
                    SharedRes.getLocalString(
                        requireContext(),
                        MDMFWResHub.strings.mdm_group_association_available_groups
                    )

                1 -> tab.text =
                    SharedRes.getLocalString(
                        requireContext(),
                        MDMFWResHub.strings.mdm_group_association_associated_groups
                    )

                else -> {
                    tab.text =
                        SharedRes.getLocalString(
                            requireContext(),
                            MDMFWResHub.strings.mdm_group_association_selected_groups
                        )
                }
            }
        }.attach()
    }

    private fun showActionProgress(toShow: Boolean) {
        // The progress bar and the button always show opposite states, so exactly one of them is
        // visible.
        binding.progressBar.visibility = if (toShow) View.VISIBLE else View.GONE
        binding.associateBtn.visibility = if (toShow) View.GONE else View.VISIBLE
    }

    /**
     * apply writes the message into the passed SnackBarData object itself, so that object keeps
     * this text after the call.
     */
    private fun showMessage(message: String, snackBarData: SnackBarData) {
        SnackBarBuilder.instance
            .buildSnackBarWithData(
                view = binding.root,
                snackBarData = snackBarData.apply {
                    errorMsg = message
                },
            )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Removing pending posts first keeps a delayed navigateUp from running against a view that
        // no longer exists.
        navigationHandler.removeCallbacksAndMessages(null)
        viewModel.resetValues()
        _binding = null
    }
}
