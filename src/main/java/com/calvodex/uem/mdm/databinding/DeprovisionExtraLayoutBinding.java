/*
 * Gives typed access to the views of the deprovision_extra_layout resource: 46 named descendants
 * plus the root ConstraintLayout. Inflating, with or without attaching to a parent, always
 * finishes in bind. bind looks up every id in a fixed order and jumps to a single error path on
 * the first null result. Only when all lookups succeed does it cast the root and call the private
 * constructor. The resulting object only holds references and does nothing else with the views.
 */
package com.calvodex.uem.mdm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.radiobutton.MaterialRadioButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.calvodex.uem.mdm.R;

/**
 * Instances cannot change after construction: every field is final and set once by the private
 * constructor, and bind is the only caller of that constructor.
 */
public final class DeprovisionExtraLayoutBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot; none of the public fields refers to the root itself.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each field's declared type is the type bind assigns the lookup result to. If a view in the
   * layout is changed to a class that is not this type or a subclass, bind fails with
   * ClassCastException and not with the missing-view error.
   */
  @NonNull
  public final MaterialRadioButton completeWipe;

  @NonNull
  public final MaterialCheckBox consentCheckbox;

  @NonNull
  public final MaterialRadioButton corporateWipe;

  @NonNull
  public final TextInputEditText deprovisionMessageInput;

  @NonNull
  public final RadioGroup deprovisionTypes;

  @NonNull
  public final ShimmerFrameLayout deprovisionTypesShimmer;

  @NonNull
  public final MaterialRadioButton inStock;

  @NonNull
  public final ImageView inStockToolTip;

  @NonNull
  public final TextView moveDevicesTo;

  @NonNull
  public final TextInputLayout rTSSelectProfile;

  @NonNull
  public final TextView rTSWifiNote;

  @NonNull
  public final TextView rTSWifiProfiles;

  @NonNull
  public final ImageView rTSWifiProfilesToolTip;

  @NonNull
  public final TextInputLayout reasonBox;

  @NonNull
  public final TextView reasonHint;

  @NonNull
  public final ShimmerFrameLayout reasonTypesShimmer;

  @NonNull
  public final MaterialRadioButton repair;

  @NonNull
  public final ImageView repairToolTip;

  @NonNull
  public final TextView retainESim;

  @NonNull
  public final MaterialRadioButton retainESimNo;

  @NonNull
  public final RadioGroup retainESimRadioGrp;

  @NonNull
  public final ImageView retainESimToolTip;

  @NonNull
  public final MaterialRadioButton retainESimYes;

  @NonNull
  public final TextView retainMDM;

  @NonNull
  public final MaterialRadioButton retainMDMNo;

  @NonNull
  public final RadioGroup retainMDMRadioGrp;

  @NonNull
  public final ImageView retainMDMToolTip;

  @NonNull
  public final MaterialRadioButton retainMDMYes;

  @NonNull
  public final TextView retainSDCard;

  @NonNull
  public final MaterialRadioButton retainSDNo;

  @NonNull
  public final RadioGroup retainSDRadioGrp;

  @NonNull
  public final MaterialRadioButton retainSDYes;

  @NonNull
  public final MaterialRadioButton retire;

  @NonNull
  public final ImageView retireToolTip;

  @NonNull
  public final TextView returnToService;

  @NonNull
  public final ImageView returnToServiceToolTip;

  @NonNull
  public final MaterialRadioButton rtsNo;

  @NonNull
  public final RadioGroup rtsRadioGrp;

  @NonNull
  public final MaterialRadioButton rtsYes;

  /**
   * This is a descendant found by its own id, not the root, even though it is a scroll container.
   */
  @NonNull
  public final NestedScrollView scrollview;

  @NonNull
  public final TextView unLockPin;

  /**
   * The edit text and its TextInputLayout on the next field are separate lookups by separate ids,
   * and bind does not derive one from the other, so both ids must exist.
   */
  @NonNull
  public final TextInputEditText unLockPinTextInput;

  @NonNull
  public final TextInputLayout unLockPinTextLayout;

  @NonNull
  public final ImageView unLockPinToolTip;

  /**
   * Declared as the platform AutoCompleteTextView, so any subclass placed in the layout also
   * satisfies the lookup.
   */
  @NonNull
  public final AutoCompleteTextView wifiProfileAutoComplete;

  @NonNull
  public final TextView wipeType;

  /**
   * Parameter order is fixed by the single call in bind. Many parameters share a type such as
   * MaterialRadioButton, ImageView or TextView, so swapping two of them would still compile and
   * silently bind the wrong view to a field.
   */
  private DeprovisionExtraLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialRadioButton completeWipe, @NonNull MaterialCheckBox consentCheckbox,
      @NonNull MaterialRadioButton corporateWipe,
      @NonNull TextInputEditText deprovisionMessageInput, @NonNull RadioGroup deprovisionTypes,
      @NonNull ShimmerFrameLayout deprovisionTypesShimmer, @NonNull MaterialRadioButton inStock,
      @NonNull ImageView inStockToolTip, @NonNull TextView moveDevicesTo,
      @NonNull TextInputLayout rTSSelectProfile, @NonNull TextView rTSWifiNote,
      @NonNull TextView rTSWifiProfiles, @NonNull ImageView rTSWifiProfilesToolTip,
      @NonNull TextInputLayout reasonBox, @NonNull TextView reasonHint,
      @NonNull ShimmerFrameLayout reasonTypesShimmer, @NonNull MaterialRadioButton repair,
      @NonNull ImageView repairToolTip, @NonNull TextView retainESim,
      @NonNull MaterialRadioButton retainESimNo, @NonNull RadioGroup retainESimRadioGrp,
      @NonNull ImageView retainESimToolTip, @NonNull MaterialRadioButton retainESimYes,
      @NonNull TextView retainMDM, @NonNull MaterialRadioButton retainMDMNo,
      @NonNull RadioGroup retainMDMRadioGrp, @NonNull ImageView retainMDMToolTip,
      @NonNull MaterialRadioButton retainMDMYes, @NonNull TextView retainSDCard,
      @NonNull MaterialRadioButton retainSDNo, @NonNull RadioGroup retainSDRadioGrp,
      @NonNull MaterialRadioButton retainSDYes, @NonNull MaterialRadioButton retire,
      @NonNull ImageView retireToolTip, @NonNull TextView returnToService,
      @NonNull ImageView returnToServiceToolTip, @NonNull MaterialRadioButton rtsNo,
      @NonNull RadioGroup rtsRadioGrp, @NonNull MaterialRadioButton rtsYes,
      @NonNull NestedScrollView scrollview, @NonNull TextView unLockPin,
      @NonNull TextInputEditText unLockPinTextInput, @NonNull TextInputLayout unLockPinTextLayout,
      @NonNull ImageView unLockPinToolTip, @NonNull AutoCompleteTextView wifiProfileAutoComplete,
      @NonNull TextView wipeType) {
    // No argument is checked here; values are non-null only because bind leaves before
    // construction whenever a lookup returns null.
    this.rootView = rootView;
    this.completeWipe = completeWipe;
    this.consentCheckbox = consentCheckbox;
    this.corporateWipe = corporateWipe;
    this.deprovisionMessageInput = deprovisionMessageInput;
    this.deprovisionTypes = deprovisionTypes;
    this.deprovisionTypesShimmer = deprovisionTypesShimmer;
    this.inStock = inStock;
    this.inStockToolTip = inStockToolTip;
    this.moveDevicesTo = moveDevicesTo;
    this.rTSSelectProfile = rTSSelectProfile;
    this.rTSWifiNote = rTSWifiNote;
    this.rTSWifiProfiles = rTSWifiProfiles;
    this.rTSWifiProfilesToolTip = rTSWifiProfilesToolTip;
    this.reasonBox = reasonBox;
    this.reasonHint = reasonHint;
    this.reasonTypesShimmer = reasonTypesShimmer;
    this.repair = repair;
    this.repairToolTip = repairToolTip;
    this.retainESim = retainESim;
    this.retainESimNo = retainESimNo;
    this.retainESimRadioGrp = retainESimRadioGrp;
    this.retainESimToolTip = retainESimToolTip;
    this.retainESimYes = retainESimYes;
    this.retainMDM = retainMDM;
    this.retainMDMNo = retainMDMNo;
    this.retainMDMRadioGrp = retainMDMRadioGrp;
    this.retainMDMToolTip = retainMDMToolTip;
    this.retainMDMYes = retainMDMYes;
    this.retainSDCard = retainSDCard;
    this.retainSDNo = retainSDNo;
    this.retainSDRadioGrp = retainSDRadioGrp;
    this.retainSDYes = retainSDYes;
    this.retire = retire;
    this.retireToolTip = retireToolTip;
    this.returnToService = returnToService;
    this.returnToServiceToolTip = returnToServiceToolTip;
    this.rtsNo = rtsNo;
    this.rtsRadioGrp = rtsRadioGrp;
    this.rtsYes = rtsYes;
    this.scrollview = scrollview;
    this.unLockPin = unLockPin;
    this.unLockPinTextInput = unLockPinTextInput;
    this.unLockPinTextLayout = unLockPinTextLayout;
    this.unLockPinToolTip = unLockPinToolTip;
    this.wifiProfileAutoComplete = wifiProfileAutoComplete;
    this.wipeType = wipeType;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the view that was passed to bind, which is the same object inflate created when that
    // route was used.
    return rootView;
  }

  @NonNull
  public static DeprovisionExtraLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the view detached, with no parent from which to derive layout params; the caller adds
    // it to a hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DeprovisionExtraLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed on purpose: with true the inflater would return the parent instead of the
    // inflated view, and bind must receive the layout's own root.
    View root = inflater.inflate(R.layout.deprovision_extra_layout, parent, false);
    // Passing attachToParent as true with a null parent throws a NullPointerException from
    // addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Also works on a view inflated elsewhere, as long as all 46 ids are present as descendants; any
   * other views inside it are ignored.
   */
  @NonNull
  public static DeprovisionExtraLayoutBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one is reported.
    int id;
    // Full success returns from inside this labeled block, so the code after it runs only after a
    // break. Every break follows an assignment to id, which lets the compiler accept the use of id
    // after the block.
    missingId: {
      // The lookup order matches the field and parameter order and decides which view is reported
      // when several are missing: with both reasonBox and wipeType absent, reasonBox is named.
      id = R.id.completeWipe;
      // findChildViewById returns null when no descendant carries the id, and that null is what
      // triggers the break.
      MaterialRadioButton completeWipe = ViewBindings.findChildViewById(rootView, id);
      if (completeWipe == null) {
        break missingId;
      }

      id = R.id.consentCheckbox;
      MaterialCheckBox consentCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (consentCheckbox == null) {
        break missingId;
      }

      id = R.id.corporateWipe;
      MaterialRadioButton corporateWipe = ViewBindings.findChildViewById(rootView, id);
      if (corporateWipe == null) {
        break missingId;
      }

      id = R.id.deprovisionMessageInput;
      TextInputEditText deprovisionMessageInput = ViewBindings.findChildViewById(rootView, id);
      if (deprovisionMessageInput == null) {
        break missingId;
      }

      id = R.id.deprovisionTypes;
      RadioGroup deprovisionTypes = ViewBindings.findChildViewById(rootView, id);
      if (deprovisionTypes == null) {
        break missingId;
      }

      id = R.id.deprovisionTypesShimmer;
      ShimmerFrameLayout deprovisionTypesShimmer = ViewBindings.findChildViewById(rootView, id);
      if (deprovisionTypesShimmer == null) {
        break missingId;
      }

      id = R.id.inStock;
      MaterialRadioButton inStock = ViewBindings.findChildViewById(rootView, id);
      if (inStock == null) {
        break missingId;
      }

      id = R.id.inStockToolTip;
      ImageView inStockToolTip = ViewBindings.findChildViewById(rootView, id);
      if (inStockToolTip == null) {
        break missingId;
      }

      id = R.id.moveDevicesTo;
      TextView moveDevicesTo = ViewBindings.findChildViewById(rootView, id);
      if (moveDevicesTo == null) {
        break missingId;
      }

      // The order follows character codes, and capitals sort before lowercase, so the four rTS ids
      // are checked before reasonBox, while the lowercase rts ids come after returnToService.
      id = R.id.rTSSelectProfile;
      TextInputLayout rTSSelectProfile = ViewBindings.findChildViewById(rootView, id);
      if (rTSSelectProfile == null) {
        break missingId;
      }

      id = R.id.rTSWifiNote;
      TextView rTSWifiNote = ViewBindings.findChildViewById(rootView, id);
      if (rTSWifiNote == null) {
        break missingId;
      }

      id = R.id.rTSWifiProfiles;
      TextView rTSWifiProfiles = ViewBindings.findChildViewById(rootView, id);
      if (rTSWifiProfiles == null) {
        break missingId;
      }

      id = R.id.rTSWifiProfilesToolTip;
      ImageView rTSWifiProfilesToolTip = ViewBindings.findChildViewById(rootView, id);
      if (rTSWifiProfilesToolTip == null) {
        break missingId;
      }

      id = R.id.reasonBox;
      TextInputLayout reasonBox = ViewBindings.findChildViewById(rootView, id);
      if (reasonBox == null) {
        break missingId;
      }

      id = R.id.reasonHint;
      TextView reasonHint = ViewBindings.findChildViewById(rootView, id);
      if (reasonHint == null) {
        break missingId;
      }

      id = R.id.reasonTypesShimmer;
      ShimmerFrameLayout reasonTypesShimmer = ViewBindings.findChildViewById(rootView, id);
      if (reasonTypesShimmer == null) {
        break missingId;
      }

      id = R.id.repair;
      MaterialRadioButton repair = ViewBindings.findChildViewById(rootView, id);
      if (repair == null) {
        break missingId;
      }

      id = R.id.repairToolTip;
      ImageView repairToolTip = ViewBindings.findChildViewById(rootView, id);
      if (repairToolTip == null) {
        break missingId;
      }

      id = R.id.retainESim;
      TextView retainESim = ViewBindings.findChildViewById(rootView, id);
      if (retainESim == null) {
        break missingId;
      }

      id = R.id.retainESimNo;
      MaterialRadioButton retainESimNo = ViewBindings.findChildViewById(rootView, id);
      if (retainESimNo == null) {
        break missingId;
      }

      id = R.id.retainESimRadioGrp;
      RadioGroup retainESimRadioGrp = ViewBindings.findChildViewById(rootView, id);
      if (retainESimRadioGrp == null) {
        break missingId;
      }

      id = R.id.retainESimToolTip;
      ImageView retainESimToolTip = ViewBindings.findChildViewById(rootView, id);
      if (retainESimToolTip == null) {
        break missingId;
      }

      id = R.id.retainESimYes;
      MaterialRadioButton retainESimYes = ViewBindings.findChildViewById(rootView, id);
      if (retainESimYes == null) {
        break missingId;
      }

      id = R.id.retainMDM;
      TextView retainMDM = ViewBindings.findChildViewById(rootView, id);
      if (retainMDM == null) {
        break missingId;
      }

      id = R.id.retainMDMNo;
      MaterialRadioButton retainMDMNo = ViewBindings.findChildViewById(rootView, id);
      if (retainMDMNo == null) {
        break missingId;
      }

      id = R.id.retainMDMRadioGrp;
      RadioGroup retainMDMRadioGrp = ViewBindings.findChildViewById(rootView, id);
      if (retainMDMRadioGrp == null) {
        break missingId;
      }

      id = R.id.retainMDMToolTip;
      ImageView retainMDMToolTip = ViewBindings.findChildViewById(rootView, id);
      if (retainMDMToolTip == null) {
        break missingId;
      }

      id = R.id.retainMDMYes;
      MaterialRadioButton retainMDMYes = ViewBindings.findChildViewById(rootView, id);
      if (retainMDMYes == null) {
        break missingId;
      }

      id = R.id.retainSDCard;
      TextView retainSDCard = ViewBindings.findChildViewById(rootView, id);
      if (retainSDCard == null) {
        break missingId;
      }

      id = R.id.retainSDNo;
      MaterialRadioButton retainSDNo = ViewBindings.findChildViewById(rootView, id);
      if (retainSDNo == null) {
        break missingId;
      }

      id = R.id.retainSDRadioGrp;
      RadioGroup retainSDRadioGrp = ViewBindings.findChildViewById(rootView, id);
      if (retainSDRadioGrp == null) {
        break missingId;
      }

      id = R.id.retainSDYes;
      MaterialRadioButton retainSDYes = ViewBindings.findChildViewById(rootView, id);
      if (retainSDYes == null) {
        break missingId;
      }

      id = R.id.retire;
      MaterialRadioButton retire = ViewBindings.findChildViewById(rootView, id);
      if (retire == null) {
        break missingId;
      }

      id = R.id.retireToolTip;
      ImageView retireToolTip = ViewBindings.findChildViewById(rootView, id);
      if (retireToolTip == null) {
        break missingId;
      }

      id = R.id.returnToService;
      TextView returnToService = ViewBindings.findChildViewById(rootView, id);
      if (returnToService == null) {
        break missingId;
      }

      id = R.id.returnToServiceToolTip;
      ImageView returnToServiceToolTip = ViewBindings.findChildViewById(rootView, id);
      if (returnToServiceToolTip == null) {
        break missingId;
      }

      id = R.id.rtsNo;
      MaterialRadioButton rtsNo = ViewBindings.findChildViewById(rootView, id);
      if (rtsNo == null) {
        break missingId;
      }

      id = R.id.rtsRadioGrp;
      RadioGroup rtsRadioGrp = ViewBindings.findChildViewById(rootView, id);
      if (rtsRadioGrp == null) {
        break missingId;
      }

      id = R.id.rtsYes;
      MaterialRadioButton rtsYes = ViewBindings.findChildViewById(rootView, id);
      if (rtsYes == null) {
        break missingId;
      }

      id = R.id.scrollview;
      NestedScrollView scrollview = ViewBindings.findChildViewById(rootView, id);
      if (scrollview == null) {
        break missingId;
      }

      id = R.id.unLockPin;
      TextView unLockPin = ViewBindings.findChildViewById(rootView, id);
      if (unLockPin == null) {
        break missingId;
      }

      // An edit text and its surrounding layout are checked one after the other; if only the inner
      // one is absent, the error names unLockPinTextInput.
      id = R.id.unLockPinTextInput;
      TextInputEditText unLockPinTextInput = ViewBindings.findChildViewById(rootView, id);
      if (unLockPinTextInput == null) {
        break missingId;
      }

      id = R.id.unLockPinTextLayout;
      TextInputLayout unLockPinTextLayout = ViewBindings.findChildViewById(rootView, id);
      if (unLockPinTextLayout == null) {
        break missingId;
      }

      id = R.id.unLockPinToolTip;
      ImageView unLockPinToolTip = ViewBindings.findChildViewById(rootView, id);
      if (unLockPinToolTip == null) {
        break missingId;
      }

      id = R.id.wifiProfileAutoComplete;
      AutoCompleteTextView wifiProfileAutoComplete = ViewBindings.findChildViewById(rootView, id);
      if (wifiProfileAutoComplete == null) {
        break missingId;
      }

      // This is the last check, so reaching the return below means all 46 lookups found a view.
      id = R.id.wipeType;
      TextView wipeType = ViewBindings.findChildViewById(rootView, id);
      if (wipeType == null) {
        break missingId;
      }

      // The root is cast only here, after every lookup. A root that is not a ConstraintLayout but
      // holds every child therefore fails with ClassCastException at this point and not earlier.
      return new DeprovisionExtraLayoutBinding((ConstraintLayout) rootView, completeWipe,
          consentCheckbox, corporateWipe, deprovisionMessageInput, deprovisionTypes,
          deprovisionTypesShimmer, inStock, inStockToolTip, moveDevicesTo, rTSSelectProfile,
          rTSWifiNote, rTSWifiProfiles, rTSWifiProfilesToolTip, reasonBox, reasonHint,
          reasonTypesShimmer, repair, repairToolTip, retainESim, retainESimNo, retainESimRadioGrp,
          retainESimToolTip, retainESimYes, retainMDM, retainMDMNo, retainMDMRadioGrp,
          retainMDMToolTip, retainMDMYes, retainSDCard, retainSDNo, retainSDRadioGrp, retainSDYes,
          retire, retireToolTip, returnToService, returnToServiceToolTip, rtsNo, rtsRadioGrp,
          rtsYes, scrollview, unLockPin, unLockPinTextInput, unLockPinTextLayout, unLockPinToolTip,
          wifiProfileAutoComplete, wipeType);
    }
    // id holds the first failed lookup. For example, if only the last view is absent, the name
    // reported is "com.calvodex.uem.mdm:id/wipeType".
    String missingId = rootView.getResources().getResourceName(id);
    // bind throws this itself, so it also escapes from both inflate methods. In the three-argument
    // one it arrives after addView, which leaves the root already attached to the parent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
