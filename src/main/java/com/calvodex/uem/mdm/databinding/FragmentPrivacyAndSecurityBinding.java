/*
 * Inflates or binds fragment_privacy_and_security, exposing the app lock status text, an option
 * row and three material switches. The one-argument inflate forwards with no parent, and the
 * three-argument one inflates and optionally attaches; both finish in bind. bind fetches five ids
 * in order inside a labeled block. It either builds the binding from a LinearLayout root or throws
 * NullPointerException naming the first id it could not find.
 */
package com.calvodex.uem.mdm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.calvodex.uem.mdm.R;
import com.google.android.material.switchmaterial.SwitchMaterial;

/**
 * Binding for fragment_privacy_and_security.
 */
public final class FragmentPrivacyAndSecurityBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView appLockStatus;

    /**
     * Typed as plain View, so only generic View calls such as click listeners are available on it.
     */
    @NonNull
    public final View applockOption;

    /**
     * Each switch is assigned from a generic lookup in bind, so a view of another class at these
     * ids fails there with ClassCastException.
     */
    @NonNull
    public final SwitchMaterial applockReAuthSwitch;

    @NonNull
    public final SwitchMaterial crashStatsSwitch;

    @NonNull
    public final SwitchMaterial usageStatsSwitch;

    private FragmentPrivacyAndSecurityBinding(@NonNull LinearLayout rootView, @NonNull TextView appLockStatus, @NonNull View applockOption, @NonNull SwitchMaterial applockReAuthSwitch, @NonNull SwitchMaterial crashStatsSwitch, @NonNull SwitchMaterial usageStatsSwitch) {
        this.rootView = rootView;
        this.appLockStatus = appLockStatus;
        this.applockOption = applockOption;
        this.applockReAuthSwitch = applockReAuthSwitch;
        this.crashStatsSwitch = crashStatsSwitch;
        this.usageStatsSwitch = usageStatsSwitch;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentPrivacyAndSecurityBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root's layout_ attributes yield no LayoutParams and nothing is
        // attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentPrivacyAndSecurityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Attaching by hand rather than through the inflater keeps the returned view the layout
        // root, not parent, so bind sees the right tree; true with a null parent throws at
        // addView.
        View root = inflater.inflate(R.layout.fragment_privacy_and_security, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentPrivacyAndSecurityBinding bind(@NonNull View rootView) {
        // The id of the view looked up last names the one missing when a lookup fails.
        int id;
        missingId:
        {
            id = R.id.appLockStatus;
            TextView appLockStatus = ViewBindings.findChildViewById(rootView, id);
            if (appLockStatus == null) {
                break missingId;
            }

            id = R.id.applockOption;
            View applockOption = ViewBindings.findChildViewById(rootView, id);
            if (applockOption == null) {
                break missingId;
            }

            id = R.id.applockReAuthSwitch;
            SwitchMaterial applockReAuthSwitch = ViewBindings.findChildViewById(rootView, id);
            if (applockReAuthSwitch == null) {
                break missingId;
            }

            id = R.id.crashStatsSwitch;
            SwitchMaterial crashStatsSwitch = ViewBindings.findChildViewById(rootView, id);
            if (crashStatsSwitch == null) {
                break missingId;
            }

            id = R.id.usageStatsSwitch;
            SwitchMaterial usageStatsSwitch = ViewBindings.findChildViewById(rootView, id);
            if (usageStatsSwitch == null) {
                break missingId;
            }

            // Reached only when all five lookups succeeded; the LinearLayout cast is the last step
            // that can fail.
            return new FragmentPrivacyAndSecurityBinding((LinearLayout) rootView, appLockStatus, applockOption, applockReAuthSwitch, crashStatsSwitch, usageStatsSwitch);
        }
        // For example, without crashStatsSwitch the first three lookups pass and the message ends
        // with package:id/crashStatsSwitch.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
