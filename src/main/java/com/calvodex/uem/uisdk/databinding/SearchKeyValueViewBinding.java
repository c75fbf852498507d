/*
 * Binds the small title row used inside the search screen: a key text and a value text under a
 * LinearLayout root. inflate builds the row from its layout and passes the root to bind. bind also
 * accepts a view inflated elsewhere, as when the search screen binds its included row. If a text
 * is missing, bind throws naming the first absent ID.
 */
package com.calvodex.uem.uisdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calvodex.uem.uisdk.R;

/**
 * Binding for search_key_value_view, a title (keyTextView) with an action text at its end
 * (valueTextView). The root is also exposed as clSearchKeyValue.
 */
public final class SearchKeyValueViewBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * The same object as the root, because bind passes the cast root for both.
     */
    @NonNull
    public final LinearLayout clSearchKeyValue;

    @NonNull
    public final TextView keyTextView;

    @NonNull
    public final TextView valueTextView;

    /**
     * Private so instances come only from bind, after both texts have been found.
     */
    private SearchKeyValueViewBinding(@NonNull final LinearLayout rootView,
            @NonNull final LinearLayout clSearchKeyValue, @NonNull final TextView keyTextView,
            @NonNull final TextView valueTextView) {
        this.rootView = rootView;
        this.clSearchKeyValue = clSearchKeyValue;
        this.keyTextView = keyTextView;
        this.valueTextView = valueTextView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SearchKeyValueViewBinding inflate(@NonNull final LayoutInflater inflater,
            @Nullable final ViewGroup parent, final boolean attachToParent) {
        // The parent is passed only to build layout params; parent must not be null when
        // attachToParent is true.
        @NonNull final View root = inflater.inflate(R.layout.search_key_value_view, parent, false);
        // The root was inflated unattached, so inflate returned it rather than parent; it is added
        // here by hand.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SearchKeyValueViewBinding bind(@NonNull final View rootView) {
        // Each lookup records its ID first so a missing view can be reported by name.
        int id;
        // The root is cast before any lookup, so a root that is not a LinearLayout fails with
        // ClassCastException before any ID is checked. A missing text breaks out of this block
        // with its ID in id.
        missingId:
        {
            // The root is used as clSearchKeyValue; when included under another ID it carries
            // that ID, so it is not looked up by ID.
            @NonNull final LinearLayout clSearchKeyValue = (LinearLayout) rootView;

            // keyTextView is checked first, so when both texts are missing the message names
            // keyTextView.
            id = R.id.keyTextView;
            @Nullable final TextView keyTextView = ViewBindings.findChildViewById(rootView, id);
            if (keyTextView == null) {
                break missingId;
            }

            id = R.id.valueTextView;
            @Nullable final TextView valueTextView = ViewBindings.findChildViewById(rootView, id);
            if (valueTextView == null) {
                break missingId;
            }

            return new SearchKeyValueViewBinding(clSearchKeyValue, clSearchKeyValue, keyTextView, valueTextView);
        }
        // Reached only through a break from the block above.
        @NonNull final String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
