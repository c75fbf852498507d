/*
 * Binds the key-value list layout: a root ConstraintLayout holding a RecyclerView and an included
 * empty-state layout, which is wrapped in its own LayoutEmptyBinding. inflate inflates the layout
 * and delegates to bind, which finds both children or fails with the id of the first one missing.
 */
package com.calvodex.uem.mdm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calvodex.uem.mdm.R;

public final class FragmentKeyValueListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A nested binding rather than a raw view, so the empty-state children are reached as
   * emptyView's own fields.
   */
  @NonNull
  public final LayoutEmptyBinding emptyView;

  @NonNull
  public final RecyclerView recyclerView;

  private FragmentKeyValueListBinding(@NonNull ConstraintLayout rootView,
      @NonNull LayoutEmptyBinding emptyView, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.emptyView = emptyView;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentKeyValueListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentKeyValueListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so root is the inflated layout itself. With attachToParent true,
    // parent must be non-null for addView.
    View root = inflater.inflate(R.layout.fragment_key_value_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentKeyValueListBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view to report it below.
    int id;
    missingId: {
      id = R.id.emptyView;
      View emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }
      // The include is wrapped before recyclerView is looked up, so any exception from
      // LayoutEmptyBinding.bind surfaces ahead of a missing recyclerView.
      LayoutEmptyBinding binding_emptyView = LayoutEmptyBinding.bind(emptyView);

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      return new FragmentKeyValueListBinding((ConstraintLayout) rootView, binding_emptyView,
          recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
