/*
 * Binds an already-inflated bottom_sheet_map panel; with no inflate, the root comes from a parent
 * binding such as the map activity's include. bind resolves nine children in a fixed order through
 * Bindings.require and hands them to the private constructor. An instance therefore always has
 * every field set.
 */
package com.calvodex.uem.mdm.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.calvodex.uem.mdm.R;

/**
 * The bottom_sheet_map panel under a locate map: the device, its last location and time, refresh,
 * send notification (iOS) and the history link. bind throws when one of the views is missing.
 */
public final class BottomSheetMapBinding implements ViewBinding {
  /**
   * Root exactly as passed to bind; getRoot returns it without any cast.
   */
  @NonNull
  private final View rootView;

  /**
   * Typed only as View, so callers get generic View calls such as click listeners but no Button
   * API.
   */
  @NonNull
  public final View btnRefresh;

  @NonNull
  public final Button btnSendNotification;

  @NonNull
  public final ImageView imageDeviceLogo;

  @NonNull
  public final View imgDeviceLogoBg;

  @NonNull
  public final View sendNotification;

  @NonNull
  public final TextView txtDeviceName;

  @NonNull
  public final TextView txtLastTimeStamp;

  @NonNull
  public final TextView txtLocation;

  @NonNull
  public final TextView txtViewHistory;

  private BottomSheetMapBinding(@NonNull View rootView, @NonNull View btnRefresh,
      @NonNull Button btnSendNotification, @NonNull ImageView imageDeviceLogo,
      @NonNull View imgDeviceLogoBg, @NonNull View sendNotification, @NonNull TextView txtDeviceName,
      @NonNull TextView txtLastTimeStamp, @NonNull TextView txtLocation,
      @NonNull TextView txtViewHistory) {
    this.rootView = rootView;
    this.btnRefresh = btnRefresh;
    this.btnSendNotification = btnSendNotification;
    this.imageDeviceLogo = imageDeviceLogo;
    this.imgDeviceLogoBg = imgDeviceLogoBg;
    this.sendNotification = sendNotification;
    this.txtDeviceName = txtDeviceName;
    this.txtLastTimeStamp = txtLastTimeStamp;
    this.txtLocation = txtLocation;
    this.txtViewHistory = txtViewHistory;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetMapBinding bind(@NonNull View rootView) {
    // Lookups run in argument order, btnRefresh first, and the first missing id throws with its
    // resource name. For example, a panel without txtLocation passes the first seven lookups and
    // fails on the eighth.
    return new BottomSheetMapBinding(rootView,
        Bindings.require(rootView, R.id.btnRefresh),
        Bindings.<Button>require(rootView, R.id.btnSendNotification),
        Bindings.<ImageView>require(rootView, R.id.imageDeviceLogo),
        Bindings.require(rootView, R.id.imgDeviceLogoBg),
        Bindings.require(rootView, R.id.sendNotification),
        Bindings.<TextView>require(rootView, R.id.txtDeviceName),
        Bindings.<TextView>require(rootView, R.id.txtLastTimeStamp),
        Bindings.<TextView>require(rootView, R.id.txtLocation),
        Bindings.<TextView>require(rootView, R.id.txtViewHistory));
  }
}
