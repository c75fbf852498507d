/*
 * Gives typed access to the views of the fragment_association layout: an action button and its
 * container, a TabLayout paired with a ViewPager2, a progress bar and an included empty-state
 * view. Both inflate overloads end in bind, which looks up each id in a fixed order. It wraps the
 * included view in a LayoutEmptyBinding and passes everything to the private constructor. The
 * first id that cannot be found stops bind with a NullPointerException carrying its resource name,
 * so every looked-up view is non-null in a returned binding.
 */
package com.calvodex.uem.mdm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.calvodex.uem.mdm.R;

public final class FragmentAssociationBinding implements ViewBinding {
  /**
   * Private so that callers go through getRoot, which narrows the type to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView associateBtn;

  @NonNull
  public final ConstraintLayout associateBtnContainer;

  @NonNull
  public final TabLayout detailTabLayout;

  @NonNull
  public final ViewPager2 detailViewPager;

  @NonNull
  public final ConstraintLayout detailsContainer;

  /**
   * Stores the nested binding built by LayoutEmptyBinding.bind; the raw included view is not kept
   * on this class.
   */
  @NonNull
  public final LayoutEmptyBinding emptyViewGroupDetail;

  @NonNull
  public final ProgressBar progressBar;

  private FragmentAssociationBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView associateBtn, @NonNull ConstraintLayout associateBtnContainer,
      @NonNull TabLayout detailTabLayout, @NonNull ViewPager2 detailViewPager,
      @NonNull ConstraintLayout detailsContainer,
      @NonNull LayoutEmptyBinding emptyViewGroupDetail, @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.associateBtn = associateBtn;
    this.associateBtnContainer = associateBtnContainer;
    this.detailTabLayout = detailTabLayout;
    this.detailViewPager = detailViewPager;
    this.detailsContainer = detailsContainer;
    this.emptyViewGroupDetail = emptyViewGroupDetail;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAssociationBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, leaving the returned root detached until the
    // caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAssociationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false and then calling addView keeps the return value as the
    // inflated root rather than the parent; attachToParent true needs a non-null parent for that
    // addView call.
    View root = inflater.inflate(R.layout.fragment_association, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAssociationBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // id is reassigned before every lookup, so at any break it holds exactly the id whose view was
    // missing.
    missingId: {
      id = R.id.associateBtn;
      TextView associateBtn = ViewBindings.findChildViewById(rootView, id);
      if (associateBtn == null) {
        break missingId;
      }

      id = R.id.associateBtnContainer;
      ConstraintLayout associateBtnContainer = ViewBindings.findChildViewById(rootView, id);
      if (associateBtnContainer == null) {
        break missingId;
      }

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
      // Reached only once the included view was found, so LayoutEmptyBinding.bind never receives
      // null from this method.
      LayoutEmptyBinding binding_emptyViewGroupDetail = LayoutEmptyBinding.bind(emptyViewGroupDetail);

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // Assumes the inflated root is a ConstraintLayout; a different root type throws
      // ClassCastException even though all children were found.
      return new FragmentAssociationBinding((ConstraintLayout) rootView, associateBtn,
          associateBtnContainer, detailTabLayout, detailViewPager, detailsContainer,
          binding_emptyViewGroupDetail, progressBar);
    }
    // Converts the int id to a readable name such as package:id/progressBar so the exception
    // message says which view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
