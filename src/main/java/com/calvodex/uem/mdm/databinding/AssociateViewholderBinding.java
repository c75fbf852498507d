/*
 * Wraps the associate_viewholder layout in an object that holds typed references to its item
 * views. Callers either inflate the layout, optionally attaching it to a parent, or pass an
 * already inflated view to bind. Both routes end in bind, which finds all six required children
 * before the private constructor stores them. A missing child stops construction with a
 * NullPointerException that names its resource.
 */
package com.calvodex.uem.mdm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calvodex.uem.mdm.R;

public final class AssociateViewholderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * This is the same object as rootView, because bind casts the root itself into this field
   * instead of looking up a child.
   */
  @NonNull
  public final ConstraintLayout clItemView;

  @NonNull
  public final ImageView leftIcon;

  @NonNull
  public final View leftIconBg;

  @NonNull
  public final View listDividerView;

  @NonNull
  public final TextView primaryText;

  @NonNull
  public final TextView secondaryText;

  @NonNull
  public final ImageView selectionIcon;

  private AssociateViewholderBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clItemView, @NonNull ImageView leftIcon, @NonNull View leftIconBg,
      @NonNull View listDividerView, @NonNull TextView primaryText,
      @NonNull TextView secondaryText, @NonNull ImageView selectionIcon) {
    this.rootView = rootView;
    this.clItemView = clItemView;
    this.leftIcon = leftIcon;
    this.leftIconBg = leftIconBg;
    this.listDividerView = listDividerView;
    this.primaryText = primaryText;
    this.secondaryText = secondaryText;
    this.selectionIcon = selectionIcon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AssociateViewholderBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so the inflater has no parent type from which to build layout params
    // for the root; the caller attaches the view later.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AssociateViewholderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here because with true the inflater would return the parent
    // instead of the new view, and bind needs the inflated root; attaching is done by addView
    // instead.
    View root = inflater.inflate(R.layout.associate_viewholder, parent, false);
    // Passing attachToParent as true with a null parent fails at addView with a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AssociateViewholderBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one is reported.
    int id;
    missingId: {
      // The cast runs before any lookup, so a root that is not a ConstraintLayout throws
      // ClassCastException instead of the missing-view error.
      ConstraintLayout clItemView = (ConstraintLayout) rootView;

      id = R.id.left_icon;
      // Lookups run in the order of the constructor parameters, so with both left_icon and
      // secondary_text absent, left_icon is the one reported.
      ImageView leftIcon = ViewBindings.findChildViewById(rootView, id);
      if (leftIcon == null) {
        break missingId;
      }

      id = R.id.left_icon_bg;
      View leftIconBg = ViewBindings.findChildViewById(rootView, id);
      if (leftIconBg == null) {
        break missingId;
      }

      id = R.id.list_divider_view;
      View listDividerView = ViewBindings.findChildViewById(rootView, id);
      if (listDividerView == null) {
        break missingId;
      }

      id = R.id.primary_text;
      TextView primaryText = ViewBindings.findChildViewById(rootView, id);
      if (primaryText == null) {
        break missingId;
      }

      id = R.id.secondary_text;
      TextView secondaryText = ViewBindings.findChildViewById(rootView, id);
      if (secondaryText == null) {
        break missingId;
      }

      id = R.id.selectionIcon;
      ImageView selectionIcon = ViewBindings.findChildViewById(rootView, id);
      if (selectionIcon == null) {
        break missingId;
      }

      // Several parameters share a type, so the argument order must match the parameter order or
      // views land in the wrong fields without a compile error.
      return new AssociateViewholderBinding((ConstraintLayout) rootView, clItemView, leftIcon,
          leftIconBg, listDividerView, primaryText, secondaryText, selectionIcon);
    }
    // id still holds the lookup that failed, so the message names only the first missing view, for
    // example "com.calvodex.uem.mdm:id/left_icon_bg".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
