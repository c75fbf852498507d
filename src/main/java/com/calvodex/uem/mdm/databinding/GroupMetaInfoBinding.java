/*
 * Binds a small card layout whose CardView root holds two text views, count and title. inflate
 * builds the card and delegates to bind, which finds both children and throws with the resource
 * name of whichever is missing first.
 */
package com.calvodex.uem.mdm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calvodex.uem.mdm.R;

public final class GroupMetaInfoBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView count;

  @NonNull
  public final TextView title;

  private GroupMetaInfoBinding(@NonNull CardView rootView, @NonNull TextView count,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.count = count;
    this.title = title;
  }

  /**
   * Returns the root typed as CardView, unlike the ConstraintLayout roots of the other bindings
   * here.
   */
  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static GroupMetaInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GroupMetaInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.group_meta_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GroupMetaInfoBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view to report it below.
    int id;
    missingId: {
      // count is checked before title, so if both are missing, only count's id is reported.
      id = R.id.count;
      TextView count = ViewBindings.findChildViewById(rootView, id);
      if (count == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast to CardView throws ClassCastException if bind gets a view of another type whose
      // children still match both ids.
      return new GroupMetaInfoBinding((CardView) rootView, count, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
