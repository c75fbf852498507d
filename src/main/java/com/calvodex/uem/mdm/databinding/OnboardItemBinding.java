/*
 * Inflates or binds one onboard_item page: a ConstraintLayout root with an image and two text
 * views. inflate forwards to bind, which finds imgOB, txtDesc and txtTopic in that order. It
 * throws NullPointerException naming the first one missing.
 */
package com.calvodex.uem.mdm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.calvodex.uem.mdm.R;

/**
 * Binding for onboard_item, one page of the onboarding carousel.
 */
public final class OnboardItemBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView imgOB;

    @NonNull
    public final TextView txtDesc;

    @NonNull
    public final TextView txtTopic;

    private OnboardItemBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView imgOB, @NonNull TextView txtDesc, @NonNull TextView txtTopic) {
        this.rootView = rootView;
        this.imgOB = imgOB;
        this.txtDesc = txtDesc;
        this.txtTopic = txtTopic;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static OnboardItemBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root's layout_ attributes yield no LayoutParams; the three-argument
        // form lets a parent supply them without attaching.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static OnboardItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The inflater never attaches, so bind gets the page root; attachToParent true needs a
        // non-null parent for the addView below.
        View root = inflater.inflate(R.layout.onboard_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static OnboardItemBinding bind(@NonNull View rootView) {
        // The id of the view looked up last names the one missing when a lookup fails.
        int id;
        missingId:
        {
            id = R.id.imgOB;
            // A non-ImageView at imgOB fails with ClassCastException on this assignment, not with
            // the missing-id message.
            ImageView imgOB = ViewBindings.findChildViewById(rootView, id);
            if (imgOB == null) {
                break missingId;
            }

            id = R.id.txtDesc;
            TextView txtDesc = ViewBindings.findChildViewById(rootView, id);
            if (txtDesc == null) {
                break missingId;
            }

            id = R.id.txtTopic;
            TextView txtTopic = ViewBindings.findChildViewById(rootView, id);
            if (txtTopic == null) {
                break missingId;
            }

            // Only reached when all three views exist, and the root must be a ConstraintLayout or
            // the cast throws.
            return new OnboardItemBinding((ConstraintLayout) rootView, imgOB, txtDesc, txtTopic);
        }
        // For example, a page layout missing txtTopic gets past imgOB and txtDesc, so the message
        // ends with package:id/txtTopic.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
