/*
 * Shows device actions as rows in a RecyclerView and, on a tap, opens the matching action dialog
 * through DialogManager, shown with the fragment manager given at construction. The host then
 * drives each row's status through startProgress, successResponse, failureResponse, stopProgress
 * or clearStatus. Each of these sets three flags on the row's ActionsListItemDetails and rebinds
 * it. A shared progressing flag, set by startProgress and cleared by the three result methods,
 * makes every row ignore taps until the running action ends. On a demo server, unless
 * hideDemoDialog is set, taps open a generic dialog instead.
 */
package com.calvodex.uem.mdm.ui.actionslist

import android.app.Activity
import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.calvodex.uem.framework.model.datamodels.apiresponse.ErrorHandler
import com.calvodex.uem.mdm.R
import com.calvodex.uem.mdm.helper.DialogManager
import com.calvodex.uem.mdm.helper.networkutil.AppStateHandler
import com.calvodex.uem.mdm.ui.devicedetails.OnActionBtnClick
import com.calvodex.uem.module.mdm.helper.MDMEnumTypes
import com.calvodex.uem.uisdk.actionslist.CommonActionsListAdapter
import com.calvodex.uem.uisdk.actionslist.OnClickAction
import com.calvodex.uem.uisdk.databinding.CommonActionsItemBinding
import com.calvodex.uem.uisdk.dto.ActionsListItemDetails

class ActionsListAdapter(
    val activity: Activity,
    private var fragmentManager: FragmentManager,
    private val deviceId: String,
    private val devicePlatformType: MDMEnumTypes.DevicePlatformType?,
    private val hideDemoDialog: Boolean = false,
    private val onClickedAction: OnClickAction,
    private val onActionBtnClick: OnActionBtnClick?,
) : CommonActionsListAdapter(onClickedAction) {

    /**
     * Set from the parent in each onCreateViewHolder call; reading it before the first view holder
     * is created throws UninitializedPropertyAccessException.
     */
    lateinit var context: Context

    /**
     * True from startProgress until stopProgress, successResponse or failureResponse; clearStatus
     * leaves it untouched, so clearing a row mid-action keeps taps blocked.
     */
    private var progressing: Boolean = false

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        context = parent.context
        return ClickItemViewHolder.from(onClickedAction,
            CommonActionsItemBinding.inflate(LayoutInflater.from(context), parent, false)
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast throws ClassCastException if the base list holds any other item type.
        val actionListItem = getList()[position] as ActionsListItemDetails
        (holder as ClickItemViewHolder).bind(
            actionListItem, false)

        holder.itemView.setOnClickListener {
            // Taps on any row are dropped while an action is in progress.
            if (!progressing) {
                // onClicked fires before any dialog, so the OnClickAction sees the tap even when
                // no dialog follows.
                onClickedAction.onClicked(position)
                // On the demo path the dialog gets id -1, an empty device id and the DEFAULT
                // platform rather than the tapped item's values.
                if (AppStateHandler.isDemoServer() && !hideDemoDialog) {
                    DialogManager.getInstance(
                        holder.itemView.context,
                        activity,
                        MDMEnumTypes.DevicePlatformType.DEFAULT
                    ).getDialog(
                        -1,
                        "",
                        object : OnActionBtnClick {
                            override fun onActionFailed(
                                itemId: Int,
                                errorHandler: ErrorHandler?
                            ) {
                                // Failure is forwarded to the outer listener first, then the app
                                // navigates to signupEducationFragment with
                                // IsGeneralEducationHandling set. This needs activity to be a
                                // FragmentActivity whose nav_host_fragment is a NavHostFragment,
                                // or the casts throw.
                                onActionBtnClick?.onActionFailed(itemId, errorHandler)
                                val bundle = Bundle()
                                bundle.putBoolean(
                                    "IsGeneralEducationHandling",
                                    true
                                )
                                ((activity as FragmentActivity)
                                    .supportFragmentManager
                                    .findFragmentById(R.id.nav_host_fragment) as NavHostFragment)
                                    .navController
                                    .navigate(R.id.signupEducationFragment, bundle)
                            }

                            override fun onActionSuccess(
                                itemId: Int,
                                jsonObjectString: String
                            ) {

                            }
                        }
                    )?.run {
                        // getDialog may return null, in which case nothing is shown.
                        show(this@ActionsListAdapter.fragmentManager, null)
                    }
                }else{
                    // Items whose id equals ASSOCIATE_PROFILE, and devices with a null platform,
                    // open no dialog here.
                    if(actionListItem.itemDetails.itemId != ASSOCIATE_PROFILE && devicePlatformType != null){
                        DialogManager.getInstance(
                            holder.itemView.context,
                            activity,
                            devicePlatformType
                        ).getDialog(
                            actionListItem.itemDetails.itemId,
                            deviceId,
                            onActionBtnClick)
                            ?.run {
                                show(this@ActionsListAdapter.fragmentManager, null)
                            }
                    }
                }
            }
        }
    }

    class ClickItemViewHolder(
        onClickedAction: OnClickAction,
        itemView: CommonActionsItemBinding
    ) :
        CommonActionsListAdapter.ItemViewHolder(onClickedAction, itemView) {
        companion object {
            fun from(
                onClickedAction: OnClickAction,
                itemView: CommonActionsItemBinding
            ): ClickItemViewHolder {
                // Forces the primary text to normal weight each time a holder is created, before
                // the base holder wraps the binding.
                itemView.commonViewHolder.primaryText.setTypeface(null, Typeface.NORMAL)
                return ClickItemViewHolder(onClickedAction, itemView)
            }
        }
    }

    /**
     * Unchecked like onBindViewHolder: a bad position throws IndexOutOfBoundsException and a
     * foreign item type throws ClassCastException.
     */
    fun getItemAt(position: Int) = getList()[position] as ActionsListItemDetails

    fun startProgress(position: Int) {
        // Positions outside 0 until size, such as -1 or size, make this a no-op and leave
        // progressing unchanged.
        if (position < getList().size && position >= 0) {
            // Blocks taps on every row, not just this one.
            progressing = true
            (getList()[position] as ActionsListItemDetails).statusVisible = true
            (getList()[position] as ActionsListItemDetails).progress = true
            (getList()[position] as ActionsListItemDetails).actionSuccess = false
            // Rebinding lets the row show the new flags; for example startProgress(2) leaves row 2
            // with its status visible, progress on and actionSuccess false.
            notifyItemChanged(position)
        }
    }

    fun stopProgress(position: Int) {
        if (position < getList().size && position >= 0) {
            // Hides the status entirely, as if no action had run.
            progressing = false
            (getList()[position] as ActionsListItemDetails).statusVisible = false
            (getList()[position] as ActionsListItemDetails).progress = false
            (getList()[position] as ActionsListItemDetails).actionSuccess = false
            notifyItemChanged(position)
        }
    }

    /**
     * startProgress(2) followed by successResponse(2) ends with statusVisible true, progress false
     * and actionSuccess true, and taps are accepted again.
     */
    fun successResponse(position: Int) {
        if (position < getList().size && position >= 0) {
            progressing = false
            (getList()[position] as ActionsListItemDetails).statusVisible = true
            (getList()[position] as ActionsListItemDetails).progress = false
            (getList()[position] as ActionsListItemDetails).actionSuccess = true
            notifyItemChanged(position)
        }
    }

    /**
     * Differs from successResponse only in actionSuccess staying false, so the row keeps a visible
     * status without success.
     */
    fun failureResponse(position: Int) {
        if (position < getList().size && position >= 0) {
            progressing = false
            (getList()[position] as ActionsListItemDetails).statusVisible = true
            (getList()[position] as ActionsListItemDetails).progress = false
            (getList()[position] as ActionsListItemDetails).actionSuccess = false
            notifyItemChanged(position)
        }
    }

    /**
     * Resets the same flags as stopProgress but keeps progressing as it is.
     */
    fun clearStatus(position: Int) {
        if (position < getList().size && position >= 0) {
            (getList()[position] as ActionsListItemDetails).statusVisible = false
            (getList()[position] as ActionsListItemDetails).progress = false
            (getList()[position] as ActionsListItemDetails).actionSuccess = false
            notifyItemChanged(position)
        }
    }
}
