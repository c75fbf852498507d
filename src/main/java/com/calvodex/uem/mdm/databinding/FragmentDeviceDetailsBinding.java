/*
 * Inflates or binds fragment_device_details and exposes its views as typed fields, with the
 * included empty state held as its own binding. inflate optionally attaches the root and then
 * calls bind, which resolves eight ids in the order of their names inside a labeled block. A
 * failed lookup breaks out with id still holding the failing id, and the tail of bind reports it.
 * Only a full set of views reaches the constructor, so every field is non-null.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calvodex.uem.mdm.R;

/**
 * Binding for fragment_device_details, the device pager's overview tab: the device card, the recent
 * activities link, the last location with its map link, the detail rows and the empty/progress state.
 */
public final class FragmentDeviceDetailsBinding implements ViewBinding {
  /**
   * Held as LinearLayout because bind casts the root to one, and getRoot returns that narrower
   * type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView detailsList;

  @NonNull
  public final TextView deviceName;

  @NonNull
  public final ImageView deviceTypeIcon;

  /**
   * Held as a LayoutEmptyBinding rather than a bare View, so callers reach the include's inner
   * views through it.
   */
  @NonNull
  public final LayoutEmptyBinding emptyView;

  @NonNull
  public final TextView lastLocationTitle;

  @NonNull
  public final TextView txtOpenMap;

  @NonNull
  public final TextView userNameTv;

  @NonNull
  public final TextView viewActivitiesTv;

  private FragmentDeviceDetailsBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView detailsList, @NonNull TextView deviceName,
      @NonNull ImageView deviceTypeIcon, @NonNull LayoutEmptyBinding emptyView,
      @NonNull TextView lastLocationTitle, @NonNull TextView txtOpenMap, @NonNull TextView userNameTv,
      @NonNull TextView viewActivitiesTv) {
    this.rootView = rootView;
    this.detailsList = detailsList;
    this.deviceName = deviceName;
    this.deviceTypeIcon = deviceTypeIcon;
    this.emptyView = emptyView;
    this.lastLocationTitle = lastLocationTitle;
    this.txtOpenMap = txtOpenMap;
    this.userNameTv = userNameTv;
    this.viewActivitiesTv = viewActivitiesTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDeviceDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies LayoutParams here, so the inflater returns this layout's root;
    // attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_device_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so a missing view throws with the root already in parent.
    return bind(root);
  }

  @NonNull
  public static FragmentDeviceDetailsBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view to report it below.
    int id;
    missingId: {
      id = R.id.detailsList;
      RecyclerView detailsList = ViewBindings.findChildViewById(rootView, id);
      if (detailsList == null) {
        break missingId;
      }

      id = R.id.deviceName;
      TextView deviceName = ViewBindings.findChildViewById(rootView, id);
      if (deviceName == null) {
        break missingId;
      }

      id = R.id.deviceTypeIcon;
      ImageView deviceTypeIcon = ViewBindings.findChildViewById(rootView, id);
      if (deviceTypeIcon == null) {
        break missingId;
      }

      id = R.id.emptyView;
      View emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }
      // Bound right after the include is found, so LayoutEmptyBinding.bind runs before
      // lastLocationTitle and the later ids are checked.
      LayoutEmptyBinding binding_emptyView = LayoutEmptyBinding.bind(emptyView);

      id = R.id.lastLocationTitle;
      TextView lastLocationTitle = ViewBindings.findChildViewById(rootView, id);
      if (lastLocationTitle == null) {
        break missingId;
      }

      id = R.id.txtOpenMap;
      TextView txtOpenMap = ViewBindings.findChildViewById(rootView, id);
      if (txtOpenMap == null) {
        break missingId;
      }

      id = R.id.userNameTv;
      TextView userNameTv = ViewBindings.findChildViewById(rootView, id);
      if (userNameTv == null) {
        break missingId;
      }

      id = R.id.viewActivitiesTv;
      TextView viewActivitiesTv = ViewBindings.findChildViewById(rootView, id);
      if (viewActivitiesTv == null) {
        break missingId;
      }

      // The LinearLayout cast comes only after all eight lookups succeed. A wrong root class
      // therefore shows as ClassCastException rather than the missing-id message.
      return new FragmentDeviceDetailsBinding((LinearLayout) rootView, detailsList, deviceName,
          deviceTypeIcon, binding_emptyView, lastLocationTitle, txtOpenMap,
          userNameTv, viewActivitiesTv);
    }
    // For example, a layout lacking txtOpenMap passes the first five lookups, id is
    // R.id.txtOpenMap here, and the message ends with package:id/txtOpenMap.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
