/*
 * Inflates or binds filter_group_list_view. inflate delegates to bind, which walks the ids in a
 * fixed order inside a labeled block. The code after the block turns the failing id into the
 * exception message.
 */
package com.calvodex.uem.mdm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calvodex.uem.mdm.R;

/**
 * Binding for filter_group_list_view, the search screen's group picker: a search box over the list
 * of groups, and the empty/progress state while they load.
 */
public final class FilterGroupListViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The included empty layout, held as its own binding; its bind runs inside bind here.
   */
  @NonNull
  public final LayoutEmptyBinding emptyView;

  @NonNull
  public final ListView listView;

  @NonNull
  public final SearchView searchGroup;

  private FilterGroupListViewBinding(@NonNull LinearLayout rootView,
      @NonNull LayoutEmptyBinding emptyView, @NonNull ListView listView,
      @NonNull SearchView searchGroup) {
    this.rootView = rootView;
    this.emptyView = emptyView;
    this.listView = listView;
    this.searchGroup = searchGroup;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FilterGroupListViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach, so bind receives the layout root; attachToParent true requires
    // a non-null parent for the addView below.
    View root = inflater.inflate(R.layout.filter_group_list_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FilterGroupListViewBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view to report it below.
    int id;
    missingId: {
      id = R.id.emptyView;
      View emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }
      // The include is wrapped as soon as it is found, before listView is looked up. Anything
      // LayoutEmptyBinding.bind throws therefore comes ahead of a missing listView.
      LayoutEmptyBinding binding_emptyView = LayoutEmptyBinding.bind(emptyView);

      id = R.id.listView;
      ListView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      id = R.id.searchGroup;
      SearchView searchGroup = ViewBindings.findChildViewById(rootView, id);
      if (searchGroup == null) {
        break missingId;
      }

      // The root is cast only after all three lookups succeed, so a non-LinearLayout root fails
      // with ClassCastException rather than the missing-id message.
      return new FilterGroupListViewBinding((LinearLayout) rootView, binding_emptyView, listView,
          searchGroup);
    }
    // For example, if searchGroup is absent, id is R.id.searchGroup here and the message ends with
    // its name in package:id/searchGroup form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
