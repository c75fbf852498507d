/*
 * Wraps a toolbar view that is already in a hierarchy; with no inflate here, a parent binding
 * passes in the view it found under the include's id.
 */
package com.calvodex.uem.mdm.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

/**
 * The app_toolbar layout, whose root is the toolbar itself; reached through the id of the include
 * that holds it.
 */
public final class AppToolbarBinding implements ViewBinding {
  @NonNull
  public final Toolbar toolbar;

  private AppToolbarBinding(@NonNull Toolbar toolbar) {
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public Toolbar getRoot() {
    return toolbar;
  }

  @NonNull
  public static AppToolbarBinding bind(@NonNull View rootView) {
    // No child lookup is done, so the cast throws ClassCastException if that id lands on anything
    // but a Toolbar.
    return new AppToolbarBinding((Toolbar) rootView);
  }
}
