/*
 * Gives typed access to the views of the dialog_dish_edit layout: a LinearLayout root, three
 * EditTexts (etBrief, etName, etPrice) and eleven TextViews. inflate turns the layout into a view
 * tree and hands its root to bind. bind resolves the fourteen children by id in a fixed order and
 * builds the instance only if all are present; otherwise it throws, naming the first absent id.
 * getRoot then returns that root unchanged.
 */
package com.elleto.dcpos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elleto.dcpos.R;

/**
 * Every field is final and assigned once in the constructor, so inflating the layout again
 * produces a separate instance holding its own views.
 */
public final class DialogDishEditBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnCancel;

  @NonNull
  public final TextView btnClose;

  @NonNull
  public final TextView btnSave;

  /**
   * The three EditText fields are typed as EditText, so bind checks at assignment that the views
   * under these ids are EditTexts; a plain TextView there fails with ClassCastException.
   */
  @NonNull
  public final EditText etBrief;

  @NonNull
  public final EditText etName;

  @NonNull
  public final EditText etPrice;

  @NonNull
  public final TextView tvBriefLabel;

  @NonNull
  public final TextView tvCatSelect;

  @NonNull
  public final TextView tvNameErr;

  @NonNull
  public final TextView tvPriceErr;

  @NonNull
  public final TextView tvSoldTip;

  @NonNull
  public final TextView tvStatusSelect;

  @NonNull
  public final TextView tvSub;

  @NonNull
  public final TextView tvTitle;

  /**
   * Parameters follow the same order in which bind passes the looked-up views; most are TextViews,
   * so that order is what keeps each field bound to its own id.
   */
  private DialogDishEditBinding(@NonNull LinearLayout rootView, @NonNull TextView btnCancel,
      @NonNull TextView btnClose, @NonNull TextView btnSave, @NonNull EditText etBrief,
      @NonNull EditText etName, @NonNull EditText etPrice, @NonNull TextView tvBriefLabel,
      @NonNull TextView tvCatSelect, @NonNull TextView tvNameErr, @NonNull TextView tvPriceErr,
      @NonNull TextView tvSoldTip, @NonNull TextView tvStatusSelect, @NonNull TextView tvSub,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnClose = btnClose;
    this.btnSave = btnSave;
    this.etBrief = etBrief;
    this.etName = etName;
    this.etPrice = etPrice;
    this.tvBriefLabel = tvBriefLabel;
    this.tvCatSelect = tvCatSelect;
    this.tvNameErr = tvNameErr;
    this.tvPriceErr = tvPriceErr;
    this.tvSoldTip = tvSoldTip;
    this.tvStatusSelect = tvStatusSelect;
    this.tvSub = tvSub;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Same as inflate(inflater, null, false): the result is detached, and its root has no layout
   * params derived from a parent.
   */
  @NonNull
  public static DialogDishEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogDishEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed to false, so the returned View is this layout's root, not parent;
    // passing parent still lets the inflater generate LayoutParams for that root.
    View root = inflater.inflate(R.layout.dialog_dish_edit, parent, false);
    if (attachToParent) {
      // Attaching happens only after inflation, so a true attachToParent with a null parent throws
      // NullPointerException here, before bind runs.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogDishEditBinding bind(@NonNull View rootView) {
    // 依次查找各控件，任一缺失时跳出并以其资源名报错
    int id;
    // Each step stores the next id before searching, so a break carries the id that failed.
    // Example: if everything up to etPrice resolves but tvBriefLabel is absent, the checks stop at
    // the seventh lookup and the remaining seven are skipped.
    missingId: {
      id = R.id.btnCancel;
      TextView btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btnClose;
      TextView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btnSave;
      TextView btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.etBrief;
      EditText etBrief = ViewBindings.findChildViewById(rootView, id);
      if (etBrief == null) {
        break missingId;
      }

      id = R.id.etName;
      EditText etName = ViewBindings.findChildViewById(rootView, id);
      if (etName == null) {
        break missingId;
      }

      id = R.id.etPrice;
      EditText etPrice = ViewBindings.findChildViewById(rootView, id);
      if (etPrice == null) {
        break missingId;
      }

      id = R.id.tvBriefLabel;
      TextView tvBriefLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvBriefLabel == null) {
        break missingId;
      }

      id = R.id.tvCatSelect;
      TextView tvCatSelect = ViewBindings.findChildViewById(rootView, id);
      if (tvCatSelect == null) {
        break missingId;
      }

      id = R.id.tvNameErr;
      TextView tvNameErr = ViewBindings.findChildViewById(rootView, id);
      if (tvNameErr == null) {
        break missingId;
      }

      id = R.id.tvPriceErr;
      TextView tvPriceErr = ViewBindings.findChildViewById(rootView, id);
      if (tvPriceErr == null) {
        break missingId;
      }

      id = R.id.tvSoldTip;
      TextView tvSoldTip = ViewBindings.findChildViewById(rootView, id);
      if (tvSoldTip == null) {
        break missingId;
      }

      id = R.id.tvStatusSelect;
      TextView tvStatusSelect = ViewBindings.findChildViewById(rootView, id);
      if (tvStatusSelect == null) {
        break missingId;
      }

      id = R.id.tvSub;
      TextView tvSub = ViewBindings.findChildViewById(rootView, id);
      if (tvSub == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast assumes the inflated root of dialog_dish_edit is a LinearLayout; calling bind
      // with any other root type fails here.
      return new DialogDishEditBinding((LinearLayout) rootView, btnCancel, btnClose, btnSave,
          etBrief, etName, etPrice, tvBriefLabel, tvCatSelect, tvNameErr, tvPriceErr, tvSoldTip,
          tvStatusSelect, tvSub, tvTitle);
    }
    // Only one id is ever reported, even when several views are missing, because the block is left
    // at the first failure.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
