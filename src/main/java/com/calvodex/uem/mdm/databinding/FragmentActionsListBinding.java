/*
 * Holds typed references to the views of the fragment_actions_list layout so callers reach them
 * without repeated lookups. Both inflate overloads build the view tree and hand its root to bind.
 * bind resolves each required child by id, wraps the included empty-state view in a
 * LayoutEmptyBinding, and only then calls the private constructor. The first id it cannot find
 * ends bind with a NullPointerException naming that id, so a caller gets either a binding with
 * every looked-up view present or no binding at all.
 */
package com.calvodex.uem.mdm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calvodex.uem.mdm.R;

public final class FragmentActionsListBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which returns it typed as NestedScrollView rather
   * than plain View.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final TextView actionsTitleTv;

  @NonNull
  public final Button applyBtn;

  @NonNull
  public final View bottomSheetController;

  /**
   * Holds a nested binding for the included empty-state view, not the view itself, so that
   * layout's children are reached through this object.
   */
  @NonNull
  public final LayoutEmptyBinding emptyViewActions;

  @NonNull
  public final TextView needMoreActionsFooter;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final ImageView refresh;

  private FragmentActionsListBinding(@NonNull NestedScrollView rootView,
      @NonNull TextView actionsTitleTv, @NonNull Button applyBtn,
      @NonNull View bottomSheetController, @NonNull LayoutEmptyBinding emptyViewActions,
      @NonNull TextView needMoreActionsFooter, @NonNull RecyclerView recyclerView,
      @NonNull ImageView refresh) {
    this.rootView = rootView;
    this.actionsTitleTv = actionsTitleTv;
    this.applyBtn = applyBtn;
    this.bottomSheetController = bottomSheetController;
    this.emptyViewActions = emptyViewActions;
    this.needMoreActionsFooter = needMoreActionsFooter;
    this.recyclerView = recyclerView;
    this.refresh = refresh;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentActionsListBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with attachToParent false means no parent layout params are applied and
    // nothing is attached, so the caller must place getRoot() in a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentActionsListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so parent only supplies layout params and attaching is
    // done explicitly below; passing attachToParent true therefore requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_actions_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentActionsListBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // Lookups run in this fixed order, so when several views are absent the exception names the
      // earliest one; with both applyBtn and refresh gone, id still holds R.id.applyBtn at the
      // break.
      id = R.id.actionsTitleTv;
      TextView actionsTitleTv = ViewBindings.findChildViewById(rootView, id);
      if (actionsTitleTv == null) {
        break missingId;
      }

      id = R.id.applyBtn;
      Button applyBtn = ViewBindings.findChildViewById(rootView, id);
      if (applyBtn == null) {
        break missingId;
      }

      id = R.id.bottomSheetController;
      View bottomSheetController = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetController == null) {
        break missingId;
      }

      id = R.id.emptyViewActions;
      View emptyViewActions = ViewBindings.findChildViewById(rootView, id);
      if (emptyViewActions == null) {
        break missingId;
      }
      // Runs only after the null check above, so LayoutEmptyBinding.bind is always given a view
      // that was found.
      LayoutEmptyBinding binding_emptyViewActions = LayoutEmptyBinding.bind(emptyViewActions);

      id = R.id.needMoreActionsFooter;
      TextView needMoreActionsFooter = ViewBindings.findChildViewById(rootView, id);
      if (needMoreActionsFooter == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.refresh;
      ImageView refresh = ViewBindings.findChildViewById(rootView, id);
      if (refresh == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a NestedScrollView; any other root type throws
      // ClassCastException here, after every lookup has succeeded.
      return new FragmentActionsListBinding((NestedScrollView) rootView, actionsTitleTv, applyBtn,
          bottomSheetController, binding_emptyViewActions, needMoreActionsFooter, recyclerView,
          refresh);
    }
    // getResourceName turns the numeric id into its package:type/entry form, so a missing applyBtn
    // yields a message ending in id/applyBtn.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
