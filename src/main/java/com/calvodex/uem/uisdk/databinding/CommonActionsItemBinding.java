/*
 * View binding for the actions row layout: inflate builds the view tree and passes it to bind,
 * which finds each child by ID and returns a binding holding them, or throws naming the first
 * missing one. The included row is wrapped in its own CommonViewholderBinding, which the actions
 * adapter passes to bindListItem.
 */
package com.calvodex.uem.uisdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calvodex.uem.uisdk.R;

/**
 * Binding for common_actions_item: the included common_viewholder row plus the status area
 * (clStatus) holding the progress spinner and the result icon.
 */
public final class CommonActionsItemBinding implements ViewBinding {
    /**
     * Private; getRoot exposes it as the LinearLayout the row is built on.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final FrameLayout clStatus;

    @NonNull
    public final CommonViewholderBinding commonViewHolder;

    @NonNull
    public final ImageView imgStatus;

    @NonNull
    public final ProgressBar progress;

    /**
     * Private, so instances come only from bind once all four views were found.
     */
    private CommonActionsItemBinding(@NonNull final LinearLayout rootView, @NonNull final FrameLayout clStatus,
            @NonNull final CommonViewholderBinding commonViewHolder, @NonNull final ImageView imgStatus,
            @NonNull final ProgressBar progress) {
        this.rootView = rootView;
        this.clStatus = clStatus;
        this.commonViewHolder = commonViewHolder;
        this.imgStatus = imgStatus;
        this.progress = progress;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CommonActionsItemBinding inflate(@NonNull final LayoutInflater inflater,
            @Nullable final ViewGroup parent, final boolean attachToParent) {
        // The parent is passed only to build layout params; parent must not be null when
        // attachToParent is true.
        @NonNull final View root = inflater.inflate(R.layout.common_actions_item, parent, false);
        // RecyclerView holders pass false, as the actions adapter does, because RecyclerView
        // attaches rows itself.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CommonActionsItemBinding bind(@NonNull final View rootView) {
        // Each lookup records its ID first so a missing view can be reported by name.
        int id;
        // A labelled block: any failed lookup breaks to the throw below with id still naming that
        // view; success returns from inside.
        missingId:
        {
            id = R.id.clStatus;
            // findChildViewById searches below the root, not the root itself.
            @Nullable final FrameLayout clStatus = ViewBindings.findChildViewById(rootView, id);
            if (clStatus == null) {
                break missingId;
            }

            id = R.id.commonViewHolder;
            @Nullable final View commonViewHolder = ViewBindings.findChildViewById(rootView, id);
            if (commonViewHolder == null) {
                break missingId;
            }
            // The row is an included layout; its own bind throws if one of its views is missing.
            @NonNull final CommonViewholderBinding binding_commonViewHolder =
                    CommonViewholderBinding.bind(commonViewHolder);

            id = R.id.imgStatus;
            @Nullable final ImageView imgStatus = ViewBindings.findChildViewById(rootView, id);
            if (imgStatus == null) {
                break missingId;
            }

            id = R.id.progress;
            @Nullable final ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
            if (progress == null) {
                break missingId;
            }

            // The cast requires the layout's root to be a LinearLayout; any other root type throws
            // ClassCastException.
            return new CommonActionsItemBinding((LinearLayout) rootView, clStatus, binding_commonViewHolder,
                    imgStatus, progress);
        }
        // getResourceName gives the full name, with package, type and entry, so the message points
        // at the exact view.
        @NonNull final String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
