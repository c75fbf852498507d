/*
 * Binds the search screen's view tree to typed fields so callers need no findViewById calls of
 * their own. inflate builds the tree from its layout and hands the root to bind. bind looks up
 * every required child, nests a SearchKeyValueViewBinding for the included title row, and throws
 * naming the first child it cannot find. After bind returns, the binding holds only final
 * references into that one tree and never changes.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.chip.ChipGroup;

import com.calvodex.uem.uisdk.R;

/**
 * Binding for common_search_filter_view, the search screen: the filter chips, a section title
 * (searchKeyValue), the three lists (recent searches, grouped results, one paged section), and
 * the empty view holding a progress layout and an image with a message.
 */
public final class CommonSearchFilterViewBinding implements ViewBinding {
    /**
     * Kept private and handed out through getRoot, which ViewBinding requires; bind casts the root
     * to LinearLayout.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout clEmptyLayout;

    @NonNull
    public final View emptyView;

    @NonNull
    public final ImageView imgEmpty;

    @NonNull
    public final View progressLayout;

    @NonNull
    public final RecyclerView recentSearchView;

    @NonNull
    public final ChipGroup searchFilterChips;

    /**
     * A nested binding rather than a plain view: its root is the view found under the include's
     * ID, and its own fields reach the key and value texts.
     */
    @NonNull
    public final SearchKeyValueViewBinding searchKeyValue;

    @NonNull
    public final RecyclerView searchRecyclerPagingView;

    @NonNull
    public final RecyclerView searchRecyclerView;

    @NonNull
    public final TextView txtTopic;

    /**
     * Private so instances come only from bind, which has already checked every argument for null.
     */
    private CommonSearchFilterViewBinding(@NonNull final LinearLayout rootView,
            @NonNull final LinearLayout clEmptyLayout, @NonNull final View emptyView,
            @NonNull final ImageView imgEmpty, @NonNull final View progressLayout,
            @NonNull final RecyclerView recentSearchView, @NonNull final ChipGroup searchFilterChips,
            @NonNull final SearchKeyValueViewBinding searchKeyValue,
            @NonNull final RecyclerView searchRecyclerPagingView, @NonNull final RecyclerView searchRecyclerView,
            @NonNull final TextView txtTopic) {
        this.rootView = rootView;
        this.clEmptyLayout = clEmptyLayout;
        this.emptyView = emptyView;
        this.imgEmpty = imgEmpty;
        this.progressLayout = progressLayout;
        this.recentSearchView = recentSearchView;
        this.searchFilterChips = searchFilterChips;
        this.searchKeyValue = searchKeyValue;
        this.searchRecyclerPagingView = searchRecyclerPagingView;
        this.searchRecyclerView = searchRecyclerView;
        this.txtTopic = txtTopic;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CommonSearchFilterViewBinding inflate(@NonNull final LayoutInflater inflater,
            @Nullable final ViewGroup parent, final boolean attachToParent) {
        // The parent is passed only to build layout params; parent must not be null when
        // attachToParent is true.
        @NonNull final View root = inflater.inflate(R.layout.common_search_filter_view, parent, false);
        // Inflating with attachToRoot false makes inflate return the layout's own root rather than
        // parent; the root is then added by hand, so bind always receives the right view.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CommonSearchFilterViewBinding bind(@NonNull final View rootView) {
        // Each lookup records its ID first so a missing view can be reported by name.
        int id;
        // A labelled block: a missing view leaves it by break with id still holding that view's
        // ID, which skips the return. Falling out of the block is therefore always the failure
        // path.
        missingId:
        {
            // Lookups run in field-name order, so when several views are missing only the first is
            // reported; with imgEmpty and txtTopic both absent, the message names imgEmpty.
            id = R.id.clEmptyLayout;
            // findChildViewById searches below rootView, not rootView itself, so an ID found only
            // on the root counts as missing. The result is cast to the variable's type, and a view
            // of another type fails with ClassCastException.
            @Nullable final LinearLayout clEmptyLayout = ViewBindings.findChildViewById(rootView, id);
            if (clEmptyLayout == null) {
                break missingId;
            }

            id = R.id.emptyView;
            @Nullable final View emptyView = ViewBindings.findChildViewById(rootView, id);
            if (emptyView == null) {
                break missingId;
            }

            id = R.id.imgEmpty;
            @Nullable final ImageView imgEmpty = ViewBindings.findChildViewById(rootView, id);
            if (imgEmpty == null) {
                break missingId;
            }

            id = R.id.progressLayout;
            @Nullable final View progressLayout = ViewBindings.findChildViewById(rootView, id);
            if (progressLayout == null) {
                break missingId;
            }

            id = R.id.recentSearchView;
            @Nullable final RecyclerView recentSearchView = ViewBindings.findChildViewById(rootView, id);
            if (recentSearchView == null) {
                break missingId;
            }

            id = R.id.searchFilterChips;
            @Nullable final ChipGroup searchFilterChips = ViewBindings.findChildViewById(rootView, id);
            if (searchFilterChips == null) {
                break missingId;
            }

            id = R.id.searchKeyValue;
            @Nullable final View searchKeyValue = ViewBindings.findChildViewById(rootView, id);
            if (searchKeyValue == null) {
                break missingId;
            }
            // Binds the included row here. Its own bind throws for its own missing children,
            // naming their IDs, before any view below is checked.
            @NonNull final SearchKeyValueViewBinding binding_searchKeyValue =
                    SearchKeyValueViewBinding.bind(searchKeyValue);

            id = R.id.searchRecyclerPagingView;
            @Nullable final RecyclerView searchRecyclerPagingView = ViewBindings.findChildViewById(rootView, id);
            if (searchRecyclerPagingView == null) {
                break missingId;
            }

            id = R.id.searchRecyclerView;
            @Nullable final RecyclerView searchRecyclerView = ViewBindings.findChildViewById(rootView, id);
            if (searchRecyclerView == null) {
                break missingId;
            }

            id = R.id.txtTopic;
            @Nullable final TextView txtTopic = ViewBindings.findChildViewById(rootView, id);
            if (txtTopic == null) {
                break missingId;
            }

            // The cast assumes the layout root is a LinearLayout. Any other root type fails here
            // with ClassCastException rather than the missing-view exception.
            return new CommonSearchFilterViewBinding((LinearLayout) rootView, clEmptyLayout, emptyView, imgEmpty,
                    progressLayout, recentSearchView, searchFilterChips, binding_searchKeyValue,
                    searchRecyclerPagingView, searchRecyclerView, txtTopic);
        }
        // getResourceName turns the numeric ID into its package:type/name form for the message.
        @NonNull final String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
