/*
 * Holds typed references to the activity_google_maps views, looked up once in inflate by id
 * through Bindings.require. The toolbar and the bottom panel come back as their own binding
 * classes.
 */
package com.calvodex.uem.mdm.databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.calvodex.uem.mdm.R;
import com.google.android.gms.maps.MapView;

/**
 * The activity_google_maps layout: toolbar, the Google map and the bottom panel.
 */
public final class ActivityGoogleMapsBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final BottomSheetMapBinding bottomViewGoogle;

  /**
   * A MapView renders only when the host forwards its lifecycle calls, such as onCreate and
   * onResume, to it.
   */
  @NonNull
  public final MapView googleMap;

  @NonNull
  public final AppToolbarBinding mainToolbar;

  /**
   * Private, so instances come only from inflate.
   */
  private ActivityGoogleMapsBinding(@NonNull View rootView,
      @NonNull BottomSheetMapBinding bottomViewGoogle, @NonNull MapView googleMap,
      @NonNull AppToolbarBinding mainToolbar) {
    this.rootView = rootView;
    this.bottomViewGoogle = bottomViewGoogle;
    this.googleMap = googleMap;
    this.mainToolbar = mainToolbar;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGoogleMapsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflated without a parent, so the caller must attach getRoot() itself, and the root's XML
    // layout params are not applied.
    View root = inflater.inflate(R.layout.activity_google_maps, null, false);
    return new ActivityGoogleMapsBinding(root,
        BottomSheetMapBinding.bind(Bindings.require(root, R.id.bottomViewGoogle)),
        Bindings.<MapView>require(root, R.id.googleMap),
        AppToolbarBinding.bind(Bindings.require(root, R.id.mainToolbar)));
  }
}
