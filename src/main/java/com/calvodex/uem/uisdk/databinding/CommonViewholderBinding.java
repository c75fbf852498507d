/*
 * Binds one list row's views to typed fields: the leading icon over its background, the primary
 * and secondary texts, and the trailing action area with its image and text. inflate builds the
 * row from its layout and passes the root to bind. bind resolves each child and throws, naming the
 * first missing ID, if one is absent. The root ConstraintLayout is stored twice, as the value
 * getRoot returns and as clItemView.
 */
package com.calvodex.uem.uisdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calvodex.uem.uisdk.R;

/**
 * Binding for common_viewholder. The root ConstraintLayout is also exposed as clItemView.
 */
public final class CommonViewholderBinding implements ViewBinding {
    /**
     * The same object as clItemView, because bind passes the cast root for both.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView actionImageView;

    @NonNull
    public final TextView actionTextView;

    /**
     * Identical to the root, so a listener or background set on it also applies to what getRoot
     * returns.
     */
    @NonNull
    public final ConstraintLayout clItemView;

    @NonNull
    public final TextView itemSecondaryText;

    @NonNull
    public final ImageView leftIcon;

    @NonNull
    public final View leftIconBg;

    @NonNull
    public final LinearLayout listActionIcon;

    @NonNull
    public final TextView primaryText;

    /**
     * Private so instances come only from bind, after every child has been found.
     */
    private CommonViewholderBinding(@NonNull final ConstraintLayout rootView,
            @NonNull final ImageView actionImageView, @NonNull final TextView actionTextView,
            @NonNull final ConstraintLayout clItemView, @NonNull final TextView itemSecondaryText,
            @NonNull final ImageView leftIcon, @NonNull final View leftIconBg,
            @NonNull final LinearLayout listActionIcon, @NonNull final TextView primaryText) {
        this.rootView = rootView;
        this.actionImageView = actionImageView;
        this.actionTextView = actionTextView;
        this.clItemView = clItemView;
        this.itemSecondaryText = itemSecondaryText;
        this.leftIcon = leftIcon;
        this.leftIconBg = leftIconBg;
        this.listActionIcon = listActionIcon;
        this.primaryText = primaryText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CommonViewholderBinding inflate(@NonNull final LayoutInflater inflater,
            @Nullable final ViewGroup parent, final boolean attachToParent) {
        // The parent is passed only to build layout params; parent must not be null when
        // attachToParent is true.
        @NonNull final View root = inflater.inflate(R.layout.common_viewholder, parent, false);
        // The root was inflated unattached, so inflate returned it rather than parent; it is added
        // here by hand.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CommonViewholderBinding bind(@NonNull final View rootView) {
        // Each lookup records its ID first so a missing view can be reported by name.
        int id;
        // A missing view breaks out of this block with its ID in id. The only way to finish the
        // block normally is the return at its end.
        missingId:
        {
            // Lookups run in field-name order; if left_icon and primary_text are both absent, the
            // exception names left_icon.
            id = R.id.action_image_view;
            @Nullable final ImageView actionImageView = ViewBindings.findChildViewById(rootView, id);
            if (actionImageView == null) {
                break missingId;
            }

            id = R.id.action_text_view;
            @Nullable final TextView actionTextView = ViewBindings.findChildViewById(rootView, id);
            if (actionTextView == null) {
                break missingId;
            }

            // The root is used as clItemView. When the layout is included under another ID, the
            // root carries that ID instead, so it is not looked up by ID.
            @NonNull final ConstraintLayout clItemView = (ConstraintLayout) rootView;

            // Each lookup searches only below the root and casts to the declared type, so a view
            // of the wrong type throws ClassCastException.
            id = R.id.item_secondary_text;
            @Nullable final TextView itemSecondaryText = ViewBindings.findChildViewById(rootView, id);
            if (itemSecondaryText == null) {
                break missingId;
            }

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

            id = R.id.list_action_icon;
            @Nullable final LinearLayout listActionIcon = ViewBindings.findChildViewById(rootView, id);
            if (listActionIcon == null) {
                break missingId;
            }

            id = R.id.primary_text;
            @Nullable final TextView primaryText = ViewBindings.findChildViewById(rootView, id);
            if (primaryText == null) {
                break missingId;
            }

            // clItemView is passed as both the root and the field. The cast above fails with
            // ClassCastException, not the missing-view exception, when the root is another type.
            return new CommonViewholderBinding(clItemView, actionImageView, actionTextView, clItemView,
                    itemSecondaryText, leftIcon, leftIconBg, listActionIcon, primaryText);
        }
        // Reached only through a break, with id naming the first view that was not found.
        @NonNull final String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
