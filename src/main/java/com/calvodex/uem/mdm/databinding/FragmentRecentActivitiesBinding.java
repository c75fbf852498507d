/*
 * Inflates or binds fragment_recent_activities: a FrameLayout root with an included empty state
 * and a RecyclerView. inflate delegates to bind, which finds emptyView, wraps it, and then finds
 * the list. It throws naming whichever id is missing first.
 */
package com.calvodex.uem.mdm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calvodex.uem.mdm.R;

/**
 * Binding for fragment_recent_activities: a device's commands, and the empty/progress state.
 */
public final class FragmentRecentActivitiesBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LayoutEmptyBinding emptyView;

  @NonNull
  public final RecyclerView recentActivitiesRecyclerView;

  private FragmentRecentActivitiesBinding(@NonNull FrameLayout rootView,
      @NonNull LayoutEmptyBinding emptyView, @NonNull RecyclerView recentActivitiesRecyclerView) {
    this.rootView = rootView;
    this.emptyView = emptyView;
    this.recentActivitiesRecyclerView = recentActivitiesRecyclerView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRecentActivitiesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach, so root is this layout's own root for bind. Attaching happens
    // below and requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_recent_activities, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRecentActivitiesBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view to report it below.
    int id;
    missingId: {
      id = R.id.emptyView;
      View emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }
      // Bound before the list is looked up, so the include's binding is built even if the list
      // then turns out missing.
      LayoutEmptyBinding binding_emptyView = LayoutEmptyBinding.bind(emptyView);

      id = R.id.recentActivitiesRecyclerView;
      RecyclerView recentActivitiesRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recentActivitiesRecyclerView == null) {
        break missingId;
      }

      // The FrameLayout cast comes after both lookups, so a different root class throws
      // ClassCastException, not the missing-id error.
      return new FragmentRecentActivitiesBinding((FrameLayout) rootView, binding_emptyView,
          recentActivitiesRecyclerView);
    }
    // For example, with emptyView present but no list, id is R.id.recentActivitiesRecyclerView
    // here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
