/*
 * Shows app-account instances as cards and reports taps on either card button to one listener. The
 * go-to-instance button pairs the item with true, and the set-as-default button pairs it with
 * false.
 */
package com.calvodex.uem.mdm.ui.maa

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.calvodex.uem.framework.model.datamodels.commondata.multipleappaccounts.AppAccounts

class MAAInstanceRecyclerViewAdapter(
    private val onInstanceChangeListener: (Pair<AppAccounts, Boolean>)-> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var maaInstanceList: List<AppAccounts> = mutableListOf()
        set(value) {
            field = value
            notifyDataSetChanged()
        }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return MAAInstanceRVViewHolder.from(parent)
    }

    override fun getItemCount(): Int {
        return maaInstanceList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item=maaInstanceList[position]
        val typeViewHolder = holder as MAAInstanceRVViewHolder
        // The listeners are set again on each bind, so a recycled holder reports the item at its
        // current position.
        typeViewHolder.goToInstanceBtn.setOnClickListener {
            onInstanceChangeListener.invoke(Pair(item, true))
        }
        typeViewHolder.setDefaultBtn.setOnClickListener {
            onInstanceChangeListener.invoke(Pair(item, false))
        }
        typeViewHolder.bind(item)
    }
}
