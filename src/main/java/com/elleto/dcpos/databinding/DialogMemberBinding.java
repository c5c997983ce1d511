/*
 * Wraps the dialog_member layout: inflate builds it, then bind looks up the four child views by ID
 * in field order and keeps them in final fields alongside the LinearLayout root. A lookup that
 * comes back null ends the search at once and raises a NullPointerException carrying that view's
 * resource name, so a returned object never holds a null view.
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

public final class DialogMemberBinding implements ViewBinding {
  /**
   * bind casts the root to LinearLayout; any other root type throws ClassCastException.
   */
  @NonNull private final LinearLayout rootView;

  @NonNull public final TextView btnMemberCancel;
  @NonNull public final TextView btnMemberOk;
  @NonNull public final EditText etPhone;
  @NonNull public final TextView tvPhoneTip;

  private DialogMemberBinding(@NonNull LinearLayout rootView,
      @NonNull TextView btnMemberCancel, @NonNull TextView btnMemberOk, @NonNull EditText etPhone,
      @NonNull TextView tvPhoneTip) {
    this.rootView = rootView;
    this.btnMemberCancel = btnMemberCancel;
    this.btnMemberOk = btnMemberOk;
    this.etPhone = etPhone;
    this.tvPhoneTip = tvPhoneTip;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /** Inflate variant. */
  @NonNull
  public static DialogMemberBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /** Inflate variant. */
  @NonNull
  public static DialogMemberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is this layout's root, not parent; attaching,
    // when asked, is done by addView, which needs parent to be non-null.
    View root = inflater.inflate(R.layout.dialog_member, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /** Bind variant. */
  @NonNull
  public static DialogMemberBinding bind(@NonNull View rootView) {
    int id;
    // A break from this block leaves id naming the first absent view for the message below;
    // falling through to the return requires all four to be found.
    missingId: {
      id = R.id.btnMemberCancel;
      TextView btnMemberCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnMemberCancel == null) {
        break missingId;
      }

      id = R.id.btnMemberOk;
      TextView btnMemberOk = ViewBindings.findChildViewById(rootView, id);
      if (btnMemberOk == null) {
        break missingId;
      }

      id = R.id.etPhone;
      EditText etPhone = ViewBindings.findChildViewById(rootView, id);
      if (etPhone == null) {
        break missingId;
      }

      id = R.id.tvPhoneTip;
      TextView tvPhoneTip = ViewBindings.findChildViewById(rootView, id);
      if (tvPhoneTip == null) {
        break missingId;
      }

      return new DialogMemberBinding((LinearLayout) rootView, btnMemberCancel, btnMemberOk, etPhone,
          tvPhoneTip);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
