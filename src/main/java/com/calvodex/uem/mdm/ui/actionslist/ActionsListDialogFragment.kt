/*
 * Shows a bottom sheet whose list holds a given number of rows, each labelled with its zero-based
 * index. newInstance stores the count in the arguments, and onCreateView inflates the layout into
 * _binding. onViewCreated then gives a RecyclerView found by id a vertical LinearLayoutManager and
 * an ItemAdapter sized from that count. The binding is held only from onCreateView until
 * onDestroyView.
 */
package com.calvodex.uem.mdm.ui.actionslist

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.calvodex.uem.mdm.R
import com.calvodex.uem.mdm.databinding.FragmentActionsListDialogBinding
import com.calvodex.uem.mdm.databinding.FragmentActionsListDialogItemBinding

class ActionsListDialogFragment : BottomSheetDialogFragment() {

    private var _binding: FragmentActionsListDialogBinding? = null

    /**
     * Non-null only from onCreateView until onDestroyView; reading it outside that span throws
     * NullPointerException.
     */
    private val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentActionsListDialogBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The RecyclerView is looked up by id in the host activity's views, not through binding;
        // if the activity has no view with that id, neither step runs.
        activity?.findViewById<RecyclerView>(R.id.list)?.let { list ->
            list.layoutManager = LinearLayoutManager(context)
        }
        activity?.findViewById<RecyclerView>(R.id.list)?.let { list ->
            list.adapter = arguments?.getInt("item_count")?.let { ItemAdapter(it) }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view references, since the fragment can outlive its view.
        _binding = null
    }

    companion object {

        fun newInstance(itemCount: Int): ActionsListDialogFragment =
            ActionsListDialogFragment().apply {
                arguments = Bundle().apply {
                    // This is the same key that onViewCreated reads back.
                    putInt("item_count", itemCount)
                }
            }
    }

    private inner class ViewHolder(binding: FragmentActionsListDialogItemBinding) : RecyclerView.ViewHolder(binding.root) {

        internal val text: TextView = binding.text
    }

    private inner class ItemAdapter(private val mItemCount: Int) :
        RecyclerView.Adapter<ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

            return ViewHolder(
                FragmentActionsListDialogItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            )
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            // Rows show their zero-based index, so a count of 3 gives rows labelled 0, 1 and 2.
            holder.text.text = position.toString()
        }

        override fun getItemCount(): Int {
            return mItemCount
        }
    }

}
