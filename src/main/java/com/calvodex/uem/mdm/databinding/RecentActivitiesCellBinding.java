/*
 * Inflates or binds one recent_activities_cell row: a LinearLayout with an image view and three
 * text views. inflate optionally attaches and then calls bind, which finds four ids in order
 * inside a labeled block. A missing id breaks out and is reported by resource name; otherwise all
 * four views reach the constructor.
 */
package com.calvodex.uem.mdm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calvodex.uem.mdm.R;

/**
 * Binding for recent_activities_cell: one command with its time and its status.
 */
public final class RecentActivitiesCellBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView recentActionBeedColorIV;

  @NonNull
  public final TextView recentActionStatusTV;

  @NonNull
  public final TextView recentActionTV;

  @NonNull
  public final TextView recentActionTimeTV;

  private RecentActivitiesCellBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView recentActionBeedColorIV, @NonNull TextView recentActionStatusTV,
      @NonNull TextView recentActionTV, @NonNull TextView recentActionTimeTV) {
    this.rootView = rootView;
    this.recentActionBeedColorIV = recentActionBeedColorIV;
    this.recentActionStatusTV = recentActionStatusTV;
    this.recentActionTV = recentActionTV;
    this.recentActionTimeTV = recentActionTimeTV;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecentActivitiesCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated against parent for LayoutParams but not attached by the inflater, so bind gets the
    // row root. attachToParent true with a null parent throws at addView.
    View root = inflater.inflate(R.layout.recent_activities_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecentActivitiesCellBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view to report it below.
    int id;
    missingId: {
      id = R.id.recentActionBeedColorIV;
      // Lookups follow the constructor's argument order, and the first miss breaks out at once, so
      // the id reported is always the earliest missing one in this list.
      ImageView recentActionBeedColorIV = ViewBindings.findChildViewById(rootView, id);
      if (recentActionBeedColorIV == null) {
        break missingId;
      }

      id = R.id.recentActionStatusTV;
      TextView recentActionStatusTV = ViewBindings.findChildViewById(rootView, id);
      if (recentActionStatusTV == null) {
        break missingId;
      }

      id = R.id.recentActionTV;
      TextView recentActionTV = ViewBindings.findChildViewById(rootView, id);
      if (recentActionTV == null) {
        break missingId;
      }

      id = R.id.recentActionTimeTV;
      TextView recentActionTimeTV = ViewBindings.findChildViewById(rootView, id);
      if (recentActionTimeTV == null) {
        break missingId;
      }

      // The LinearLayout cast runs after all four lookups, so a different root class throws
      // ClassCastException rather than the missing-id error.
      return new RecentActivitiesCellBinding((LinearLayout) rootView, recentActionBeedColorIV,
          recentActionStatusTV, recentActionTV, recentActionTimeTV);
    }
    // For example, with the image and status text present but recentActionTV absent, id is
    // R.id.recentActionTV and the message ends with package:id/recentActionTV.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
