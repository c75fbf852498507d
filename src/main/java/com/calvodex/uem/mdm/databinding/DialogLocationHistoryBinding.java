/*
 * Inflates dialog_location_history and exposes its four views. Both inflate overloads go through
 * the three-argument one. That overload inflates, optionally attaches, and then resolves the
 * children with Bindings.require, throwing on the first missing id.
 */
package com.calvodex.uem.mdm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.calvodex.uem.mdm.R;

/**
 * The dialog_location_history sheet: its handle, icon, first-load spinner and the history list.
 */
public final class DialogLocationHistoryBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final View bottomSheetControllerMap;

  @NonNull
  public final ImageView imgLocationHistory;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView recyclerLocationHistory;

  private DialogLocationHistoryBinding(@NonNull View rootView, @NonNull View bottomSheetControllerMap,
      @NonNull ImageView imgLocationHistory, @NonNull ProgressBar progressBar,
      @NonNull RecyclerView recyclerLocationHistory) {
    this.rootView = rootView;
    this.bottomSheetControllerMap = bottomSheetControllerMap;
    this.imgLocationHistory = imgLocationHistory;
    this.progressBar = progressBar;
    this.recyclerLocationHistory = recyclerLocationHistory;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLocationHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes yield no LayoutParams and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLocationHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed so the inflater can build LayoutParams, while the inflater still returns
    // this layout's root. Attaching is done by hand below, and attachToParent true with a null
    // parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.dialog_location_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Runs after any attach, so a missing view throws with the root already added to parent.
    return new DialogLocationHistoryBinding(root,
        Bindings.require(root, R.id.bottomSheetControllerMap),
        Bindings.<ImageView>require(root, R.id.imgLocationHistory),
        Bindings.<ProgressBar>require(root, R.id.progressBar),
        Bindings.<RecyclerView>require(root, R.id.recyclerLocationHistory));
  }
}
