/*
 * Shows a fixed list of onboarding pages in a RecyclerView, one inflated item per page. Each
 * holder turns a page's resource ids into a drawable and two strings, using the adapter's context,
 * when the page is bound.
 */
package com.calvodex.uem.mdm.ui.onboarding

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.calvodex.uem.mdm.databinding.OnboardItemBinding

import java.util.ArrayList

/**
 * Items are read by position on every bind, so this list's size and order decide which pages
 * appear.
 */
class ViewPagerRecyclerAdapter(
    val context: Context,
    val list: ArrayList<ViewPagerModel>
) : RecyclerView.Adapter<ViewPagerRecyclerAdapter.ViewPagerViewHolder>() {

    /**
     * Inflates with attachToParent set to false because the RecyclerView adds the holder's view
     * itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewPagerViewHolder =
        ViewPagerViewHolder(
            OnboardItemBinding.inflate(
                LayoutInflater.from(
                    parent.context
                ), parent, false
            )
        )

    override fun onBindViewHolder(holder: ViewPagerViewHolder, position: Int) =
        holder.bindItem(context, list[position])

    override fun getItemCount(): Int = list.size

    class ViewPagerViewHolder(private val binding: OnboardItemBinding) :
        RecyclerView.ViewHolder(binding.root) {

        /**
         * Resolves the ids through the given context rather than the view's; getDrawable and
         * getString throw if an id does not exist in that context's resources.
         */
        fun bindItem(context: Context, item: ViewPagerModel) {
            binding.imgOB.setImageDrawable(
                ContextCompat.getDrawable(
                    context,
                    item.imageId
                )
            )
            binding.txtTopic.text = context.getString(item.title)
            binding.txtDesc.text = context.getString(item.description)
        }

    }

}
