/*
 * Holds typed references to the views of the dialog_lock_table layout so callers can reach them
 * without repeated lookups. Both inflate methods build the view tree from that layout and pass its
 * root to bind. bind finds each child by ID, stops at the first one absent and throws a
 * NullPointerException naming it. Once built, the object does not change: every field is final and
 * points at a view inside the one tree that getRoot returns.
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

public final class DialogLockTableBinding implements ViewBinding {
  /**
   * Root of the bound tree; bind casts it to LinearLayout, so a layout whose top element is some
   * other type fails with ClassCastException.
   */
  @NonNull private final LinearLayout rootView;

  @NonNull public final TextView btnCancel;
  @NonNull public final TextView btnOk;
  @NonNull public final TextView btnUnlock;
  @NonNull public final EditText etNote;
  @NonNull public final LinearLayout rowTag1;
  @NonNull public final LinearLayout rowTag2;
  @NonNull public final TextView tvCount;
  @NonNull public final TextView tvSub;
  @NonNull public final TextView tvTable;
  @NonNull public final TextView tvTitle;

  private DialogLockTableBinding(@NonNull LinearLayout rootView,
      @NonNull TextView btnCancel, @NonNull TextView btnOk, @NonNull TextView btnUnlock,
      @NonNull EditText etNote, @NonNull LinearLayout rowTag1, @NonNull LinearLayout rowTag2,
      @NonNull TextView tvCount, @NonNull TextView tvSub, @NonNull TextView tvTable,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnOk = btnOk;
    this.btnUnlock = btnUnlock;
    this.etNote = etNote;
    this.rowTag1 = rowTag1;
    this.rowTag2 = rowTag2;
    this.tvCount = tvCount;
    this.tvSub = tvSub;
    this.tvTable = tvTable;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /** Inflate variant. */
  @NonNull
  public static DialogLockTableBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container to build layout params from, and the view
    // is left unattached for the caller to place.
    return inflate(inflater, null, false);
  }

  /** Inflate variant. */
  @NonNull
  public static DialogLockTableBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching, so the call returns the layout's own root
    // rather than parent, which is what bind needs; parent still supplies layout params.
    // Attachment, when asked for, happens through addView, so a true attachToParent needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.dialog_lock_table, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /** Bind variant. */
  @NonNull
  public static DialogLockTableBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block lets any failed lookup jump straight to the error code with id still
    // holding the ID that was not found; reaching the return means all ten views exist.
    missingId: {
      id = R.id.btnCancel;
      TextView btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btnOk;
      TextView btnOk = ViewBindings.findChildViewById(rootView, id);
      if (btnOk == null) {
        break missingId;
      }

      id = R.id.btnUnlock;
      TextView btnUnlock = ViewBindings.findChildViewById(rootView, id);
      if (btnUnlock == null) {
        break missingId;
      }

      id = R.id.etNote;
      EditText etNote = ViewBindings.findChildViewById(rootView, id);
      if (etNote == null) {
        break missingId;
      }

      id = R.id.rowTag1;
      LinearLayout rowTag1 = ViewBindings.findChildViewById(rootView, id);
      if (rowTag1 == null) {
        break missingId;
      }

      id = R.id.rowTag2;
      LinearLayout rowTag2 = ViewBindings.findChildViewById(rootView, id);
      if (rowTag2 == null) {
        break missingId;
      }

      id = R.id.tvCount;
      TextView tvCount = ViewBindings.findChildViewById(rootView, id);
      if (tvCount == null) {
        break missingId;
      }

      id = R.id.tvSub;
      TextView tvSub = ViewBindings.findChildViewById(rootView, id);
      if (tvSub == null) {
        break missingId;
      }

      id = R.id.tvTable;
      TextView tvTable = ViewBindings.findChildViewById(rootView, id);
      if (tvTable == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new DialogLockTableBinding((LinearLayout) rootView, btnCancel, btnOk, btnUnlock,
          etNote, rowTag1, rowTag2, tvCount, tvSub, tvTable, tvTitle);
    }
    // getResourceName turns the numeric ID into its package:type/entry name, so the exception
    // reports which view was absent in readable form rather than as a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
