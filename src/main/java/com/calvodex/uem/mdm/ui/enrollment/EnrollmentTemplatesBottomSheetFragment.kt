/*
 * Shows a bottom sheet where the user picks an enrollment template, with all selection state kept
 * in the activity-scoped EnrollmentViewModel. Each time the view is created, the clicked index is
 * reset to the confirmed index and templates are fetched only if none are cached. The list is then
 * fed into TemplateListAdapter. The Apply button is enabled only while the clicked index differs
 * from the confirmed one. Pressing it passes the clicked template, the adapter, the index and true
 * to the view model's callback, then dismisses the sheet.
 */
package com.calvodex.uem.mdm.ui.enrollment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.setPadding
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.calvodex.uem.framework.apptics.event_tracker.TrackingService
import com.calvodex.uem.mdm.R
import com.calvodex.uem.mdm.databinding.FragmentEnrollmentTemplatesSelectionBinding
import com.calvodex.uem.mdm.helper.EmptyData
import com.calvodex.uem.mdm.helper.common.CommonUtil
import com.calvodex.uem.mdm.helper.snackbar.SnackBarBuilder
import com.calvodex.uem.uisdk.emptydataobserver.EmptyDataObserver

class EnrollmentTemplatesBottomSheetFragment : BottomSheetDialogFragment() {

    private lateinit var binding: FragmentEnrollmentTemplatesSelectionBinding
    private lateinit var bottomSheetBehavior: BottomSheetBehavior<View>
    private val viewModel : EnrollmentViewModel by activityViewModels()
    private lateinit var listAdapter: TemplateListAdapter
    /**
     * Arguments are the template, the adapter, an index and a flag; the Apply path below always
     * passes true for the flag.
     */
    var onTemplateClicked : ((TemplateInfo,TemplateListAdapter,Int,Boolean) -> Unit)? = null

    companion object {

        private var
                _instance: EnrollmentTemplatesBottomSheetFragment? = null

        /**
         * Returns _instance when it is set, and that fragment keeps its existing callback.
         * Otherwise it builds a new fragment and attaches the given callback to it.
         */
        fun getInstance(onTemplateClicked : (TemplateInfo,TemplateListAdapter,Int,Boolean) -> Unit): EnrollmentTemplatesBottomSheetFragment {
            var fragment = _instance
            if (fragment == null) {
                fragment = EnrollmentTemplatesBottomSheetFragment()
                fragment.onTemplateClicked = onTemplateClicked
            }
            return fragment
        }
    }

    override fun onStart() {
        super.onStart()
        // The behavior is looked up from the parent of the fragment's view, so the view must
        // already be attached to the dialog when this runs.
        bottomSheetBehavior = BottomSheetBehavior.from(view?.parent as View)
        bottomSheetBehavior.apply {
            // The width is capped at 1200 pixels, and the sheet opens fully expanded instead of at
            // its peek height.
            maxWidth = 1200
            state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    override fun getTheme() = R.style.MDMBottomSheetDialogTheme

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        binding = FragmentEnrollmentTemplatesSelectionBinding.inflate(layoutInflater, container, false).apply {
            root.setBackgroundResource(R.drawable.modal_bottom_sheet_rounded_bg)
            applyBtn.visibility = View.VISIBLE
            actionsTitleTv.text = requireContext().getString(R.string.mdm_enrollment_templates)
            bottomSheetController.setBackgroundResource(com.calvodex.uem.uisdk.R.drawable.grey_bg_indicator)
            // Snackbars are anchored to this sheet's root so they appear inside the sheet.
            SnackBarBuilder.instance.setDisplaySnackBarView(root)
        }

        // The callback is only copied when one was given, so a fragment without one keeps the
        // callback already held by the view model.
        if (onTemplateClicked != null) viewModel.onTemplateClicked = onTemplateClicked

        // While loading, the progress layout replaces the empty-state layout inside the empty
        // view.
        viewModel.showTemplateListLoader.observe(viewLifecycleOwner) { showLoader ->
            binding.emptyViewActions.apply {
                progressLayout.visibility = if (showLoader) View.VISIBLE else View.GONE
                clEmptyLayout.visibility = if (showLoader) View.GONE else View.VISIBLE
            }
        }

        // This discards any unapplied pick from an earlier opening and also starts the Apply
        // button disabled.
        viewModel.clickedTemplateIndex.value = viewModel.confirmedTemplateIndex
        if (viewModel.templatesList.value.isNullOrEmpty()) {
            viewModel.getTemplatesList()
        }
        // The confirmed index is passed in, presumably so the adapter can mark the current
        // template.
        listAdapter = TemplateListAdapter(requireActivity(), viewModel.onTemplateClicked, viewModel.confirmedTemplateIndex)
        binding.recyclerView.adapter = listAdapter
        viewModel.templatesList.observe(viewLifecycleOwner) { templateList ->
            listAdapter.templatesList = templateList.toMutableList()
        }
        setEmptyViewValue()

        binding.applyBtn.apply {
            setOnClickListener {
                TrackingService.addEvent("QR_Enrollment", "Templates_List_Apply_Button_Clicked")
                // With no clicked template, no callback runs but the sheet still closes. The `!!`
                // assumes a clicked template always has a non-null index.
                viewModel.clickedTemplate?.let { template ->
                    viewModel.onTemplateClicked?.let { onClicked ->
                        onClicked(
                            template,listAdapter,viewModel.clickedTemplateIndex.value!!,true)
                    }
                }
                dismiss()
            }
        }

        EmptyDataObserver(
            binding.emptyViewActions.emptyLayout,
            binding.recyclerView,
            binding.actionsTitleTv,
            false
        ).also { emptyDataObserver ->
            emptyDataObserver.text(getString(R.string.mdm_enrollment_templates))
            listAdapter.registerAdapterDataObserver(emptyDataObserver)
        }

        // For example, with a confirmed index of 2, a clicked index of 2 greys out and disables
        // Apply. A clicked index of 4, or null, enables Apply with the primary colours.
        viewModel.clickedTemplateIndex.observe(viewLifecycleOwner) { clickedTemplateIndex ->
            if(clickedTemplateIndex == null || clickedTemplateIndex != viewModel.confirmedTemplateIndex) {
                binding.applyBtn.apply {
                    isEnabled = true
                    backgroundTintList = ContextCompat.getColorStateList(requireContext(),com.calvodex.uem.uisdk.R.color.button_bg_primary)
                    setTextColor(requireContext().getColor(R.color.white_100p))
                }
            } else {
                binding.applyBtn.apply {
                    isEnabled = false
                    backgroundTintList = ContextCompat.getColorStateList(requireContext(),com.calvodex.uem.uisdk.R.color.button_bg_disabled)
                    setTextColor(requireContext().getColor(com.calvodex.uem.uisdk.R.color.button_text_disabled))
                }
            }
        }

        // The clicked index here equals the confirmed index set above, so the list scrolls to the
        // current template; the `!!` requires that value to be non-null.
        setSmoothScroller(viewModel.clickedTemplateIndex.value!!)

        return binding.root
    }

    private fun setEmptyViewValue() {
        // The topic is written onto the shared ENROLLMENT_TEMPLATE entry each time. When offline,
        // NETWORK is shown instead, with 60 pixels of image padding.
        var emptyData = EmptyData.ENROLLMENT_TEMPLATE
        emptyData.topic = R.string.mdm_enrollment_no_templates
        binding.emptyViewActions.imgEmpty.setPadding(0)
        if (!CommonUtil.isNetworkAvailable()) {
            emptyData = EmptyData.NETWORK
            binding.emptyViewActions.imgEmpty.setPadding(60)
        }
        binding.emptyViewActions.imgEmpty.setImageResource(emptyData.image)
        binding.emptyViewActions.txtTopic.text = getString(emptyData.topic)
    }

    private fun setSmoothScroller(position: Int) {
        val smoothScroller: RecyclerView.SmoothScroller =
            LinearSmoothScroller(context).apply {
                targetPosition = position
            }
        // If the RecyclerView has no layout manager yet, the scroll is silently skipped.
        binding.recyclerView.layoutManager?.startSmoothScroll(smoothScroller)
    }
}
