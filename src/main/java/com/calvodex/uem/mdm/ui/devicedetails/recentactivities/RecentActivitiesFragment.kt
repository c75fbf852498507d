/*
 * Fetches a device's command history once its view exists and fills a list of status-coloured
 * rows, or an empty view when there is no data or the fetch failed. The fetch runs in a coroutine
 * tied to the view lifecycle. Its callbacks only record the parsed commands or a failure flag, and
 * the view is filled after the history call returns, from whatever those callbacks set. The
 * private adapter turns each command into one row, mapping its status code to text, colour,
 * background and bead image.
 */
package com.calvodex.uem.mdm.ui.devicedetails.recentactivities

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.calvodex.uem.framework.apptics.event_tracker.TrackingService
import com.calvodex.uem.framework.model.datamodels.apiresponse.ApiResponse
import com.calvodex.uem.framework.model.datamodels.apiresponse.ErrorHandler
import com.calvodex.uem.framework.model.datamodels.apiresponse.SuccessResponse
import com.calvodex.uem.mdm.R
import com.calvodex.uem.mdm.databinding.FragmentRecentActivitiesBinding
import com.calvodex.uem.mdm.databinding.RecentActivitiesCellBinding
import com.calvodex.uem.mdm.helper.EmptyData
import com.calvodex.uem.mdm.repository.MDMRepository
import com.calvodex.uem.module.mdm.datamodels.deprovision.DeviceCommandDataModel
import com.calvodex.uem.module.mdm.helper.MDMEnumTypes
import kotlinx.coroutines.launch

/**
 * A device's recent activities: the commands sent to it, newest first, each with its status.
 */
class RecentActivitiesFragment : Fragment() {

    private var _binding: FragmentRecentActivitiesBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws.
     */
    private val binding get() = _binding!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentRecentActivitiesBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val deviceId = requireArguments().getString("deviceId").orEmpty()
        (requireActivity() as AppCompatActivity).supportActionBar?.title = requireArguments().getString("deviceName")
        viewLifecycleOwner.lifecycleScope.launch {
            // Starts empty and not failed, so a call that reports neither fills the view with the
            // no-activities state.
            var commands: List<DeviceCommandDataModel> = emptyList()
            var fetchFailed = false
            MDMRepository.getInstance(requireContext()).getMDMCommandHistory(deviceId, object : ApiResponse {
                override fun onSuccess(apiResponse: SuccessResponse) {
                    // An empty parsed list here still ends in the empty view.
                    commands = DeviceCommandDataModel().parseJSON(apiResponse.actualMessage)
                }

                override fun onFailure(errorHandler: ErrorHandler) {
                    fetchFailed = true
                    TrackingService.addEventWithMap(
                        "MDM", "device_command_history_fetch_failure", hashMapOf("Error" to errorHandler.errorDescription)
                    )
                }
            })
            // The view may have been destroyed while the fetch ran; then nothing is drawn.
            val binding = _binding ?: return@launch
            binding.emptyView.progressCircular.visibility = View.GONE
            binding.recentActivitiesRecyclerView.adapter = CommandsAdapter(commands)
            // The empty layout shows only for zero commands, whether from an empty history or a
            // failure.
            binding.emptyView.clEmptyLayout.visibility = if (commands.isEmpty()) View.VISIBLE else View.GONE
            // The user actions sheet sets the shared entry's topic to its own, so this one is set again.
            val emptyData = if (fetchFailed) EmptyData.FETCH_ERROR else {
                EmptyData.ACTIVITIES.also { it.topic = R.string.mdm_error_no_activities_available }
            }
            // The image and topic follow the chosen entry: FETCH_ERROR after a failure, otherwise
            // ACTIVITIES.
            binding.emptyView.imgEmpty.setImageResource(emptyData.image)
            binding.emptyView.txtTopic.setText(emptyData.topic)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Nulling the binding here lets the guard in the fetch coroutine detect a destroyed view.
        _binding = null
    }

    /**
     * The command list is fixed at construction and never changes, so the item count is always its
     * size.
     */
    private class CommandsAdapter(private val commands: List<DeviceCommandDataModel>) :
        RecyclerView.Adapter<CommandsAdapter.CommandViewHolder>() {

        class CommandViewHolder(val cell: RecentActivitiesCellBinding) : RecyclerView.ViewHolder(cell.root)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            CommandViewHolder(RecentActivitiesCellBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        override fun onBindViewHolder(holder: CommandViewHolder, position: Int) {
            val command = commands[position]
            /**
             * One status lookup supplies all four status visuals set below.
             */
            val status = ActionStatus.setActionStatus(command.actionStatusCode)
            with(holder.cell) {
                // The server names a command by its action endpoint.
                recentActionTV.text = MDMEnumTypes.MDMAction.setAction(command.actionName)?.actionName ?: command.actionName
                recentActionTimeTV.text = command.actionTime
                recentActionStatusTV.setText(status.getActionName())
                recentActionStatusTV.setTextColor(ContextCompat.getColor(root.context, status.getActionColor()))
                recentActionStatusTV.setBackgroundResource(status.getActionBgIndicator())
                recentActionBeedColorIV.setImageResource(status.getActionBeedImage())
            }
        }

        override fun getItemCount() = commands.size
    }
}
