/*
 * Inflates or binds fragment_signup_education: a ScrollView with a title, a description, an image,
 * and copy and share buttons. Both inflate overloads end in bind, which looks up five ids in name
 * order inside a labeled block. bind either returns a complete binding or throws
 * NullPointerException naming the first id that was absent.
 */
package com.calvodex.uem.mdm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.calvodex.uem.mdm.R;

/**
 * Binding for fragment_signup_education.
 */
public final class FragmentSignupEducationBinding implements ViewBinding {
    /**
     * ScrollView because bind casts the root to one, and getRoot exposes that type.
     */
    @NonNull
    private final ScrollView rootView;

    @NonNull
    public final Button copyURL;

    @NonNull
    public final TextView educationDesc;

    @NonNull
    public final ImageView educationImage;

    @NonNull
    public final TextView educationTitle;

    @NonNull
    public final Button shareURL;

    private FragmentSignupEducationBinding(@NonNull ScrollView rootView, @NonNull Button copyURL, @NonNull TextView educationDesc, @NonNull ImageView educationImage, @NonNull TextView educationTitle, @NonNull Button shareURL) {
        this.rootView = rootView;
        this.copyURL = copyURL;
        this.educationDesc = educationDesc;
        this.educationImage = educationImage;
        this.educationTitle = educationTitle;
        this.shareURL = shareURL;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentSignupEducationBinding inflate(@NonNull LayoutInflater inflater) {
        // Equivalent to no parent and no attach: the caller places getRoot() itself, and the
        // root's layout_ attributes give no LayoutParams.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentSignupEducationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Passing false keeps the inflater returning this layout's root rather than parent. The
        // attach is done afterwards, and a null parent with attachToParent true throws at addView.
        View root = inflater.inflate(R.layout.fragment_signup_education, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentSignupEducationBinding bind(@NonNull View rootView) {
        // The id of the view looked up last names the one missing when a lookup fails.
        int id;
        missingId:
        {
            id = R.id.copyURL;
            // Assigned from a generic lookup, so a non-Button view at copyURL fails with
            // ClassCastException here rather than in the missing-id path.
            Button copyURL = ViewBindings.findChildViewById(rootView, id);
            if (copyURL == null) {
                break missingId;
            }

            id = R.id.educationDesc;
            TextView educationDesc = ViewBindings.findChildViewById(rootView, id);
            if (educationDesc == null) {
                break missingId;
            }

            id = R.id.educationImage;
            ImageView educationImage = ViewBindings.findChildViewById(rootView, id);
            if (educationImage == null) {
                break missingId;
            }

            id = R.id.educationTitle;
            TextView educationTitle = ViewBindings.findChildViewById(rootView, id);
            if (educationTitle == null) {
                break missingId;
            }

            id = R.id.shareURL;
            Button shareURL = ViewBindings.findChildViewById(rootView, id);
            if (shareURL == null) {
                break missingId;
            }

            // Constructed only after all five views are found; the ScrollView cast is the last
            // step that can throw.
            return new FragmentSignupEducationBinding((ScrollView) rootView, copyURL, educationDesc, educationImage, educationTitle, shareURL);
        }
        // For example, if only shareURL is missing, the four others are found first and the
        // message ends with package:id/shareURL.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
