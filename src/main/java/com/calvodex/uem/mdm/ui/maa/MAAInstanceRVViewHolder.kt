/*
 * Holds the views of one app-account instance card and fills them from an AppAccounts item. bind
 * outlines the card whose ENCODED_ID matches the current instance and hides the endpoint count and
 * created time when their text is empty. It also switches the default button between a disabled
 * badge and its inflated look. Holders are recycled, so the button's inflated stroke, colours,
 * icon and visibility are saved once and restored for non-default items.
 */
package com.calvodex.uem.mdm.ui.maa

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.android.material.button.MaterialButton
import com.calvodex.uem.framework.model.datamodels.commondata.multipleappaccounts.AppAccounts
import com.calvodex.uem.mdm.helper.featuresconfig.FeaturesConfig
import com.calvodex.uem.mdm.helper.maa.MAAUtil
import com.calvodex.uem.uisdk.R

class MAAInstanceRVViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    var instanceImage = itemView.findViewById<ImageView>(R.id.instanceLogo)
    var instanceName = itemView.findViewById<TextView>(R.id.instanceName)
    var instanceDesc = itemView.findViewById<TextView>(R.id.instanceDescription)
    var endpointCount = itemView.findViewById<TextView>(R.id.instanceManagedCount)
    var endpointsIcon = itemView.findViewById<ImageView>(R.id.waitingtoConnectIcon)
    var createdTime = itemView.findViewById<TextView>(R.id.instanceCreatedTime)
    var createdTimeIcon = itemView.findViewById<ImageView>(R.id.app_count)
    var setDefaultBtn = itemView.findViewById<MaterialButton>(R.id.setDefaultBtn)
    var goToInstanceBtn = itemView.findViewById<MaterialButton>(R.id.goToInstanceBtn)
    /**
     * Captured before any bind changes the button, so a holder that showed the default badge can
     * return to its inflated look when it is reused for another item.
     */
    private val defaultBtnStrokeWidth = setDefaultBtn.strokeWidth
    private val defaultBtnTextColors = setDefaultBtn.textColors
    private val defaultBtnIcon = setDefaultBtn.icon
    private val defaultBtnVisibility = setDefaultBtn.visibility

    fun bind(maaInstanceItem: AppAccounts) {

        // With no current instance the background is left as it is, so a recycled card keeps the
        // stroke from its previous item.
        MAAUtil.getCurrentInstance()?.let {
            itemView.background = if (maaInstanceItem.ENCODED_ID == it.ENCODED_ID) {
                itemView.context.getDrawable(R.drawable.round_corner_with_blue_stroke)
            } else {
                itemView.context.getDrawable(R.drawable.round_corner_with_grey_stroke)
            }
        }

        instanceName.apply {
            text = maaInstanceItem.APPACCOUNT_NAME
            setTextColor(ContextCompat.getColor(context, com.calvodex.uem.mdm.R.color.primary))
        }
        instanceDesc.text = maaInstanceItem.DESCRIPTION
        endpointCount.apply {
            // The raw MANAGED_DEVICES string is followed by the localised endpoints label, and the
            // count and its icon are both hidden when that string is empty.
            text = "${maaInstanceItem.MANAGED_DEVICES} ${itemView.context.getString(com.calvodex.uem.mdm.R.string.uem_common_endpoints)}"
            visibility = if (maaInstanceItem.MANAGED_DEVICES.isNotEmpty()) View.VISIBLE else View.GONE
        }
        endpointsIcon.visibility = if (maaInstanceItem.MANAGED_DEVICES.isNotEmpty()) View.VISIBLE else View.GONE

        createdTime.apply {
            text = maaInstanceItem.CREATED_TIME
            visibility = if (maaInstanceItem.CREATED_TIME.isNotEmpty()) View.VISIBLE else View.GONE
        }
        createdTimeIcon.visibility = if (maaInstanceItem.CREATED_TIME.isNotEmpty()) View.VISIBLE else View.GONE

        setDefaultBtn.apply {
            // The default instance gets a borderless, disabled button with a tick icon, so it
            // reads as a label rather than an action.
            if (maaInstanceItem.isDefault) {
                visibility = View.VISIBLE
                text = context.getString(com.calvodex.uem.mdm.R.string.uem_common_default)
                setTextColor(itemView.context.getColor(com.calvodex.uem.mdm.R.color.colorPrimary))
                strokeWidth = 0
                isEnabled = false
                icon = AppCompatResources.getDrawable(itemView.context, R.drawable.ic_outlined_tick)
            } else {
                strokeWidth = defaultBtnStrokeWidth
                setTextColor(defaultBtnTextColors)
                icon = defaultBtnIcon
                visibility = defaultBtnVisibility
                // A non-default item gets an enabled set-as-default button only when the persisted
                // feature flag is set; otherwise it keeps the saved inflated visibility.
                if (FeaturesConfig.persistedMAADefaultUpdateAvailable)  {
                    text = context.getString(com.calvodex.uem.mdm.R.string.maa_set_as_default)
                    visibility = View.VISIBLE
                    isEnabled = true
                }
            }
        }

        goToInstanceBtn.text = goToInstanceBtn.context.getString(com.calvodex.uem.mdm.R.string.maa_go_to_instance)

        // The same placeholder shows while the logo loads and stays in place if loading fails.
        Glide.with(itemView.context)
            .load(maaInstanceItem.LOGO_URL)
            .placeholder(com.calvodex.uem.mdm.R.drawable.maa_placeholder)
            .error(com.calvodex.uem.mdm.R.drawable.maa_placeholder)
            .into(instanceImage)
    }

    companion object {
        fun from(parent: ViewGroup): MAAInstanceRVViewHolder {
            val layoutInflater = LayoutInflater.from(parent.context)
            // attachToRoot is false because RecyclerView adds the item view itself; the parent is
            // passed only for layout parameters.
            val view = layoutInflater.inflate(R.layout.maa_instance_cell, parent, false)
            return MAAInstanceRVViewHolder(view)
        }
    }
}
