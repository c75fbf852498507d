/*
 * Binds the groups detail layout: a swipe-to-refresh container, a RecyclerView named detailsList
 * and an included empty-state layout held as a LayoutEmptyBinding. inflate produces the tree and
 * delegates to bind. Bind checks the three children in order, wraps the include, and builds the
 * object only when all are present; otherwise it throws with the missing id's name.
 */
package com.calvodex.uem.mdm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calvodex.uem.mdm.R;

public final class GroupsDetailFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView detailsList;

  /**
   * Looked up by the id emptyViewGroupsDetail, not emptyView, so this layout's include must carry
   * that exact id.
   */
  @NonNull
  public final LayoutEmptyBinding emptyViewGroupsDetail;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  private GroupsDetailFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView detailsList, @NonNull LayoutEmptyBinding emptyViewGroupsDetail,
      @NonNull SwipeRefreshLayout swipeRefreshLayout) {
    this.rootView = rootView;
    this.detailsList = detailsList;
    this.emptyViewGroupsDetail = emptyViewGroupsDetail;
    this.swipeRefreshLayout = swipeRefreshLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GroupsDetailFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GroupsDetailFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here. When attachToParent is true, it must be non-null,
    // since addView is called on it.
    View root = inflater.inflate(R.layout.groups_detail_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GroupsDetailFragmentBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view to report it below.
    int id;
    missingId: {
      id = R.id.detailsList;
      RecyclerView detailsList = ViewBindings.findChildViewById(rootView, id);
      if (detailsList == null) {
        break missingId;
      }

      id = R.id.emptyViewGroupsDetail;
      View emptyViewGroupsDetail = ViewBindings.findChildViewById(rootView, id);
      if (emptyViewGroupsDetail == null) {
        break missingId;
      }
      // Wrapping sits between the include lookup and the swipeRefreshLayout lookup, so any
      // exception from LayoutEmptyBinding.bind precedes a report of a missing swipeRefreshLayout.
      LayoutEmptyBinding binding_emptyViewGroupsDetail = LayoutEmptyBinding.bind(emptyViewGroupsDetail);

      id = R.id.swipeRefreshLayout;
      SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      // Reached only when all three lookups returned views. The root cast is checked only here.
      return new GroupsDetailFragmentBinding((ConstraintLayout) rootView, detailsList,
          binding_emptyViewGroupsDetail, swipeRefreshLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
