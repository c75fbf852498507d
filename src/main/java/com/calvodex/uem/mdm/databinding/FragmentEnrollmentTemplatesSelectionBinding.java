/*
 * Inflates or binds fragment_enrollment_templates_selection, whose root is a NestedScrollView
 * holding a title, an apply button, a drag handle, an included empty state and a list. inflate
 * hands the root to bind. bind checks the five ids in order and reports the first missing one by
 * resource name.
 */
package com.calvodex.uem.mdm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calvodex.uem.mdm.R;
import com.google.android.material.button.MaterialButton;

/**
 * Typed handles to the views of the fragment_enrollment_templates_selection layout (the template
 * picker sheet).
 */
public final class FragmentEnrollmentTemplatesSelectionBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final TextView actionsTitleTv;

  @NonNull
  public final MaterialButton applyBtn;

  @NonNull
  public final View bottomSheetController;

  @NonNull
  public final LayoutEmptyBinding emptyViewActions;

  @NonNull
  public final RecyclerView recyclerView;

  private FragmentEnrollmentTemplatesSelectionBinding(@NonNull NestedScrollView rootView,
      @NonNull TextView actionsTitleTv, @NonNull MaterialButton applyBtn,
      @NonNull View bottomSheetController, @NonNull LayoutEmptyBinding emptyViewActions,
      @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.actionsTitleTv = actionsTitleTv;
    this.applyBtn = applyBtn;
    this.bottomSheetController = bottomSheetController;
    this.emptyViewActions = emptyViewActions;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEnrollmentTemplatesSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated against parent for LayoutParams but never attached by the inflater. The addView
    // below is the only attach and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_enrollment_templates_selection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEnrollmentTemplatesSelectionBinding bind(@NonNull View rootView) {
    // id always holds the id being looked up, so a lookup that breaks out of missingId leaves it
    // naming the view that was not found.
    int id;
    missingId: {
      id = R.id.actionsTitleTv;
      TextView actionsTitleTv = ViewBindings.findChildViewById(rootView, id);
      if (actionsTitleTv == null) {
        break missingId;
      }

      id = R.id.applyBtn;
      MaterialButton applyBtn = ViewBindings.findChildViewById(rootView, id);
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
      // Wrapped at once, before recyclerView is checked, so the include's own bind runs even when
      // recyclerView then turns out missing.
      LayoutEmptyBinding binding_emptyViewActions = LayoutEmptyBinding.bind(emptyViewActions);

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // The cast to NestedScrollView happens last, so a layout with another root class throws
      // ClassCastException instead of the missing-id error.
      return new FragmentEnrollmentTemplatesSelectionBinding((NestedScrollView) rootView,
          actionsTitleTv, applyBtn, bottomSheetController, binding_emptyViewActions, recyclerView);
    }
    // For example, without applyBtn only actionsTitleTv has been found, id is R.id.applyBtn, and
    // the message ends with package:id/applyBtn.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
