/*
 * A bottom-sheet chat panel that shares the activity's StreamScreenViewModel, lists the shared
 * chat history in a RecyclerView and sends typed messages. onViewCreated attaches the adapter
 * before loadChat starts observing the companion chatLiveData, so every emission reaches a ready
 * list. Each list emission, and each change in the list's height, scrolls to the last row. Sending
 * trims the input and builds a SENT ChatModel for viewModel.addNewChat only when the text is not
 * empty. The field is cleared either way.
 */
package com.zoho.assist.ui.streaming.streaming.options.chat

import android.os.Bundle
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.appcompat.content.res.AppCompatResources
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.zoho.asissttechnician.util.hideKeyboardExplicit
import com.zoho.assist.ui.streaming.BR
import com.zoho.assist.ui.streaming.R
import com.zoho.assist.ui.streaming.databinding.FragmentChatBinding
import com.zoho.assist.ui.streaming.model.chat.ChatModel
import com.zoho.assist.ui.streaming.model.chat.ChatType
import com.zoho.assist.ui.streaming.streaming.viewmodel.StreamScreenViewModel
import com.zoho.base.BottomSheetDialogBaseFragment

class ChatFragment: BottomSheetDialogBaseFragment<FragmentChatBinding, StreamScreenViewModel>() {
    override val bindingVariable: Int
        get() = BR.chatViewModel
    override val layoutId: Int
        get() = R.layout.fragment_chat
    /**
     * Built on first access, which happens in setUpAdapter. requireActivity throws if the fragment
     * is not attached at that point.
     */
    val chatAdapter by lazy {
        ChatAdapter(requireActivity().application)
    }
    override val viewModelClass: Class<StreamScreenViewModel>
        get() = StreamScreenViewModel::class.java
    override var shouldMatchParentHeight: Boolean = false
    override var keyboardAlwaysVisible: Boolean = true

    /**
     * Scoped to the hosting activity, so this sheet reads and writes the same
     * StreamScreenViewModel instance as the activity. It falls back to super.viewModel only when
     * no activity is attached.
     */
    override val viewModel: StreamScreenViewModel by lazy {
        activity?.run {
            ViewModelProviders.of(this)[viewModelClass]
        } ?: super.viewModel
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewDataBinding.chatCloseButton.background = AppCompatResources.getDrawable(requireContext(), R.drawable.ic_close_black)
        keyboardAlwaysVisible = true
        // setUpAdapter must run before loadChat, because the observer's callback uses chatAdapter
        // and the RecyclerView's adapter.
        setUpAdapter()
        loadChat()
        setUpClickListeners()
        // Keep the parent from stealing touches while the input field is being touched
        viewDataBinding.chatEdittext.setOnTouchListener { v, event ->
            v.parent.requestDisallowInterceptTouchEvent(true)
            // On ACTION_UP the parent may intercept touches again. Returning false leaves the
            // touch to the EditText's own handling.
            when (event.action and MotionEvent.ACTION_MASK) {
                MotionEvent.ACTION_UP -> v.parent.requestDisallowInterceptTouchEvent(false)
            }
            false
        }
        // Posting defers the focus request until the view is attached and laid out.
        viewDataBinding.chatEdittext.post {
            viewDataBinding.chatEdittext.requestFocus()
        }
        // Fires when the list's height differs from its previous height, for example when the
        // keyboard resizes the sheet. With 5 items it scrolls to position 4.
        viewDataBinding.chatRecyclerview.addOnLayoutChangeListener { v, _, _, _, _, _, oldTop, _, oldBottom ->
            if (v.height != oldBottom - oldTop) {
                viewDataBinding.chatRecyclerview.smoothScrollToPosition((viewDataBinding.chatRecyclerview.adapter?.itemCount ?: 1) - 1)
            }
        }
    }

    private fun setUpAdapter(){
        viewDataBinding.chatRecyclerview.adapter = chatAdapter
        viewDataBinding.chatRecyclerview.layoutManager = LinearLayoutManager(activity)
    }

    private fun loadChat(){
        // Observation is skipped entirely when the fragment has no activity.
        if (activity != null){
            // The observer is bound to this fragment's view lifecycle, so it is removed when the
            // view is destroyed.
            StreamScreenViewModel.chatLiveData.observe(viewLifecycleOwner, Observer {
                // Null emissions are ignored.
                it?.also {
                    chatAdapter.setResponseState(1, it)
                    // Posted so the scroll runs after the adapter's update. The size check skips
                    // an empty list.
                    viewDataBinding.chatRecyclerview.post(Runnable {
                        if (it.size > 0 ){
                            viewDataBinding.chatRecyclerview.smoothScrollToPosition(it.size - 1)
                        }
                    })
                }
            })
        }
    }

    fun setUpClickListeners(){
        viewDataBinding.chatSendButton.setOnClickListener {
            // Input such as "  hi " becomes "hi". Whitespace-only input trims to "" and sends
            // nothing.
            val data = viewDataBinding.chatEdittext.text.toString().trim()
            if(data != ""){viewModel.addNewChat(ChatModel(StreamScreenViewModel.selfParticipantDetails, data, System.currentTimeMillis(), ChatType.SENT))
                activity?.let { it1 -> hideKeyboardExplicit(it1) }
            }
            // Clears the field even when nothing was sent.
            viewDataBinding.chatEdittext.setText("")
        }

        viewDataBinding.chatEdittext.setOnEditorActionListener { v, actionId, event ->
            if ((event != null && event.keyCode == KeyEvent.KEYCODE_ENTER) || (actionId == EditorInfo.IME_ACTION_DONE)) {
                val data = viewDataBinding.chatEdittext.text.toString().trim()
                if(data != ""){viewModel.addNewChat(ChatModel(StreamScreenViewModel.selfParticipantDetails, data, System.currentTimeMillis(), ChatType.SENT))
                    activity?.let { it1 -> hideKeyboardExplicit(it1) }

                }
                viewDataBinding.chatEdittext.setText("")
            }
            // Returning false leaves the action unconsumed, so the default editor handling still
            // runs.
            false
        }

        viewDataBinding.chatCloseButton.setOnClickListener {
            dismiss()
        }
    }
}
