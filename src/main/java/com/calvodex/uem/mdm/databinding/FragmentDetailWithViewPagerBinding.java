/*
 * Binds the fragment_detail_with_view_pager layout, whose required views are a TabLayout, a
 * ViewPager2, a ConstraintLayout container and an included empty-state view. inflate creates the
 * tree and defers to bind. bind checks the four ids in order, wraps the included view in a
 * LayoutEmptyBinding and builds the instance only when all are present. Otherwise it throws a
 * NullPointerException naming the first absent id.
 */
package com.calvodex.uem.mdm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.calvodex.uem.mdm.R;

public final class FragmentDetailWithViewPagerBinding implements ViewBinding {
  /**
   * Exposed only through getRoot, which returns it as a ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TabLayout detailTabLayout;

  @NonNull
  public final ViewPager2 detailViewPager;

  @NonNull
  public final ConstraintLayout detailsContainer;

  /**
   * A nested binding over the included empty-state view, created inside bind.
   */
  @NonNull
  public final LayoutEmptyBinding emptyViewGroupDetail;

  private FragmentDetailWithViewPagerBinding(@NonNull ConstraintLayout rootView,
      @NonNull TabLayout detailTabLayout, @NonNull ViewPager2 detailViewPager,
      @NonNull ConstraintLayout detailsContainer,
      @NonNull LayoutEmptyBinding emptyViewGroupDetail) {
    this.rootView = rootView;
    this.detailTabLayout = detailTabLayout;
    this.detailViewPager = detailViewPager;
    this.detailsContainer = detailsContainer;
    this.emptyViewGroupDetail = emptyViewGroupDetail;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDetailWithViewPagerBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and no attaching, so the caller is responsible for adding getRoot() to a view
    // hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDetailWithViewPagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only for layout params; attaching is done by the explicit addView below,
    // which requires parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_detail_with_view_pager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDetailWithViewPagerBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // Checked in this order, so if both detailTabLayout and detailsContainer are missing the
      // message names detailTabLayout.
      id = R.id.detailTabLayout;
      TabLayout detailTabLayout = ViewBindings.findChildViewById(rootView, id);
      if (detailTabLayout == null) {
        break missingId;
      }

      id = R.id.detailViewPager;
      ViewPager2 detailViewPager = ViewBindings.findChildViewById(rootView, id);
      if (detailViewPager == null) {
        break missingId;
      }

      id = R.id.detailsContainer;
      ConstraintLayout detailsContainer = ViewBindings.findChildViewById(rootView, id);
      if (detailsContainer == null) {
        break missingId;
      }

      id = R.id.emptyViewGroupDetail;
      View emptyViewGroupDetail = ViewBindings.findChildViewById(rootView, id);
      if (emptyViewGroupDetail == null) {
        break missingId;
      }
      LayoutEmptyBinding binding_emptyViewGroupDetail = LayoutEmptyBinding.bind(emptyViewGroupDetail);

      // The cast fails with ClassCastException if the layout root is not a ConstraintLayout.
      return new FragmentDetailWithViewPagerBinding((ConstraintLayout) rootView, detailTabLayout,
          detailViewPager, detailsContainer, binding_emptyViewGroupDetail);
    }
    // The resource name, in package:type/entry form, is appended to the fixed message prefix.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
