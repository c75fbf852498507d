/*
 * Wraps an inflated group-editor layout in an object that holds a typed reference to each of its
 * eighteen named child views, plus the root. Callers either call inflate, which inflates the
 * layout resource and passes the result to bind, or call bind on a view they already have. Both
 * routes end in bind, which looks up every child by id in a fixed order and builds the object only
 * when all of them are found. Every field is final, so the references never change after
 * construction, and callers reach the top view through getRoot.
 */
package com.calvodex.uem.mdm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.calvodex.uem.mdm.R;

public final class FragmentGroupEditorBinding implements ViewBinding {
  /**
   * Kept private and handed out by getRoot typed as ConstraintLayout, which depends on the cast
   * made in bind.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ExtendedFloatingActionButton actionBtn;

  @NonNull
  public final TextInputEditText description;

  @NonNull
  public final TextInputLayout descriptionLayout;

  @NonNull
  public final View groupDividerView;

  @NonNull
  public final ImageView groupExpandArrow;

  @NonNull
  public final TextInputEditText groupName;

  @NonNull
  public final TextInputLayout groupNameLayout;

  @NonNull
  public final ConstraintLayout groupSelectionContainer;

  /**
   * Bound together with groupTypeDisabled and both of their layouts. The binding itself has no
   * logic choosing which of them is shown.
   */
  @NonNull
  public final AutoCompleteTextView groupType;

  @NonNull
  public final TextInputEditText groupTypeDisabled;

  @NonNull
  public final TextInputLayout groupTypeDisabledLayout;

  @NonNull
  public final TextInputLayout groupTypeLayout;

  @NonNull
  public final ConstraintLayout memberSelectionContainer;

  @NonNull
  public final ConstraintLayout memberSelectionInfoContainer;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView selectedMemberTextView;

  @NonNull
  public final TextView selectedMemberTextViewContent;

  @NonNull
  public final RecyclerView targetMembersList;

  private FragmentGroupEditorBinding(@NonNull ConstraintLayout rootView,
      @NonNull ExtendedFloatingActionButton actionBtn, @NonNull TextInputEditText description,
      @NonNull TextInputLayout descriptionLayout, @NonNull View groupDividerView,
      @NonNull ImageView groupExpandArrow, @NonNull TextInputEditText groupName,
      @NonNull TextInputLayout groupNameLayout, @NonNull ConstraintLayout groupSelectionContainer,
      @NonNull AutoCompleteTextView groupType, @NonNull TextInputEditText groupTypeDisabled,
      @NonNull TextInputLayout groupTypeDisabledLayout, @NonNull TextInputLayout groupTypeLayout,
      @NonNull ConstraintLayout memberSelectionContainer,
      @NonNull ConstraintLayout memberSelectionInfoContainer, @NonNull ProgressBar progressBar,
      @NonNull TextView selectedMemberTextView, @NonNull TextView selectedMemberTextViewContent,
      @NonNull RecyclerView targetMembersList) {
    this.rootView = rootView;
    this.actionBtn = actionBtn;
    this.description = description;
    this.descriptionLayout = descriptionLayout;
    this.groupDividerView = groupDividerView;
    this.groupExpandArrow = groupExpandArrow;
    this.groupName = groupName;
    this.groupNameLayout = groupNameLayout;
    this.groupSelectionContainer = groupSelectionContainer;
    this.groupType = groupType;
    this.groupTypeDisabled = groupTypeDisabled;
    this.groupTypeDisabledLayout = groupTypeDisabledLayout;
    this.groupTypeLayout = groupTypeLayout;
    this.memberSelectionContainer = memberSelectionContainer;
    this.memberSelectionInfoContainer = memberSelectionInfoContainer;
    this.progressBar = progressBar;
    this.selectedMemberTextView = selectedMemberTextView;
    this.selectedMemberTextViewContent = selectedMemberTextViewContent;
    this.targetMembersList = targetMembersList;
  }

  /**
   * Meets ViewBinding with a narrower return type, so callers get the ConstraintLayout without
   * casting.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment. The root gets no layout params derived from a
   * container, and the caller must add getRoot() to a view tree itself.
   */
  @NonNull
  public static FragmentGroupEditorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because addView is then called on it.
   */
  @NonNull
  public static FragmentGroupEditorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the returned view is the layout's own root rather than
    // parent. Passing parent still lets the inflater build layout params for that container type,
    // and attaching is done by hand below.
    View root = inflater.inflate(R.layout.fragment_group_editor, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException naming the first child id not found, and ClassCastException if
   * rootView is not a ConstraintLayout. It inflates nothing, so it also works for views inflated
   * elsewhere.
   */
  @NonNull
  public static FragmentGroupEditorBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view to report it below.
    int id;
    missingId: {
      // Each step sets id before searching. For example, if groupType (the ninth of eighteen
      // lookups) is absent, the block exits with id == R.id.groupType, the first eight finds are
      // dropped, and the last nine are never tried.
      id = R.id.action_btn;
      ExtendedFloatingActionButton actionBtn = ViewBindings.findChildViewById(rootView, id);
      if (actionBtn == null) {
        break missingId;
      }

      id = R.id.description;
      TextInputEditText description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.descriptionLayout;
      TextInputLayout descriptionLayout = ViewBindings.findChildViewById(rootView, id);
      if (descriptionLayout == null) {
        break missingId;
      }

      id = R.id.groupDividerView;
      View groupDividerView = ViewBindings.findChildViewById(rootView, id);
      if (groupDividerView == null) {
        break missingId;
      }

      id = R.id.groupExpandArrow;
      ImageView groupExpandArrow = ViewBindings.findChildViewById(rootView, id);
      if (groupExpandArrow == null) {
        break missingId;
      }

      id = R.id.groupName;
      TextInputEditText groupName = ViewBindings.findChildViewById(rootView, id);
      if (groupName == null) {
        break missingId;
      }

      id = R.id.groupNameLayout;
      TextInputLayout groupNameLayout = ViewBindings.findChildViewById(rootView, id);
      if (groupNameLayout == null) {
        break missingId;
      }

      id = R.id.groupSelectionContainer;
      ConstraintLayout groupSelectionContainer = ViewBindings.findChildViewById(rootView, id);
      if (groupSelectionContainer == null) {
        break missingId;
      }

      id = R.id.groupType;
      AutoCompleteTextView groupType = ViewBindings.findChildViewById(rootView, id);
      if (groupType == null) {
        break missingId;
      }

      id = R.id.groupTypeDisabled;
      TextInputEditText groupTypeDisabled = ViewBindings.findChildViewById(rootView, id);
      if (groupTypeDisabled == null) {
        break missingId;
      }

      id = R.id.groupTypeDisabledLayout;
      TextInputLayout groupTypeDisabledLayout = ViewBindings.findChildViewById(rootView, id);
      if (groupTypeDisabledLayout == null) {
        break missingId;
      }

      id = R.id.groupTypeLayout;
      TextInputLayout groupTypeLayout = ViewBindings.findChildViewById(rootView, id);
      if (groupTypeLayout == null) {
        break missingId;
      }

      id = R.id.memberSelectionContainer;
      ConstraintLayout memberSelectionContainer = ViewBindings.findChildViewById(rootView, id);
      if (memberSelectionContainer == null) {
        break missingId;
      }

      id = R.id.memberSelectionInfoContainer;
      ConstraintLayout memberSelectionInfoContainer = ViewBindings.findChildViewById(rootView, id);
      if (memberSelectionInfoContainer == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.selectedMemberTextView;
      TextView selectedMemberTextView = ViewBindings.findChildViewById(rootView, id);
      if (selectedMemberTextView == null) {
        break missingId;
      }

      id = R.id.selectedMemberTextViewContent;
      TextView selectedMemberTextViewContent = ViewBindings.findChildViewById(rootView, id);
      if (selectedMemberTextViewContent == null) {
        break missingId;
      }

      id = R.id.targetMembersList;
      RecyclerView targetMembersList = ViewBindings.findChildViewById(rootView, id);
      if (targetMembersList == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded. Because rootView is cast only here, a root of
      // the wrong type fails after all children were already found.
      return new FragmentGroupEditorBinding((ConstraintLayout) rootView, actionBtn, description,
          descriptionLayout, groupDividerView, groupExpandArrow, groupName, groupNameLayout,
          groupSelectionContainer, groupType, groupTypeDisabled, groupTypeDisabledLayout,
          groupTypeLayout, memberSelectionContainer, memberSelectionInfoContainer, progressBar,
          selectedMemberTextView, selectedMemberTextViewContent, targetMembersList);
    }
    // getResourceName turns the int id into the readable package:type/entry form, so the message
    // names the view (for example, a name ending in id/groupType) rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception type is NullPointerException even though nothing was dereferenced, so callers
    // handling a missing view must catch that type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
