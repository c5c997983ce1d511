/*
 * Binds R.layout.dialog_spec_pick, the spec picking dialog, to ten typed fields: nine TextViews
 * and the layGroups LinearLayout. The inflate overloads build the tree and pass its root to bind,
 * which resolves every child once. bind either returns a binding with all fields set or throws a
 * NullPointerException naming the first child it could not find.
 */
package com.elleto.dcpos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elleto.dcpos.R;

/**
 * 规格选择弹窗
 */
public final class DialogSpecPickBinding implements ViewBinding {
  /**
   * getRoot returns this root typed as LinearLayout, matching the cast made in bind.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnCancel;

  @NonNull
  public final TextView btnMinus;

  @NonNull
  public final TextView btnOk;

  @NonNull
  public final TextView btnPlus;

  @NonNull
  public final LinearLayout layGroups;

  @NonNull
  public final TextView tvBase;

  @NonNull
  public final TextView tvDish;

  @NonNull
  public final TextView tvQty;

  @NonNull
  public final TextView tvSummary;

  @NonNull
  public final TextView tvUnit;

  /**
   * Reached only from bind, after every view has been confirmed present.
   */
  private DialogSpecPickBinding(@NonNull LinearLayout rootView, @NonNull TextView btnCancel,
      @NonNull TextView btnMinus, @NonNull TextView btnOk, @NonNull TextView btnPlus,
      @NonNull LinearLayout layGroups, @NonNull TextView tvBase, @NonNull TextView tvDish,
      @NonNull TextView tvQty, @NonNull TextView tvSummary, @NonNull TextView tvUnit) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnMinus = btnMinus;
    this.btnOk = btnOk;
    this.btnPlus = btnPlus;
    this.layGroups = layGroups;
    this.tvBase = tvBase;
    this.tvDish = tvDish;
    this.tvQty = tvQty;
    this.tvSummary = tvSummary;
    this.tvUnit = tvUnit;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSpecPickBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSpecPickBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the layout root as the returned view, so bind searches inside the
    // dialog's own tree rather than the parent's.
    View root = inflater.inflate(R.layout.dialog_spec_pick, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent throws NullPointerException on this call.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSpecPickBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Lookups run in the order the fields are declared and stop at the first null, and id is set
    // before each search so the break carries it out. If btnPlus is missing, btnCancel, btnMinus
    // and btnOk succeed, id is R.id.btnPlus, and the six later lookups are skipped.
    missingId: {
      id = R.id.btnCancel;
      TextView btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btnMinus;
      TextView btnMinus = ViewBindings.findChildViewById(rootView, id);
      if (btnMinus == null) {
        break missingId;
      }

      id = R.id.btnOk;
      TextView btnOk = ViewBindings.findChildViewById(rootView, id);
      if (btnOk == null) {
        break missingId;
      }

      id = R.id.btnPlus;
      TextView btnPlus = ViewBindings.findChildViewById(rootView, id);
      if (btnPlus == null) {
        break missingId;
      }

      id = R.id.layGroups;
      // The result of findChildViewById is cast to LinearLayout at this assignment, so a layGroups
      // view of another class throws ClassCastException instead of breaking out.
      LinearLayout layGroups = ViewBindings.findChildViewById(rootView, id);
      if (layGroups == null) {
        break missingId;
      }

      id = R.id.tvBase;
      TextView tvBase = ViewBindings.findChildViewById(rootView, id);
      if (tvBase == null) {
        break missingId;
      }

      id = R.id.tvDish;
      TextView tvDish = ViewBindings.findChildViewById(rootView, id);
      if (tvDish == null) {
        break missingId;
      }

      id = R.id.tvQty;
      TextView tvQty = ViewBindings.findChildViewById(rootView, id);
      if (tvQty == null) {
        break missingId;
      }

      id = R.id.tvSummary;
      TextView tvSummary = ViewBindings.findChildViewById(rootView, id);
      if (tvSummary == null) {
        break missingId;
      }

      id = R.id.tvUnit;
      TextView tvUnit = ViewBindings.findChildViewById(rootView, id);
      if (tvUnit == null) {
        break missingId;
      }

      return new DialogSpecPickBinding((LinearLayout) rootView, btnCancel, btnMinus, btnOk, btnPlus,
          layGroups, tvBase, tvDish, tvQty, tvSummary, tvUnit);
    }
    // Only the first missing id reaches the message, even if later views are also absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
