/*
 * Hosts a tabbed pager for picking profiles to associate with a group or device, and sends the
 * chosen set through an activity-scoped view model. The navigation args seed the view model's
 * source point and id when the view is created, and onDestroyView clears them again. Observers
 * keep the associate button's label, colour and clickability in step with the selection. A tap
 * shows progress and starts the request, and the result observer reports success or failure in a
 * snackbar. On success, the fragment navigates up two seconds later.
 */
package com.calvodex.uem.mdm.ui.profiles.association

import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayoutMediator
import com.calvodex.uem.framework.localisation.getLocalString
import com.calvodex.uem.mdm.databinding.FragmentAssociationBinding
import com.calvodex.uem.mdm.helper.snackbar.SnackBarBuilder
import com.calvodex.uem.mdm.helper.snackbar.SnackBarData
import com.calvodex.uem.mdm.ui.profiles.association.stateadapter.ProfileAssociationStateAdapter
import com.calvodex.uem.mdm.ui.profiles.pagingsource.ProfileSourcePoint
import com.calvodex.uem.module.mdm.MDMFWResHub
import com.calvodex.uem.uisdk.R

class ProfileAssociationViewPagerFragment : Fragment() {

    private var _binding: FragmentAssociationBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws a
     * NullPointerException.
     */
    private val binding get() = _binding!!

    private val args: ProfileAssociationViewPagerFragmentArgs by navArgs()

    /**
     * Scoped to the activity, so its values outlive this fragment's view, which is why they are
     * reset on back, on success and on view destruction.
     */
    private val viewModel: ProfileAssociationViewModel by activityViewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        _binding = FragmentAssociationBinding.inflate(inflater, container, false)

        (context as AppCompatActivity).supportActionBar?.title = args.groupOrDeviceName

        // Runs on every view creation, so a fresh visit overwrites the values left by the last
        // one.
        viewModel.setSourcePoint(sourcePoint = ProfileSourcePoint.fromId(args.sourcePoint))
        viewModel.setGroupOrDeviceID(args.groupId)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.detailViewPager.adapter = ProfileAssociationStateAdapter(this@ProfileAssociationViewPagerFragment)

        binding.emptyViewGroupDetail.progressLayout.visibility = View.GONE

        // Tied to viewLifecycleOwner, so the callback is removed with the view. It clears the view
        // model's values before leaving so the next visit does not inherit them.
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    viewModel.resetValues()
                    findNavController().navigateUp()
                }
            })

        // No selection (null or empty) leaves the button grey and unclickable; three selected
        // profiles show the label followed by "(3)".
        viewModel.selectedProfile.observe(viewLifecycleOwner) {
            it.orEmpty().let { profileSet ->
                if (profileSet.isEmpty()) {
                    binding.associateBtn.text = getLocalString(MDMFWResHub.strings.mdm_associate_profile)
                    binding.associateBtn.isClickable = false
                    binding.associateBtn.setTextColor(resources.getColor(R.color.grey_action_stroke, null))
                    binding.associateBtn.setBackgroundResource(R.drawable.grey_bg_action_btn_indicator)
                } else {
                    binding.associateBtn.isClickable = true
                    binding.associateBtn.text = "${getLocalString(MDMFWResHub.strings.mdm_associate_profile)}(${profileSet.size})"
                    binding.associateBtn.setTextColor(resources.getColor(com.calvodex.uem.mdm.R.color.white, null))
                    binding.associateBtn.setBackgroundResource(R.drawable.blue_bg_action_btn_indicator)
                }
            }
        }

        // The button is hidden while the request runs, so it cannot be tapped again until a result
        // arrives.
        binding.associateBtn.setOnClickListener {
            showActionProgress(true)
            viewModel.associateProfiles()
        }

        // The pair holds a success response first and an error second. Null emissions are ignored.
        // If both parts are null, only the progress is hidden and no message is shown.
        viewModel.associateProfile.observe(viewLifecycleOwner) {
            it?.let { responsePair ->
                showActionProgress(false)
                val successResponse = responsePair.first
                val error = responsePair.second
                if (successResponse != null) {
                    showMessage(getLocalString(MDMFWResHub.strings.mdm_associate_profile_success), SnackBarData.SUCCESS_RESPONSE)
                    viewModel.resetValues()
                    // The 2000 ms delay keeps the snackbar visible before leaving. The _binding
                    // check skips navigation if the view was destroyed in the meantime.
                    Handler(Looper.getMainLooper()).postDelayed({
                        if (_binding != null) findNavController().navigateUp()
                    }, 2000)
                } else if (error != null) {
                    showMessage(getLocalString(MDMFWResHub.strings.mdm_associate_profile_failed), SnackBarData.UNKNOWN_ERROR)
                }
            }
        }

        binding.detailViewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // Publishes the current page index, for example 1 for the associated profiles tab.
                viewModel.fragmentShown.value = position
            }
        })
        // Position 0 gets the available profiles title and 1 the associated profiles title. Any
        // other position gets the selected profiles title.
        TabLayoutMediator(binding.detailTabLayout, binding.detailViewPager) { tab, position ->
            tab.text = when (position) {
                0 -> getLocalString(MDMFWResHub.strings.mdm_profile_association_available_profiles)
                1 -> getLocalString(MDMFWResHub.strings.mdm_profile_association_associated_profiles)
                else -> getLocalString(MDMFWResHub.strings.mdm_profile_association_selected_profiles)
            }
        }.attach()
    }

    /**
     * Swaps the progress bar and the button, so exactly one of them is visible.
     */
    private fun showActionProgress(toShow: Boolean) {
        binding.progressBar.visibility = if (toShow) View.VISIBLE else View.GONE
        binding.associateBtn.visibility = if (toShow) View.GONE else View.VISIBLE
    }


    /**
     * apply writes the message into the given SnackBarData itself before the snackbar is built.
     */
    private fun showMessage(message: String, snackBarData: SnackBarData) {
        SnackBarBuilder.instance
            .buildSnackBarWithData(
                binding.root,
                snackBarData.apply {
                    errorMsg = message
                }
            )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears the args pushed in onCreateView, so a later visit starts from its own navigation
        // arguments.
        viewModel?.resetSourcePoint()
        viewModel?.resetGroupOrDeviceID()
        // Nulled last so the delayed navigation callback sees the view as gone.
        _binding = null
    }
}
