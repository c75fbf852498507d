/*
 * Binds the views of the member_list_item layout to typed fields for one list row. The inflate
 * methods inflate that layout and hand the root to bind. bind casts the root, looks up six child
 * views by ID and passes them to the private constructor, or throws with the resource name of the
 * first absent ID. The resulting object only holds references and does no further work.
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

public final class MemberListItemBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Same view as the root: bind passes the cast root both for rootView and for this field.
     */
    @NonNull
    public final ConstraintLayout cellItemView;

    @NonNull
    public final ImageView leftIcon;

    /**
     * Typed as plain View, so any kind of view carrying left_icon_bg satisfies the lookup;
     * listDividerView works the same way.
     */
    @NonNull
    public final View leftIconBg;

    @NonNull
    public final View listDividerView;

    @NonNull
    public final TextView primaryText;

    @NonNull
    public final ImageView rightIcon;

    @NonNull
    public final TextView secondaryText;

    private MemberListItemBinding(@NonNull final ConstraintLayout rootView,
            @NonNull final ConstraintLayout cellItemView, @NonNull final ImageView leftIcon,
            @NonNull final View leftIconBg, @NonNull final View listDividerView, @NonNull final TextView primaryText,
            @NonNull final ImageView rightIcon, @NonNull final TextView secondaryText) {
        this.rootView = rootView;
        this.cellItemView = cellItemView;
        this.leftIcon = leftIcon;
        this.leftIconBg = leftIconBg;
        this.listDividerView = listDividerView;
        this.primaryText = primaryText;
        this.rightIcon = rightIcon;
        this.secondaryText = secondaryText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    @SuppressWarnings("unused")
    public static MemberListItemBinding inflate(@NonNull final LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MemberListItemBinding inflate(@NonNull final LayoutInflater inflater,
            @Nullable final ViewGroup parent, final boolean attachToParent) {
        // The inflater gets parent only for layout params; attaching happens through addView when
        // attachToParent is true, after which bind reads the same root.
        @NonNull final View root = inflater.inflate(R.layout.member_list_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MemberListItemBinding bind(@NonNull final View rootView) {
        // Each lookup records its ID first so a missing view can be reported by name.
        int id;
        // A null lookup jumps past the return to the throw, with id left at the ID that failed,
        // e.g. secondary_text when only that view is absent.
        missingId:
        {
            // Cast before any lookup, so a root that is not a ConstraintLayout fails with
            // ClassCastException even if every child is present.
            final ConstraintLayout cellItemView = (ConstraintLayout) rootView;
            id = R.id.left_icon;
            @Nullable final ImageView leftIcon = ViewBindings.findChildViewById(rootView, id);
            if (leftIcon == null) {
                break missingId;
            }

            id = R.id.left_icon_bg;
            @Nullable final View leftIconBg = ViewBindings.findChildViewById(rootView, id);
            if (leftIconBg == null) {
                break missingId;
            }

            id = R.id.list_divider_view;
            @Nullable final View listDividerView = ViewBindings.findChildViewById(rootView, id);
            if (listDividerView == null) {
                break missingId;
            }

            id = R.id.primary_text;
            @Nullable final TextView primaryText = ViewBindings.findChildViewById(rootView, id);
            if (primaryText == null) {
                break missingId;
            }

            id = R.id.right_icon;
            @Nullable final ImageView rightIcon = ViewBindings.findChildViewById(rootView, id);
            if (rightIcon == null) {
                break missingId;
            }

            id = R.id.secondary_text;
            @Nullable final TextView secondaryText = ViewBindings.findChildViewById(rootView, id);
            if (secondaryText == null) {
                break missingId;
            }

            // Reached only when all six lookups returned views; the cast root fills both the root
            // field and cellItemView.
            return new MemberListItemBinding(cellItemView, cellItemView, leftIcon, leftIconBg, listDividerView,
                    primaryText, rightIcon, secondaryText);
        }
        // getResourceName yields the package:type/entry form, so the message names the missing
        // view instead of its number.
        @NonNull final String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
