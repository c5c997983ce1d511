/*
 * Gives typed access to the eight child views of the dialog_pay_success layout, all TextViews,
 * plus its LinearLayout root. Calls flow from inflate(inflater) to inflate(inflater, null, false)
 * to bind, or straight to bind when a view tree already exists. bind checks each ID in the order
 * the fields are declared and returns a fully populated object only when all eight are found.
 * Otherwise it throws a NullPointerException naming the first one it could not find.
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

public final class DialogPaySuccessBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is the same view passed to bind, cast to LinearLayout.
   */
  @NonNull private final LinearLayout rootView;

  @NonNull public final TextView btnClose;
  @NonNull public final TextView btnOrder;
  @NonNull public final TextView btnTables;
  @NonNull public final TextView tvAmount;
  @NonNull public final TextView tvChange;
  @NonNull public final TextView tvMethod;
  @NonNull public final TextView tvPaid;
  @NonNull public final TextView tvTable;

  private DialogPaySuccessBinding(@NonNull LinearLayout rootView, @NonNull TextView btnClose,
      @NonNull TextView btnOrder, @NonNull TextView btnTables, @NonNull TextView tvAmount,
      @NonNull TextView tvChange, @NonNull TextView tvMethod, @NonNull TextView tvPaid,
      @NonNull TextView tvTable) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnOrder = btnOrder;
    this.btnTables = btnTables;
    this.tvAmount = tvAmount;
    this.tvChange = tvChange;
    this.tvMethod = tvMethod;
    this.tvPaid = tvPaid;
    this.tvTable = tvTable;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /** Inflate variant. */
  @NonNull
  public static DialogPaySuccessBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form: with no parent, the inflated root gets no layout params from a container
    // and stays detached.
    return inflate(inflater, null, false);
  }

  /** Inflate variant. */
  @NonNull
  public static DialogPaySuccessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes the call return this layout's root rather than
    // parent, which is what bind must receive; addView then attaches it when requested, and that
    // branch needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_pay_success, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /** Bind variant. */
  @NonNull
  public static DialogPaySuccessBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this block with id still set to that view's ID, so the code
    // after the block knows which view was absent.
    missingId: {
      id = R.id.btnClose;
      TextView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btnOrder;
      TextView btnOrder = ViewBindings.findChildViewById(rootView, id);
      if (btnOrder == null) {
        break missingId;
      }

      id = R.id.btnTables;
      TextView btnTables = ViewBindings.findChildViewById(rootView, id);
      if (btnTables == null) {
        break missingId;
      }

      id = R.id.tvAmount;
      TextView tvAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvAmount == null) {
        break missingId;
      }

      id = R.id.tvChange;
      TextView tvChange = ViewBindings.findChildViewById(rootView, id);
      if (tvChange == null) {
        break missingId;
      }

      id = R.id.tvMethod;
      TextView tvMethod = ViewBindings.findChildViewById(rootView, id);
      if (tvMethod == null) {
        break missingId;
      }

      id = R.id.tvPaid;
      TextView tvPaid = ViewBindings.findChildViewById(rootView, id);
      if (tvPaid == null) {
        break missingId;
      }

      id = R.id.tvTable;
      TextView tvTable = ViewBindings.findChildViewById(rootView, id);
      if (tvTable == null) {
        break missingId;
      }

      return new DialogPaySuccessBinding((LinearLayout) rootView, btnClose, btnOrder, btnTables,
          tvAmount, tvChange, tvMethod, tvPaid, tvTable);
    }
    // Resources.getResourceName gives the package:type/entry name for id, making the exception
    // message readable instead of a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
