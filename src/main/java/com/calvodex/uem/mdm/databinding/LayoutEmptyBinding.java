/*
 * Binds the views of the layout_empty layout to typed fields so callers can reach them without
 * doing their own lookups. Callers either use one of the inflate methods, which both end in bind,
 * or pass an already inflated root straight to bind. bind resolves each child view by ID and
 * builds the holder through the private constructor, or throws naming the first ID it could not
 * find.
 */
package com.calvodex.uem.mdm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calvodex.uem.mdm.R;

/**
 * Holds one final reference per view; every field is set once in the constructor and none can
 * change after bind returns.
 */
public final class LayoutEmptyBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final Button actionTitle;

    @NonNull
    public final ConstraintLayout clEmptyLayout;

    @NonNull
    public final RelativeLayout emptyLayout;

    @NonNull
    public final ImageView imgEmpty;

    @NonNull
    public final ProgressBar progressCircular;

    @NonNull
    public final ConstraintLayout progressLayout;

    @NonNull
    public final TextView progressText;

    @NonNull
    public final TextView txtTopic;

    private LayoutEmptyBinding(@NonNull final RelativeLayout rootView, @NonNull final Button actionTitle,
            @NonNull final ConstraintLayout clEmptyLayout, @NonNull final RelativeLayout emptyLayout,
            @NonNull final ImageView imgEmpty, @NonNull final ProgressBar progressCircular,
            @NonNull final ConstraintLayout progressLayout, @NonNull final TextView progressText,
            @NonNull final TextView txtTopic) {
        this.rootView = rootView;
        this.actionTitle = actionTitle;
        this.clEmptyLayout = clEmptyLayout;
        this.emptyLayout = emptyLayout;
        this.imgEmpty = imgEmpty;
        this.progressCircular = progressCircular;
        this.progressLayout = progressLayout;
        this.progressText = progressText;
        this.txtTopic = txtTopic;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    @SuppressWarnings("unused")
    public static LayoutEmptyBinding inflate(@NonNull final LayoutInflater inflater) {
        // With a null parent the root's XML layout params are not applied and nothing is attached,
        // so the caller must add getRoot to a hierarchy itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutEmptyBinding inflate(@NonNull final LayoutInflater inflater,
            @Nullable final ViewGroup parent, final boolean attachToParent) {
        // Inflation always passes false, so the inflater uses parent only to build layout params;
        // attaching, when asked, is done by the explicit addView below, and bind then runs on the
        // same root either way.
        @NonNull final View root = inflater.inflate(R.layout.layout_empty, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutEmptyBinding bind(@NonNull final View rootView) {
        // Each lookup records its ID first so a missing view can be reported by name.
        int id;
        // Each failed lookup breaks out of this labeled block and skips the return, so control
        // reaches the throw below with id still holding the ID that was not found.
        missingId:
        {
            id = R.id.actionTitle;
            @Nullable final Button actionTitle = ViewBindings.findChildViewById(rootView, id);
            if (actionTitle == null) {
                break missingId;
            }

            id = R.id.clEmptyLayout;
            @Nullable final ConstraintLayout clEmptyLayout = ViewBindings.findChildViewById(rootView, id);
            if (clEmptyLayout == null) {
                break missingId;
            }

            // Taken from the root itself rather than searched for; the cast throws
            // ClassCastException if the root is not a RelativeLayout, but only after actionTitle
            // and clEmptyLayout were found.
            @NonNull final RelativeLayout emptyLayout = (RelativeLayout) rootView;

            id = R.id.imgEmpty;
            @Nullable final ImageView imgEmpty = ViewBindings.findChildViewById(rootView, id);
            if (imgEmpty == null) {
                break missingId;
            }

            id = R.id.progress_circular;
            @Nullable final ProgressBar progressCircular = ViewBindings.findChildViewById(rootView, id);
            if (progressCircular == null) {
                break missingId;
            }

            id = R.id.progressLayout;
            @Nullable final ConstraintLayout progressLayout = ViewBindings.findChildViewById(rootView, id);
            if (progressLayout == null) {
                break missingId;
            }

            id = R.id.progress_text;
            @Nullable final TextView progressText = ViewBindings.findChildViewById(rootView, id);
            if (progressText == null) {
                break missingId;
            }

            id = R.id.txtTopic;
            @Nullable final TextView txtTopic = ViewBindings.findChildViewById(rootView, id);
            if (txtTopic == null) {
                break missingId;
            }

            // Reached only when all seven lookups succeeded; the root is cast again for the root
            // field, so rootView and emptyLayout refer to the same view.
            return new LayoutEmptyBinding((RelativeLayout) rootView, actionTitle, clEmptyLayout, emptyLayout,
                    imgEmpty, progressCircular, progressLayout, progressText, txtTopic);
        }
        // getResourceName gives the package:type/entry form, so a layout lacking txtTopic yields a
        // message ending in id/txtTopic instead of a bare number.
        @NonNull final String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
