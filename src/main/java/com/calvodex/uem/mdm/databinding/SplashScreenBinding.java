/*
 * Wraps the inflated splash_screen layout, whose root is a FrameLayout, so a screen can set it as
 * content through getRoot. Both inflate variants end in bind, which only casts the given view, so
 * a root of any other type fails there with a ClassCastException.
 */
package com.calvodex.uem.mdm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.calvodex.uem.mdm.R;

/**
 * Binds the splash layout, which has no views with ids.
 */
public final class SplashScreenBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private SplashScreenBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SplashScreenBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root gets no parent-derived layout params and is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SplashScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.splash_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SplashScreenBinding bind(@NonNull View rootView) {
    return new SplashScreenBinding((FrameLayout) rootView);
  }
}
