/*
 * Shows a dialog that lists file transfers held by the shared StreamScreenViewModel and lets the
 * user start sending or receiving files. onViewCreated sets up the list, buttons and LiveData
 * observers. List events refill the adapter from the view model's totalFilesList, while progress
 * and completion events replace one row matched by ftId. Sending opens a system picker, and the
 * chosen URIs return in onActivityResult, become AssistFile entries with name and size, and go to
 * setFilesToUpload. Below API 29 both actions first ask for a storage permission.
 */
package com.zoho.assist.ui.streaming.streaming.options.filetransfer.view

import android.Manifest
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.OpenableColumns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Toast
import androidx.appcompat.content.res.AppCompatResources
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.zoho.asissttechnician.model.AssistFile
import com.zoho.asissttechnician.util.getDeviceResolution
import com.zoho.asissttechnician.util.logDebug
import com.zoho.assist.ui.streaming.R
import com.zoho.assist.ui.streaming.StreamApplication
import com.zoho.assist.ui.streaming.databinding.FragmentFileTransferBinding
import com.zoho.assist.ui.streaming.streaming.options.filetransfer.adapter.FileTransferListingAdapter
import com.zoho.assist.ui.streaming.streaming.viewmodel.StreamScreenViewModel
import com.zoho.base.PermissionResult
import com.zoho.base.askForPermission
import java.io.File

class FileTransfer_tablet : DialogFragment() {

    lateinit var binding: FragmentFileTransferBinding

    val viewModelClass = StreamScreenViewModel::class.java
    /**
     * Built on first access with the application object. requireActivity throws if the fragment is
     * not attached, so the first use must come after attachment. setupRecyclerView, called from
     * onViewCreated, makes that first use.
     */
    val fileTransferAdapter by lazy {
        FileTransferListingAdapter(requireActivity().getApplication())
    }
    /**
     * Scoped to the host activity, so the dialog shares one view model instance with the activity.
     * The lazy keeps whatever the first read yields, including null. Every call goes through ?. so
     * a null view model turns the actions into no-ops.
     */
    val viewModel: StreamScreenViewModel? by lazy {
        activity?.let {
            ViewModelProviders.of(it).get(viewModelClass)
        }
    }

    var shouldMatchParentHeight = true

    /**
     * FEATURE_NO_TITLE has to be requested before the dialog's content is set, and the content is
     * only added after this method returns.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Remove the dialog window's title bar
        dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
        return dialog
    }

    override fun onStart() {
        super.onStart()
        // 获得设备分辨率.x, 设置dialog的宽度为3/4分辨率的width
        val width = context?.let { getDeviceResolution(it) }?.x ?: 1200
        // The dialog width is three quarters of the device width. For example, a 1600 px wide
        // screen gives 1200, and the 1200 fallback gives 900. The height wraps the content.
        dialog?.window?.setLayout((width * 3) / 4, WindowManager.LayoutParams.WRAP_CONTENT)
    }

    // 屏幕旋转后重新设置dialog的宽度
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val width = context?.let { getDeviceResolution(it) }?.x ?: 1200
        dialog?.window?.setLayout((width * 3) / 4, WindowManager.LayoutParams.WRAP_CONTENT)

        // Passes the current orientation to the adapter's shared listener, so rows can adapt after
        // rotation. It only runs if a listener has been set.
        FileTransferListingAdapter.configurationChangedListener?.invoke(resources.configuration.orientation)
    }


    /**
     * attachToParent is false because the DialogFragment places the returned root view itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_file_transfer, container, false
        )

        return binding.getRoot()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The icons are loaded through AppCompatResources so that vector drawables also resolve on
        // older API levels.
        binding.sendFileButton.setCompoundDrawablesWithIntrinsicBounds(
            AppCompatResources.getDrawable(requireContext(), R.drawable.ic_send), null,null,null
        )
        binding.receiveFileButton.setCompoundDrawablesWithIntrinsicBounds(
            AppCompatResources.getDrawable(requireContext(), R.drawable.ic_receive), null,null,null
        )
        binding.fileTransferCloseButton.background = AppCompatResources.getDrawable(requireContext(), R.drawable.ic_close_black)

        // The adapter is wired before the observers are registered, because LiveData can deliver
        // its latest value as soon as the view lifecycle starts.
        setupRecyclerView()
        setupClickListener()
        setupObservers()
    }

    private fun setupObservers() {

        // The payload is only checked for null. The adapter is refilled from the view model's
        // whole totalFilesList, not from newFiles.
        viewModel?.fileTransferLiveData?.observe(
            viewLifecycleOwner,
            Observer { newFiles ->
                if (newFiles != null) {

                    viewModel?.totalFilesList?.apply {
                        fileTransferAdapter.updateListItems(this)
                    }

                }
            })

        viewModel?.fileTransferProgressLiveData?.observe(
            viewLifecycleOwner,
            Observer { file ->

                updateAdapterUI(file)

            })

        viewModel?.fileTransferCompletedLiveData?.observe(
            viewLifecycleOwner,
            Observer { file ->

                updateAdapterUI(file)

            })

        // The toast appears at most once while isFileCancelledMessageShown stays true. The flag
        // lives in the view model, so it still holds after this dialog is closed and reopened.
        viewModel?.fileTransferCancelledLiveData?.observe(
            viewLifecycleOwner,
            Observer { cancelledTech ->
                if(viewModel?.isFileCancelledMessageShown == true) return@Observer
                Toast.makeText(
                    StreamApplication.assistApplicationContext,
                    getString(
                        R.string.remote_support_dialog_file_send_denied,
                        cancelledTech
                    ),
                    Toast.LENGTH_SHORT
                ).show()
                viewModel?.isFileCancelledMessageShown = true
            })

        // This is handled the same way as fileTransferLiveData: a non-null event reloads the full
        // list from totalFilesList.
        viewModel?.fileReceiveRequestLiveData?.observe(
            viewLifecycleOwner,
            Observer { newFiles ->
                if(newFiles != null) {
                    viewModel?.totalFilesList?.apply {
                        fileTransferAdapter.updateListItems(this)
                    }
                }
            })

    }

    /**
     * Replaces the last row whose ftId matches and redraws only that row. For example, with ids
     * [5, 7, 5] an update for id 5 lands at index 2. A null file or an unknown id changes nothing.
     */
    private fun updateAdapterUI(assistFile: AssistFile?) {
        assistFile?.let {
            var updatePosition = fileTransferAdapter.listItems.indexOfLast { it.ftId == assistFile.ftId }
            if (updatePosition != -1) {
                fileTransferAdapter.listItems[updatePosition] = it
                fileTransferAdapter.notifyItemChanged(updatePosition)
            }
        }
    }


    private fun setupRecyclerView() {
        binding.fileTransferList.layoutManager = LinearLayoutManager(requireContext())
        binding.fileTransferList.adapter = fileTransferAdapter
        (binding.fileTransferList.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        fileTransferAdapter.setResponseState(1, ArrayList())
    }

    private fun setupClickListener() {

        binding.sendFileButton.setOnClickListener {

            // From API 29 the picker grants access to each chosen document, so no permission
            // request is made.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
                openChooserIntentForFileSend()
                return@setOnClickListener
            }

            //Api level below 29 needs a permission for uploading a file to remote device.
            askForPermission(
                requireContext(),
                Manifest.permission.READ_EXTERNAL_STORAGE
            ) { permissionResult ->
                when (permissionResult) {
                    PermissionResult.GRANTED -> {
                        openChooserIntentForFileSend()
                    }
                    PermissionResult.DENIED -> {

                        // If a rationale may still be shown, only a denial toast appears.
                        // Otherwise the user is shown the never-show-again message.
                        if (shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                            Toast.makeText(
                                StreamApplication.assistApplicationContext,
                                getString(R.string.remote_support_session_error_permission_denied),
                                Toast.LENGTH_SHORT
                            ).show()
                        } else {
                            Toast.makeText(
                                StreamApplication.assistApplicationContext,
                                getString(R.string.remote_support_common_never_show_again),
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                    else -> {
                    }
                }
            }
        }

        binding.receiveFileButton.setOnClickListener {

            // The dialog closes only after a receive has actually been started. A denied
            // permission leaves it open.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
                //Api level 29 or above does not need any storage permissions.
                viewModel?.startFileReceive()
                dismiss()
                return@setOnClickListener
            }

            //Api level below 29 needs a permission for downloading file to local device.
            askForPermission(
                requireContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) { permissionResult ->
                when (permissionResult) {
                    PermissionResult.GRANTED -> {
                        viewModel?.startFileReceive()
                        dismiss()
                    }
                    PermissionResult.DENIED -> {

                        if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            Toast.makeText(
                                StreamApplication.assistApplicationContext,
                                getString(R.string.remote_support_session_error_permission_denied),
                                Toast.LENGTH_SHORT
                            ).show()
                        } else {
                            Toast.makeText(
                                StreamApplication.assistApplicationContext,
                                getString(R.string.remote_support_common_never_show_again),
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                    else -> {
                    }
                }
            }

        }

        // Each row's cancel action goes to the view model with that row's item.
        fileTransferAdapter.setCancelCallback {
            viewModel?.stopFileTransfer(it)
        }

        binding.fileTransferCloseButton.setOnClickListener {
            dismiss()
        }
    }

    /**
     * Asks for openable, on-device content of any MIME type and allows several picks. Request code
     * 1000 is what onActivityResult matches. If no app can handle the chooser, a toast asks the
     * user to install a file manager.
     */
    internal fun openChooserIntentForFileSend() {
        try {
            val intent = Intent(Intent.ACTION_GET_CONTENT)
            intent.type = "*/*" //Send all the available files.
            intent.addCategory(Intent.CATEGORY_OPENABLE)
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
            intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true)
            startActivityForResult(
                Intent.createChooser(
                    intent,
                    activity?.getString(R.string.remote_support_file_file_upload_chooser_title)
                ), 1000
            )
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(
                activity as Context,
                getString(R.string.remote_support_common_please_install_a_file_manager),
                Toast.LENGTH_SHORT
            ).show()
            e.printStackTrace()
        }
    }


    /**
     * A picker closed without a choice usually returns null data, which the run block skips. Files
     * rejected by getAssistFile are dropped one by one. If none remain, setFilesToUpload is not
     * called.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1000) {
            val assistFileList = ArrayList<AssistFile>()
            data?.run {
                // return@forEach skips only the current URI, and the loop moves on to the next
                // one.
                this.getSelectedUris()?.forEach { uri ->
                    assistFileList.add(getAssistFile(uri) ?: return@forEach)
                }
                if (assistFileList.isEmpty()) return
                viewModel?.setFilesToUpload(assistFileList)
            }

        }
    }


    /**
     * Multiple picks arrive in clipData, while a single pick comes back in data. An empty clipData
     * falls back to data. For example, three picked files yield a list of three, and no picks at
     * all yield null.
     */
    private fun Intent.getSelectedUris(): List<Uri>? = clipData?.takeIf {
        it.itemCount != 0
    }?.let { clipData ->
        (0 until clipData.itemCount).map { clipData.getItemAt(it).uri }
    } ?: data?.let { listOf(it) }


    /**
     * content URIs are queried through the ContentResolver for display name and size. Any other
     * scheme is read as a filesystem path through File. A size the provider does not report
     * becomes "-1".
     */
    private fun getAssistFile(uri: Uri): AssistFile? {

        val fileName: String
        val fileSize: String
        if (uri.scheme == ContentResolver.SCHEME_CONTENT) {
            val mCursor = context?.getContentResolver()?.query(
                uri, null,
                null, null, null
            )

            val indexedname: Int
            val indexedSize: Int

            // A null or empty cursor gives an empty name and size "-1". The cursor is closed on
            // both branches.
            if (mCursor != null && mCursor.moveToFirst()) {
                indexedname = mCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                indexedSize = mCursor.getColumnIndex(OpenableColumns.SIZE)

                fileName = mCursor.getString(indexedname)
                fileSize = mCursor.getString(indexedSize) ?: "-1"

                mCursor.close()
            } else {
                mCursor?.close()
                fileName = ""
                fileSize = "-1"
            }
        } else {
            val fileFromPath = File(uri.path)
            fileName = fileFromPath.name
            fileSize = fileFromPath.length().toString()
        }
        logDebug("$uri $fileName $fileSize", "SendFiles")
        // Files larger than 2 GB are rejected
        if (fileSize.toLong() > 2147483648L) {
            // Only sizes strictly above the limit are rejected. Exactly 2147483648 bytes passes,
            // while 2147483649 shows this toast. The method then returns null, so onActivityResult
            // leaves the file out.
            Toast.makeText(
                StreamApplication.assistApplicationContext,
                getString(R.string.remote_support_file_upload_size_limit_restriction),
                Toast.LENGTH_SHORT
            ).show()
            return null
        } else {
            return AssistFile(fileName, fileSize.toLong(), uri)
        }
    }


    companion object {

        /**
         * Takes no arguments and sets no bundle, so the dialog carries no state of its own.
         */
        fun newInstance(): FileTransfer_tablet = FileTransfer_tablet()
    }
}
