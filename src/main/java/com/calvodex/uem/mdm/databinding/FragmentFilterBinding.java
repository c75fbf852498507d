/*
 * Binds the fragment_filter layout, a ScrollView holding two buttons, five TextInputLayout fields
 * and five AutoCompleteTextView fields. Both inflate overloads create the tree and hand its root
 * to bind. bind looks up all twelve ids in a fixed order and calls the private constructor only
 * when every one resolves. Unlike the other layouts bound here, this one has no included
 * empty-state view, so every field is a plain view reference. A missing id stops bind with a
 * NullPointerException that names it.
 */
package com.calvodex.uem.mdm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputLayout;
import com.calvodex.uem.mdm.R;

public final class FragmentFilterBinding implements ViewBinding {
  /**
   * Private and reached through getRoot, which returns it typed as ScrollView.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * The two buttons and the ten input views are public and final, fixed at construction and never
   * reassigned.
   */
  @NonNull
  public final Button apply;

  @NonNull
  public final Button clearAll;

  @NonNull
  public final AutoCompleteTextView deviceTypeAutoComplete;

  @NonNull
  public final AutoCompleteTextView groupTypeAutoComplete;

  @NonNull
  public final AutoCompleteTextView platformAutoComplete;

  @NonNull
  public final TextInputLayout selectDeviceType;

  @NonNull
  public final TextInputLayout selectGroupType;

  @NonNull
  public final TextInputLayout selectPlatform;

  @NonNull
  public final TextInputLayout selectUnassignedDeviceType;

  @NonNull
  public final TextInputLayout selectUserType;

  @NonNull
  public final AutoCompleteTextView unassignedDeviceTypeAutoComplete;

  @NonNull
  public final AutoCompleteTextView userTypeAutoComplete;

  /**
   * Receives already-checked views from bind; it does no lookups or checks of its own.
   */
  private FragmentFilterBinding(@NonNull ScrollView rootView, @NonNull Button apply,
      @NonNull Button clearAll, @NonNull AutoCompleteTextView deviceTypeAutoComplete,
      @NonNull AutoCompleteTextView groupTypeAutoComplete,
      @NonNull AutoCompleteTextView platformAutoComplete,
      @NonNull TextInputLayout selectDeviceType, @NonNull TextInputLayout selectGroupType,
      @NonNull TextInputLayout selectPlatform,
      @NonNull TextInputLayout selectUnassignedDeviceType,
      @NonNull TextInputLayout selectUserType,
      @NonNull AutoCompleteTextView unassignedDeviceTypeAutoComplete,
      @NonNull AutoCompleteTextView userTypeAutoComplete) {
    this.rootView = rootView;
    this.apply = apply;
    this.clearAll = clearAll;
    this.deviceTypeAutoComplete = deviceTypeAutoComplete;
    this.groupTypeAutoComplete = groupTypeAutoComplete;
    this.platformAutoComplete = platformAutoComplete;
    this.selectDeviceType = selectDeviceType;
    this.selectGroupType = selectGroupType;
    this.selectPlatform = selectPlatform;
    this.selectUnassignedDeviceType = selectUnassignedDeviceType;
    this.selectUserType = selectUserType;
    this.unassignedDeviceTypeAutoComplete = unassignedDeviceTypeAutoComplete;
    this.userTypeAutoComplete = userTypeAutoComplete;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFilterBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and no attaching, so the root comes back detached and without parent layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the returned View is the ScrollView root itself; when
    // attachToParent is true the addView call below requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_filter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFilterBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // id is overwritten before each of the twelve lookups, so at a break it identifies exactly the
    // view that was null.
    missingId: {
      // Buttons are looked up first, so a layout missing apply and several input fields reports
      // apply.
      id = R.id.apply;
      Button apply = ViewBindings.findChildViewById(rootView, id);
      if (apply == null) {
        break missingId;
      }

      id = R.id.clearAll;
      Button clearAll = ViewBindings.findChildViewById(rootView, id);
      if (clearAll == null) {
        break missingId;
      }

      // The AutoCompleteTextView ids are checked before the TextInputLayout ids, following this
      // order and not the order the fields are declared.
      id = R.id.deviceTypeAutoComplete;
      AutoCompleteTextView deviceTypeAutoComplete = ViewBindings.findChildViewById(rootView, id);
      if (deviceTypeAutoComplete == null) {
        break missingId;
      }

      id = R.id.groupTypeAutoComplete;
      AutoCompleteTextView groupTypeAutoComplete = ViewBindings.findChildViewById(rootView, id);
      if (groupTypeAutoComplete == null) {
        break missingId;
      }

      id = R.id.platformAutoComplete;
      AutoCompleteTextView platformAutoComplete = ViewBindings.findChildViewById(rootView, id);
      if (platformAutoComplete == null) {
        break missingId;
      }

      // The five TextInputLayout lookups run next in the same pattern; any null among them ends
      // the block with its own id.
      id = R.id.selectDeviceType;
      TextInputLayout selectDeviceType = ViewBindings.findChildViewById(rootView, id);
      if (selectDeviceType == null) {
        break missingId;
      }

      id = R.id.selectGroupType;
      TextInputLayout selectGroupType = ViewBindings.findChildViewById(rootView, id);
      if (selectGroupType == null) {
        break missingId;
      }

      id = R.id.selectPlatform;
      TextInputLayout selectPlatform = ViewBindings.findChildViewById(rootView, id);
      if (selectPlatform == null) {
        break missingId;
      }

      id = R.id.selectUnassignedDeviceType;
      TextInputLayout selectUnassignedDeviceType = ViewBindings.findChildViewById(rootView, id);
      if (selectUnassignedDeviceType == null) {
        break missingId;
      }

      id = R.id.selectUserType;
      TextInputLayout selectUserType = ViewBindings.findChildViewById(rootView, id);
      if (selectUserType == null) {
        break missingId;
      }

      // The last two lookups; reaching the constructor call means all twelve views were found.
      id = R.id.unassignedDeviceTypeAutoComplete;
      AutoCompleteTextView unassignedDeviceTypeAutoComplete = ViewBindings.findChildViewById(rootView, id);
      if (unassignedDeviceTypeAutoComplete == null) {
        break missingId;
      }

      id = R.id.userTypeAutoComplete;
      AutoCompleteTextView userTypeAutoComplete = ViewBindings.findChildViewById(rootView, id);
      if (userTypeAutoComplete == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ScrollView; a different root type throws
      // ClassCastException here even though every child lookup succeeded.
      return new FragmentFilterBinding((ScrollView) rootView, apply, clearAll, deviceTypeAutoComplete,
          groupTypeAutoComplete, platformAutoComplete, selectDeviceType, selectGroupType,
          selectPlatform, selectUnassignedDeviceType, selectUserType,
          unassignedDeviceTypeAutoComplete, userTypeAutoComplete);
    }
    // getResourceName turns the int id into a package:type/entry string, so a missing clearAll
    // gives a message ending in id/clearAll.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
