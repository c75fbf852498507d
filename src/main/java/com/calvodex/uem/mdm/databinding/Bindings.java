/*
 * Takes the place of the labeled-break blocks the other bindings use, with the same message text,
 * and throws at the first failing call in argument order.
 */
package com.calvodex.uem.mdm.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

/**
 * The lookup the map and location-history bindings share: the view with the id under root, or a
 * NullPointerException naming the missing id.
 */
final class Bindings {
  private Bindings() {
  }

  @NonNull
  static <T extends View> T require(@NonNull View root, int id) {
    // T is inferred at the call site, so a view of another class fails with ClassCastException
    // there rather than here.
    T view = ViewBindings.findChildViewById(root, id);
    if (view == null) {
      throw new NullPointerException(
          "Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
    }
    return view;
  }
}
