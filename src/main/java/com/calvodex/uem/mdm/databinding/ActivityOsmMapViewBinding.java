/*
 * Inflates activity_osm_map_view and builds its binding in one step. Each child is fetched through
 * Bindings.require, and the two includes are wrapped by their own bind methods. Any missing id
 * therefore aborts with a NullPointerException before an instance exists.
 */
package com.calvodex.uem.mdm.databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.calvodex.uem.mdm.R;

import org.osmdroid.views.MapView;

/**
 * The activity_osm_map_view layout: toolbar, the osmdroid map and the bottom panel.
 */
public final class ActivityOsmMapViewBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final BottomSheetMapBinding bottomView;

  @NonNull
  public final AppToolbarBinding mainToolbar;

  @NonNull
  public final MapView osmMapView;

  private ActivityOsmMapViewBinding(@NonNull View rootView, @NonNull BottomSheetMapBinding bottomView,
      @NonNull AppToolbarBinding mainToolbar, @NonNull MapView osmMapView) {
    this.rootView = rootView;
    this.bottomView = bottomView;
    this.mainToolbar = mainToolbar;
    this.osmMapView = osmMapView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOsmMapViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflated with no parent and not attached, so the root's layout_ attributes give no
    // LayoutParams and the caller must place getRoot() itself.
    View root = inflater.inflate(R.layout.activity_osm_map_view, null, false);
    // Arguments are evaluated left to right, so BottomSheetMapBinding.bind checks all its inner
    // views before mainToolbar and osmMapView are looked up, and the first failure throws.
    return new ActivityOsmMapViewBinding(root,
        BottomSheetMapBinding.bind(Bindings.require(root, R.id.bottomView)),
        AppToolbarBinding.bind(Bindings.require(root, R.id.mainToolbar)),
        Bindings.<MapView>require(root, R.id.osmMapView));
  }
}
