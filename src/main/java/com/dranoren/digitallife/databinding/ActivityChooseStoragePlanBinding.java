/*
 * Turns the storage plan layout, rooted in a NestedScrollView, into typed references for 30 child
 * views: eight ImageView, eight RelativeLayout, twelve TextView, one EditText and one
 * AppCompatButton. inflate loads R.layout.activity_choose_storage_plan and passes the root to
 * bind. bind looks up each id in field order and either builds the binding or throws with the
 * first id it could not find. Callers hold the instance and read its final fields; getRoot gives
 * the scrolling root to place on screen.
 */
package com.dranoren.digitallife.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranoren.digitallife.R;

public final class ActivityChooseStoragePlanBinding implements ViewBinding {
  /**
   * Private and reached through getRoot, which returns it typed as NestedScrollView.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final ImageView basicIv;

  @NonNull
  public final ImageView basicStorageIv;

  /**
   * The fields are typed to their layout element classes; if an element changes class in the
   * layout, bind throws ClassCastException at that lookup instead of the missing-id exception.
   */
  @NonNull
  public final RelativeLayout basicStorageView;

  @NonNull
  public final RelativeLayout basicView;

  /**
   * The only button among these fields.
   */
  @NonNull
  public final AppCompatButton continueBtn;

  @NonNull
  public final ImageView fastIv;

  @NonNull
  public final RelativeLayout fastView;

  @NonNull
  public final ImageView lakeStorageIv;

  @NonNull
  public final RelativeLayout lakeView;

  @NonNull
  public final ImageView locationNoneIv;

  @NonNull
  public final ImageView locationPremiumIv;

  @NonNull
  public final RelativeLayout nonePremiumView;

  @NonNull
  public final RelativeLayout noneView;

  /**
   * The only editable view among these fields, typed EditText so callers can read or watch its
   * text without casting.
   */
  @NonNull
  public final EditText oceanEd;

  @NonNull
  public final ImageView oceanStorageIv;

  @NonNull
  public final RelativeLayout oceanView;

  /**
   * A TextView like the numbered text fields, but looked up ahead of them in bind.
   */
  @NonNull
  public final TextView planAmountTv;

  @NonNull
  public final ImageView premiumIv;

  @NonNull
  public final RelativeLayout premiumView;

  /**
   * The numbered fields follow the layout ids text1 and text4 through text12; the binding has no
   * text2 or text3.
   */
  @NonNull
  public final TextView text1;

  @NonNull
  public final TextView text10;

  @NonNull
  public final TextView text11;

  @NonNull
  public final TextView text12;

  @NonNull
  public final TextView text4;

  @NonNull
  public final TextView text5;

  @NonNull
  public final TextView text6;

  @NonNull
  public final TextView text7;

  @NonNull
  public final TextView text8;

  @NonNull
  public final TextView text9;

  /**
   * Looked up last, so it is reached only when the other 29 views were found.
   */
  @NonNull
  public final TextView textView2;

  /**
   * Argument order must match the call at the end of bind. Twelve parameters are TextView and
   * eight each are ImageView and RelativeLayout, so a swap between two of the same type still
   * compiles but binds the wrong view.
   */
  private ActivityChooseStoragePlanBinding(@NonNull NestedScrollView rootView,
      @NonNull ImageView basicIv, @NonNull ImageView basicStorageIv,
      @NonNull RelativeLayout basicStorageView, @NonNull RelativeLayout basicView,
      @NonNull AppCompatButton continueBtn, @NonNull ImageView fastIv,
      @NonNull RelativeLayout fastView, @NonNull ImageView lakeStorageIv,
      @NonNull RelativeLayout lakeView, @NonNull ImageView locationNoneIv,
      @NonNull ImageView locationPremiumIv, @NonNull RelativeLayout nonePremiumView,
      @NonNull RelativeLayout noneView, @NonNull EditText oceanEd,
      @NonNull ImageView oceanStorageIv, @NonNull RelativeLayout oceanView,
      @NonNull TextView planAmountTv, @NonNull ImageView premiumIv,
      @NonNull RelativeLayout premiumView, @NonNull TextView text1, @NonNull TextView text10,
      @NonNull TextView text11, @NonNull TextView text12, @NonNull TextView text4,
      @NonNull TextView text5, @NonNull TextView text6, @NonNull TextView text7,
      @NonNull TextView text8, @NonNull TextView text9, @NonNull TextView textView2) {
    this.rootView = rootView;
    this.basicIv = basicIv;
    this.basicStorageIv = basicStorageIv;
    this.basicStorageView = basicStorageView;
    this.basicView = basicView;
    this.continueBtn = continueBtn;
    this.fastIv = fastIv;
    this.fastView = fastView;
    this.lakeStorageIv = lakeStorageIv;
    this.lakeView = lakeView;
    this.locationNoneIv = locationNoneIv;
    this.locationPremiumIv = locationPremiumIv;
    this.nonePremiumView = nonePremiumView;
    this.noneView = noneView;
    this.oceanEd = oceanEd;
    this.oceanStorageIv = oceanStorageIv;
    this.oceanView = oceanView;
    this.planAmountTv = planAmountTv;
    this.premiumIv = premiumIv;
    this.premiumView = premiumView;
    this.text1 = text1;
    this.text10 = text10;
    this.text11 = text11;
    this.text12 = text12;
    this.text4 = text4;
    this.text5 = text5;
    this.text6 = text6;
    this.text7 = text7;
    this.text8 = text8;
    this.text9 = text9;
    this.textView2 = textView2;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    // The returned scroll view is the whole screen, so it is what a caller passes to
    // setContentView or adds to a container.
    return rootView;
  }

  @NonNull
  public static ActivityChooseStoragePlanBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root gets no container layout params and is attached nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChooseStoragePlanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only shapes the layout params; attaching is left to the addView below, which runs
    // only when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_choose_storage_plan, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityChooseStoragePlanBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Lookups run in field order, and id is set before each one. If oceanEd, the fourteenth, is
      // absent, the thirteen views already found are dropped and the message names oceanEd.
      id = R.id.basicIv;
      ImageView basicIv = ViewBindings.findChildViewById(rootView, id);
      if (basicIv == null) {
        break missingId;
      }

      id = R.id.basicStorageIv;
      ImageView basicStorageIv = ViewBindings.findChildViewById(rootView, id);
      if (basicStorageIv == null) {
        break missingId;
      }

      id = R.id.basicStorageView;
      RelativeLayout basicStorageView = ViewBindings.findChildViewById(rootView, id);
      if (basicStorageView == null) {
        break missingId;
      }

      id = R.id.basicView;
      RelativeLayout basicView = ViewBindings.findChildViewById(rootView, id);
      if (basicView == null) {
        break missingId;
      }

      // A view found under this id that is not an AppCompatButton fails with ClassCastException,
      // not with the missing-id message.
      id = R.id.continueBtn;
      AppCompatButton continueBtn = ViewBindings.findChildViewById(rootView, id);
      if (continueBtn == null) {
        break missingId;
      }

      id = R.id.fastIv;
      ImageView fastIv = ViewBindings.findChildViewById(rootView, id);
      if (fastIv == null) {
        break missingId;
      }

      id = R.id.fastView;
      RelativeLayout fastView = ViewBindings.findChildViewById(rootView, id);
      if (fastView == null) {
        break missingId;
      }

      id = R.id.lakeStorageIv;
      ImageView lakeStorageIv = ViewBindings.findChildViewById(rootView, id);
      if (lakeStorageIv == null) {
        break missingId;
      }

      id = R.id.lakeView;
      RelativeLayout lakeView = ViewBindings.findChildViewById(rootView, id);
      if (lakeView == null) {
        break missingId;
      }

      id = R.id.locationNoneIv;
      ImageView locationNoneIv = ViewBindings.findChildViewById(rootView, id);
      if (locationNoneIv == null) {
        break missingId;
      }

      id = R.id.locationPremiumIv;
      ImageView locationPremiumIv = ViewBindings.findChildViewById(rootView, id);
      if (locationPremiumIv == null) {
        break missingId;
      }

      id = R.id.nonePremiumView;
      RelativeLayout nonePremiumView = ViewBindings.findChildViewById(rootView, id);
      if (nonePremiumView == null) {
        break missingId;
      }

      id = R.id.noneView;
      RelativeLayout noneView = ViewBindings.findChildViewById(rootView, id);
      if (noneView == null) {
        break missingId;
      }

      // Typed lookup: the element under this id must be an EditText or the assignment throws.
      id = R.id.oceanEd;
      EditText oceanEd = ViewBindings.findChildViewById(rootView, id);
      if (oceanEd == null) {
        break missingId;
      }

      id = R.id.oceanStorageIv;
      ImageView oceanStorageIv = ViewBindings.findChildViewById(rootView, id);
      if (oceanStorageIv == null) {
        break missingId;
      }

      id = R.id.oceanView;
      RelativeLayout oceanView = ViewBindings.findChildViewById(rootView, id);
      if (oceanView == null) {
        break missingId;
      }

      id = R.id.planAmountTv;
      TextView planAmountTv = ViewBindings.findChildViewById(rootView, id);
      if (planAmountTv == null) {
        break missingId;
      }

      id = R.id.premiumIv;
      ImageView premiumIv = ViewBindings.findChildViewById(rootView, id);
      if (premiumIv == null) {
        break missingId;
      }

      id = R.id.premiumView;
      RelativeLayout premiumView = ViewBindings.findChildViewById(rootView, id);
      if (premiumView == null) {
        break missingId;
      }

      // The numbered ids are checked as text1, text10, text11, text12, then text4 to text9, so a
      // layout missing both text4 and text10 reports text10.
      id = R.id.text1;
      TextView text1 = ViewBindings.findChildViewById(rootView, id);
      if (text1 == null) {
        break missingId;
      }

      id = R.id.text10;
      TextView text10 = ViewBindings.findChildViewById(rootView, id);
      if (text10 == null) {
        break missingId;
      }

      id = R.id.text11;
      TextView text11 = ViewBindings.findChildViewById(rootView, id);
      if (text11 == null) {
        break missingId;
      }

      id = R.id.text12;
      TextView text12 = ViewBindings.findChildViewById(rootView, id);
      if (text12 == null) {
        break missingId;
      }

      id = R.id.text4;
      TextView text4 = ViewBindings.findChildViewById(rootView, id);
      if (text4 == null) {
        break missingId;
      }

      id = R.id.text5;
      TextView text5 = ViewBindings.findChildViewById(rootView, id);
      if (text5 == null) {
        break missingId;
      }

      id = R.id.text6;
      TextView text6 = ViewBindings.findChildViewById(rootView, id);
      if (text6 == null) {
        break missingId;
      }

      id = R.id.text7;
      TextView text7 = ViewBindings.findChildViewById(rootView, id);
      if (text7 == null) {
        break missingId;
      }

      id = R.id.text8;
      TextView text8 = ViewBindings.findChildViewById(rootView, id);
      if (text8 == null) {
        break missingId;
      }

      id = R.id.text9;
      TextView text9 = ViewBindings.findChildViewById(rootView, id);
      if (text9 == null) {
        break missingId;
      }

      // This last lookup runs only when every earlier one succeeded.
      id = R.id.textView2;
      TextView textView2 = ViewBindings.findChildViewById(rootView, id);
      if (textView2 == null) {
        break missingId;
      }

      // The cast requires the root to be a NestedScrollView; a different root class throws
      // ClassCastException even after all 30 views were found.
      return new ActivityChooseStoragePlanBinding((NestedScrollView) rootView, basicIv,
          basicStorageIv, basicStorageView, basicView, continueBtn, fastIv, fastView, lakeStorageIv,
          lakeView, locationNoneIv, locationPremiumIv, nonePremiumView, noneView, oceanEd,
          oceanStorageIv, oceanView, planAmountTv, premiumIv, premiumView, text1, text10, text11,
          text12, text4, text5, text6, text7, text8, text9, textView2);
    }
    // Reached only through a break; id still holds the first missing view, and its resource name
    // is built into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
