/*
 * Binds the fragment_device layout: an included empty-state view, a ChipGroup, a TextView, a
 * RecyclerView and a SwipeRefreshLayout under a CoordinatorLayout root. The inflate overloads
 * produce the view tree and pass its root to bind. bind resolves each id in order, wrapping the
 * included view in a LayoutEmptyBinding as soon as it is found. It constructs the binding only
 * when every lookup succeeds, and otherwise throws a NullPointerException naming the first missing
 * id.
 */
package com.calvodex.uem.mdm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.chip.ChipGroup;
import com.calvodex.uem.mdm.R;

public final class FragmentDeviceBinding implements ViewBinding {
  /**
   * Returned by getRoot typed as CoordinatorLayout; callers add this view, not a child, to a
   * hierarchy.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Holds the LayoutEmptyBinding built from the included view, so the empty-state children are
   * reached through this nested binding.
   */
  @NonNull
  public final LayoutEmptyBinding emptyViewDevice;

  @NonNull
  public final ChipGroup filterChips;

  @NonNull
  public final TextView maaChooseAccount;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  private FragmentDeviceBinding(@NonNull CoordinatorLayout rootView,
      @NonNull LayoutEmptyBinding emptyViewDevice, @NonNull ChipGroup filterChips,
      @NonNull TextView maaChooseAccount, @NonNull RecyclerView recyclerView,
      @NonNull SwipeRefreshLayout refreshLayout) {
    this.rootView = rootView;
    this.emptyViewDevice = emptyViewDevice;
    this.filterChips = filterChips;
    this.maaChooseAccount = maaChooseAccount;
    this.recyclerView = recyclerView;
    this.refreshLayout = refreshLayout;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and attachToParent false, the inflated root gets no parent layout params
    // and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches; the addView below does it instead, so attachToParent true requires
    // a non-null parent.
    View root = inflater.inflate(R.layout.fragment_device, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDeviceBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // The included view is checked first, so a layout lacking both it and filterChips reports
      // emptyViewDevice.
      id = R.id.emptyViewDevice;
      View emptyViewDevice = ViewBindings.findChildViewById(rootView, id);
      if (emptyViewDevice == null) {
        break missingId;
      }
      // The nested binding is created before the remaining lookups, so it is built even when a
      // later id turns out to be missing and bind then throws.
      LayoutEmptyBinding binding_emptyViewDevice = LayoutEmptyBinding.bind(emptyViewDevice);

      id = R.id.filterChips;
      ChipGroup filterChips = ViewBindings.findChildViewById(rootView, id);
      if (filterChips == null) {
        break missingId;
      }

      id = R.id.maa_choose_account;
      TextView maaChooseAccount = ViewBindings.findChildViewById(rootView, id);
      if (maaChooseAccount == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.refreshLayout;
      SwipeRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      // The cast requires a CoordinatorLayout root; another root type throws ClassCastException
      // after all lookups pass.
      return new FragmentDeviceBinding((CoordinatorLayout) rootView, binding_emptyViewDevice,
          filterChips, maaChooseAccount, recyclerView, refreshLayout);
    }
    // Resolves the failing id to its package:type/entry name so the message identifies the view,
    // for example one ending in id/refreshLayout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
