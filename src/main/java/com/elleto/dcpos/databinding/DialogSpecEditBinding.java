/*
 * Holds typed references to the six child views of R.layout.dialog_spec_edit, the spec group
 * editing dialog. The inflate overloads create the view tree and pass its root to bind. bind looks
 * the children up in declaration order and builds the binding only when all of them are present.
 * layGroups is the only container among them; the rest are TextViews.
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
 * 规格组编辑弹窗
 */
public final class DialogSpecEditBinding implements ViewBinding {
  /**
   * Kept private so the root is read through getRoot, whose LinearLayout type depends on the cast
   * in bind.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnAddGroup;

  @NonNull
  public final TextView btnCancel;

  @NonNull
  public final TextView btnSave;

  @NonNull
  public final LinearLayout layGroups;

  @NonNull
  public final TextView tvDish;

  @NonNull
  public final TextView tvTip;

  /**
   * Private, so bind is the only path to an instance, and bind guarantees each argument is
   * non-null.
   */
  private DialogSpecEditBinding(@NonNull LinearLayout rootView, @NonNull TextView btnAddGroup,
      @NonNull TextView btnCancel, @NonNull TextView btnSave, @NonNull LinearLayout layGroups,
      @NonNull TextView tvDish, @NonNull TextView tvTip) {
    this.rootView = rootView;
    this.btnAddGroup = btnAddGroup;
    this.btnCancel = btnCancel;
    this.btnSave = btnSave;
    this.layGroups = layGroups;
    this.tvDish = tvDish;
    this.tvTip = tvTip;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSpecEditBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, leaving the root detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSpecEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the returned view is the layout root that bind
    // expects; any requested attachment is done manually below.
    View root = inflater.inflate(R.layout.dialog_spec_edit, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSpecEditBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // The labelled block exits to the error path on the first null lookup, with id still naming
    // that view. For example, a layout without layGroups passes the three button lookups, breaks
    // with id equal to R.id.layGroups, and never searches for tvDish or tvTip.
    missingId: {
      id = R.id.btnAddGroup;
      TextView btnAddGroup = ViewBindings.findChildViewById(rootView, id);
      if (btnAddGroup == null) {
        break missingId;
      }

      id = R.id.btnCancel;
      TextView btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btnSave;
      TextView btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.layGroups;
      LinearLayout layGroups = ViewBindings.findChildViewById(rootView, id);
      if (layGroups == null) {
        break missingId;
      }

      id = R.id.tvDish;
      TextView tvDish = ViewBindings.findChildViewById(rootView, id);
      if (tvDish == null) {
        break missingId;
      }

      id = R.id.tvTip;
      TextView tvTip = ViewBindings.findChildViewById(rootView, id);
      if (tvTip == null) {
        break missingId;
      }

      // The root cast fails with ClassCastException if the layout's root is not a LinearLayout.
      return new DialogSpecEditBinding((LinearLayout) rootView, btnAddGroup, btnCancel, btnSave,
          layGroups, tvDish, tvTip);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
