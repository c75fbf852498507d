/*
 * Holds the inflated single_location_view row together with its four child views, so a list
 * adapter can set the date header, address and time without looking views up again. inflate
 * creates the row against parent but attaches it only when asked. It then fetches each child with
 * Bindings.require, passing root and the child's id, and hands them to the private constructor, so
 * inflate is the only way here to build an instance.
 */
package com.calvodex.uem.mdm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.calvodex.uem.mdm.R;

/**
 * One single_location_view row of the location history: its date header and the tappable address
 * and time.
 */
public final class SingleLocationViewBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final View bottomLocation;

  @NonNull
  public final TextView txtDateTopic;

  @NonNull
  public final TextView txtLocationAddress;

  @NonNull
  public final TextView txtLocationTime;

  private SingleLocationViewBinding(@NonNull View rootView, @NonNull View bottomLocation,
      @NonNull TextView txtDateTopic, @NonNull TextView txtLocationAddress,
      @NonNull TextView txtLocationTime) {
    this.rootView = rootView;
    this.bottomLocation = bottomLocation;
    this.txtDateTopic = txtDateTopic;
    this.txtLocationAddress = txtLocationAddress;
    this.txtLocationTime = txtLocationTime;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static SingleLocationViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater give the root layout params from
    // parent while attachToParent alone decides the attach; addView then gives the same result as
    // inflating attached.
    View root = inflater.inflate(R.layout.single_location_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return new SingleLocationViewBinding(root,
        Bindings.require(root, R.id.bottomLocation),
        Bindings.<TextView>require(root, R.id.txtDateTopic),
        Bindings.<TextView>require(root, R.id.txtLocationAddress),
        Bindings.<TextView>require(root, R.id.txtLocationTime));
  }
}
