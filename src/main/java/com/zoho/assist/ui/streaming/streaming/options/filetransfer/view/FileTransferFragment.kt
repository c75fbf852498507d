/*
 * Shows a bottom sheet for a streaming session's file transfers, with send and receive buttons
 * above a list of transfers held by a FileTransferListingAdapter. The fragment shares the
 * activity's StreamScreenViewModel, so transfer state lives outside the sheet, and LiveData
 * observers either reload the whole list or patch single rows in the adapter. Sending opens a
 * system chooser, and onActivityResult turns each returned Uri into an AssistFile from its name
 * and size before handing the batch to the view model's filesToUpload. Below Android Q a storage
 * permission is requested first. In onViewCreated the adapter is attached before the observers are
 * registered.
 */
package com.zoho.assist.ui.streaming.streaming.options.filetransfer.view

import android.Manifest
import android.content.ActivityNotFoundException
import android.content.ContentResolver
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.OpenableColumns
import android.view.View
import android.widget.Toast
import androidx.appcompat.content.res.AppCompatResources
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.zoho.asissttechnician.model.AssistFile
import com.zoho.asissttechnician.util.logDebug
import com.zoho.assist.ui.streaming.BR
import com.zoho.assist.ui.streaming.R
import com.zoho.assist.ui.streaming.StreamApplication
import com.zoho.assist.ui.streaming.databinding.FragmentFileTransferBinding
import com.zoho.assist.ui.streaming.streaming.options.filetransfer.adapter.FileTransferListingAdapter
import com.zoho.assist.ui.streaming.streaming.viewmodel.StreamScreenViewModel
import com.zoho.base.BottomSheetDialogBaseFragment
import com.zoho.base.PermissionResult
import com.zoho.base.askForPermission
import java.io.File

class FileTransferFragment : BottomSheetDialogBaseFragment<FragmentFileTransferBinding, StreamScreenViewModel>() {

    override val viewModelClass = StreamScreenViewModel::class.java

    override val bindingVariable = BR.fileTransferViewModel
    override var shouldMatchParentHeight = true

    /**
     * Lazy because requireActivity throws until the fragment is attached; the same adapter
     * instance is reused if the view is recreated while the fragment lives.
     */
    val fileTransferAdapter by lazy {
        FileTransferListingAdapter(requireActivity().application)
    }

    /**
     * Scoped to the activity so this sheet and the streaming screen share one view model and its
     * transfer lists; the base class's viewModel is used only when no activity is attached.
     */
    protected override val viewModel: StreamScreenViewModel by lazy {
        activity?.let { ViewModelProviders.of(it).get(viewModelClass) } ?: super.viewModel
    }

    override val layoutId = R.layout.fragment_file_transfer

    companion object {
        fun newInstance() = FileTransferFragment()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (viewDataBinding as FragmentFileTransferBinding).sendFileButton
            .setCompoundDrawablesWithIntrinsicBounds(
                AppCompatResources.getDrawable(
                    requireContext(),
                    R.drawable.ic_send
                ), null, null, null
            )
        (viewDataBinding as FragmentFileTransferBinding).receiveFileButton
            .setCompoundDrawablesWithIntrinsicBounds(
                AppCompatResources.getDrawable(
                    requireContext(),
                    R.drawable.ic_receive
                ), null, null, null
            )
        (viewDataBinding as FragmentFileTransferBinding).fileTransferCloseButton
            .background = AppCompatResources.getDrawable(
            requireContext(),
            R.drawable.ic_close_black
        )
        // The list is wired before the observers because LiveData can deliver its current value as
        // soon as observe is called, and that delivery must find the adapter already attached.
        setupRecyclerView()
        setupClickListener()
        setupObservers()
    }

    private fun setupObservers() {
        // The payload is used only as a non-null signal; the rows come from totalFilesList, so the
        // view model must fill that list before it posts.
        viewModel.fileTransferLiveData.observe(viewLifecycleOwner) {
            it?.let {
                viewModel.totalFilesList?.let { items ->
                    fileTransferAdapter.updateListItems(items)
                }
            }
        }
        // Progress and completion events carry one file and update only its row instead of
        // reloading the list.
        viewModel.fileTransferProgressLiveData.observe(viewLifecycleOwner) {
            updateAdapterUI(it)
        }
        viewModel.fileTransferCompletedLiveData.observe(viewLifecycleOwner) {
            updateAdapterUI(it)
        }
        viewModel.fileTransferCancelledLiveData.observe(viewLifecycleOwner) {
            // The flag is kept in the shared view model, so the denial toast appears once for that
            // view model and not once per opening of the sheet; nothing here resets it.
            if (viewModel.isFileCancelledMessageShown.not()) {
                Toast.makeText(
                    StreamApplication.assistApplicationContext,
                    getString(R.string.remote_support_dialog_file_send_denied, it),
                    Toast.LENGTH_SHORT
                ).show()
                viewModel.isFileCancelledMessageShown = true
            }
        }
        viewModel.fileReceiveRequestLiveData.observe(viewLifecycleOwner) {
            it?.let {
                viewModel.totalFilesList?.let { items ->
                    fileTransferAdapter.updateListItems(items)
                }
            }
        }
    }

    /**
     * Finds the row by ftId, taking the last match if ids repeat. With ids [3, 5, 5], an update
     * for 5 replaces index 2. A file whose id is not listed is dropped and never appended.
     */
    private fun updateAdapterUI(assistFile: AssistFile?) {
        assistFile?.let {
            val index = fileTransferAdapter.listItems.indexOfLast {
                it.ftId == assistFile.ftId
            }
            if (index != -1) {
                fileTransferAdapter.listItems[index] = assistFile
                fileTransferAdapter.notifyItemChanged(index)
            }
        }
    }

    private fun setupRecyclerView() {
        (viewDataBinding as FragmentFileTransferBinding).fileTransferList.layoutManager =
            LinearLayoutManager(requireContext())
        (viewDataBinding as FragmentFileTransferBinding).fileTransferList.adapter =
            fileTransferAdapter
        ((viewDataBinding as FragmentFileTransferBinding).fileTransferList.itemAnimator as SimpleItemAnimator)
            .supportsChangeAnimations = false
        // Starts the adapter with an empty list until an observer delivers items.
        fileTransferAdapter.setResponseState(1, ArrayList())
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Passes the new orientation through the adapter's static listener, if one is set;
        // resources.configuration already reflects newConfig by this point.
        FileTransferListingAdapter.configurationChangedListener?.invoke(resources.configuration.orientation)
    }

    private fun setupClickListener() {
        (viewDataBinding as FragmentFileTransferBinding).sendFileButton.setOnClickListener {
            // From Android Q on, the chooser opens directly; below it, READ_EXTERNAL_STORAGE has
            // to be granted first.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                openChooserIntentForFileSend()
            } else {
                askForPermission(
                    requireContext(),
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    {
                        when (it) {
                            PermissionResult.GRANTED -> {
                                openChooserIntentForFileSend()
                            }
                            PermissionResult.DENIED -> {
                                // A true rationale means a plain denial, so the user can be asked
                                // again. A false value after denial means the user blocked future
                                // prompts, so a different message is shown.
                                if (shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                                    Toast.makeText(
                                        StreamApplication.assistApplicationContext,
                                        getString(R.string.remote_support_session_error_permission_denied),
                                        Toast.LENGTH_SHORT
                                    ).show()
                                } else{
                                    Toast.makeText(
                                        StreamApplication.assistApplicationContext,
                                        getString(R.string.remote_support_common_never_show_again),
                                        Toast.LENGTH_SHORT
                                    ).show()
                                }
                            }
                        }
                    }
                )
            }
        }

        (viewDataBinding as FragmentFileTransferBinding).receiveFileButton.setOnClickListener {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                viewModel.startFileReceive()
                // The sheet is closed right after the receive starts; the transfer itself is
                // handled by the view model.
                dismiss()
            } else {
                askForPermission(
                    requireContext(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    {
                        when (it) {
                            PermissionResult.GRANTED -> {
                                viewModel.startFileReceive()
                                dismiss()
                            }
                            PermissionResult.DENIED -> {
                                if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                    Toast.makeText(
                                        StreamApplication.assistApplicationContext,
                                        getString(R.string.remote_support_session_error_permission_denied),
                                        Toast.LENGTH_SHORT
                                    ).show()
                                } else{
                                    Toast.makeText(
                                        StreamApplication.assistApplicationContext,
                                        getString(R.string.remote_support_common_never_show_again),
                                        Toast.LENGTH_SHORT
                                    ).show()
                                }
                            }
                        }
                    }
                )
            }
        }

        // A cancel on a row is forwarded straight to the view model with the value the adapter
        // supplies.
        fileTransferAdapter.setCancelCallback {
            viewModel.stopFileTransfer(it)
        }

        (viewDataBinding as FragmentFileTransferBinding).fileTransferCloseButton.setOnClickListener {
            dismiss()
        }
    }

    fun openChooserIntentForFileSend() {
        try {
            val intent = Intent(Intent.ACTION_GET_CONTENT)
            intent.type = "*/*"
            intent.addCategory(Intent.CATEGORY_OPENABLE)
            // Allowing multiple picks means the results can come back in clipData rather than
            // data, and getSelectedUris handles both cases.
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
            intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true)
            // The request code 1000 must match the check in onActivityResult, or the picked files
            // are ignored.
            startActivityForResult(
                Intent.createChooser(
                    intent,
                    activity?.getString(R.string.remote_support_file_file_upload_chooser_title)
                ), 1000
            )
        } catch (ex: ActivityNotFoundException) {
            // Reached when no app can handle the chooser intent.
            Toast.makeText(
                activity,
                getString(R.string.remote_support_common_please_install_a_file_manager),
                Toast.LENGTH_SHORT
            ).show()
            ex.printStackTrace()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the request code is checked; a null data intent skips the block and posts nothing.
        if (requestCode == 1000) {
            val selectedFiles = arrayListOf<AssistFile>()
            data?.apply {
                getSelectedUris(this)?.forEach {
                    getAssistFile(it)?.apply {
                        selectedFiles.add(this)
                    }
                }
                // An empty selection leaves filesToUpload unchanged, so a pick whose files were
                // all rejected does not overwrite the previous value.
                if (selectedFiles.isNotEmpty()) {
                    viewModel.filesToUpload = selectedFiles
                }
            }
        }
    }

    /**
     * A multi-pick puts every Uri in clipData, while a single pick may set only data. An empty
     * clipData counts as absent so that data is used instead. An empty result becomes null, so the
     * caller's safe call skips the loop.
     */
    private fun getSelectedUris(resultIntent: Intent) = sequence {
        val clipData = resultIntent.clipData?.takeIf { it.itemCount != 0 }
        if (clipData != null) {
            for (index in 0 until clipData.itemCount) {
                yield(clipData.getItemAt(index).uri)
            }
        } else {
            resultIntent.data?.let {
                yield(it)
            }
        }
    }.toList().takeIf { it.isNotEmpty() }

    /**
     * For content URIs the name and size are read from the first row the provider returns. A
     * missing cursor or row gives "" and "-1". Any other scheme treats the Uri path as a file on
     * disk.
     */
    private fun getAssistFile(it: Uri): AssistFile? {
        var fileSize: String
        var fileName: String
        if (ContentResolver.SCHEME_CONTENT == it.scheme) {
            val returnCursor = context?.contentResolver?.query(it, null, null, null, null)
            if (returnCursor != null) {
                val hasRow = returnCursor.moveToFirst()
                val nameIndex = returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                val sizeIndex = returnCursor.getColumnIndex(OpenableColumns.SIZE)
                // The elvis operators cover a row whose column holds null.
                fileName = if (hasRow) returnCursor.getString(nameIndex) ?: "" else ""
                fileSize = if (hasRow) returnCursor.getString(sizeIndex) ?: "-1" else "-1"
                returnCursor.close()
            } else {
                fileName = ""
                fileSize = "-1"
            }
        } else {
            val file = File(it.path)
            fileName = file.name
            fileSize = file.length().toString()
        }
        logDebug("$it $fileName $fileSize", "SendFiles")
        // Uploads are limited to 2 GB
        if (fileSize.toLong() > 2147483648L) {
            Toast.makeText(
                StreamApplication.assistApplicationContext,
                getString(R.string.remote_support_file_upload_size_limit_restriction),
                Toast.LENGTH_SHORT
            ).show()
            return null
        } else {
            // The size string is parsed again for the model, so a content size of "-1" reaches
            // AssistFile as -1.
            return AssistFile(fileName, fileSize.toLong(), it)
        }
    }
}
