/*
 * Binds the member chooser layout: a search area with a SearchView, a filter icon, filter chips
 * and an item count, plus a RecyclerView of items, an included empty state and a done button.
 * Callers go through inflate, which delegates to bind, or bind an existing view. Bind resolves
 * eight children in a fixed order and either returns a complete object or throws naming the first
 * id not found. Most ids here are snake_case (such as items_list) while the fields are camelCase
 * (such as itemsList), so a field name does not match its id text directly.
 */
package com.calvodex.uem.mdm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.chip.ChipGroup;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.calvodex.uem.mdm.R;

public final class FragmentMemberChooserBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ExtendedFloatingActionButton doneBtn;

  /**
   * Looked up by the id empty_view and wrapped as its own binding, so the field name differs from
   * the id it came from.
   */
  @NonNull
  public final LayoutEmptyBinding emptyView;

  @NonNull
  public final ChipGroup filterChips;

  @NonNull
  public final ImageView filterView;

  /**
   * A plain TextView. Bind never sets its text, so any count it shows is written by callers.
   */
  @NonNull
  public final TextView itemsCount;

  @NonNull
  public final RecyclerView itemsList;

  @NonNull
  public final SearchView membersSearch;

  @NonNull
  public final ConstraintLayout searchContainer;

  private FragmentMemberChooserBinding(@NonNull ConstraintLayout rootView,
      @NonNull ExtendedFloatingActionButton doneBtn, @NonNull LayoutEmptyBinding emptyView,
      @NonNull ChipGroup filterChips, @NonNull ImageView filterView, @NonNull TextView itemsCount,
      @NonNull RecyclerView itemsList, @NonNull SearchView membersSearch,
      @NonNull ConstraintLayout searchContainer) {
    this.rootView = rootView;
    this.doneBtn = doneBtn;
    this.emptyView = emptyView;
    this.filterChips = filterChips;
    this.filterView = filterView;
    this.itemsCount = itemsCount;
    this.itemsList = itemsList;
    this.membersSearch = membersSearch;
    this.searchContainer = searchContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMemberChooserBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the root detached, so the caller must add getRoot() to a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMemberChooserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached and attached by hand below, so bind always receives the layout root rather
    // than parent.
    View root = inflater.inflate(R.layout.fragment_member_chooser, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMemberChooserBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view to report it below.
    int id;
    missingId: {
      // doneBtn is the only camelCase id in this layout; every other lookup uses a snake_case id.
      id = R.id.doneBtn;
      ExtendedFloatingActionButton doneBtn = ViewBindings.findChildViewById(rootView, id);
      if (doneBtn == null) {
        break missingId;
      }

      id = R.id.empty_view;
      View emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }
      // Wrapped before filter_chips is searched, so any exception from LayoutEmptyBinding.bind
      // precedes a report of later missing ids.
      LayoutEmptyBinding binding_emptyView = LayoutEmptyBinding.bind(emptyView);

      id = R.id.filter_chips;
      ChipGroup filterChips = ViewBindings.findChildViewById(rootView, id);
      if (filterChips == null) {
        break missingId;
      }

      id = R.id.filter_view;
      ImageView filterView = ViewBindings.findChildViewById(rootView, id);
      if (filterView == null) {
        break missingId;
      }

      id = R.id.items_count;
      TextView itemsCount = ViewBindings.findChildViewById(rootView, id);
      if (itemsCount == null) {
        break missingId;
      }

      id = R.id.items_list;
      RecyclerView itemsList = ViewBindings.findChildViewById(rootView, id);
      if (itemsList == null) {
        break missingId;
      }

      id = R.id.members_search;
      SearchView membersSearch = ViewBindings.findChildViewById(rootView, id);
      if (membersSearch == null) {
        break missingId;
      }

      id = R.id.search_container;
      ConstraintLayout searchContainer = ViewBindings.findChildViewById(rootView, id);
      if (searchContainer == null) {
        break missingId;
      }

      return new FragmentMemberChooserBinding((ConstraintLayout) rootView, doneBtn,
          binding_emptyView, filterChips, filterView, itemsCount, itemsList, membersSearch,
          searchContainer);
    }
    // If id still holds, say, R.id.members_search, getResourceName yields a name ending in
    // id/members_search, and that name appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
