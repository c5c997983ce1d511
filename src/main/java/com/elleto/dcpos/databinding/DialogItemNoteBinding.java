/*
 * Binds the dialog_item_note layout: a LinearLayout root with the EditText etNote, the two
 * LinearLayouts rowTaste and rowTemp, and six TextViews. inflate passes the inflated root to bind.
 * bind resolves the nine children by id and calls the private constructor only when all are found,
 * and getRoot returns that root. Inflating again yields new views and a new instance; an existing
 * binding keeps pointing at its original tree.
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

public final class DialogItemNoteBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnCancel;

  @NonNull
  public final TextView btnClear;

  @NonNull
  public final TextView btnOk;

  @NonNull
  public final EditText etNote;

  /**
   * rowTaste and rowTemp are typed as LinearLayout, so the views under those ids must be
   * LinearLayouts or subclasses; this is checked when bind assigns them.
   */
  @NonNull
  public final LinearLayout rowTaste;

  @NonNull
  public final LinearLayout rowTemp;

  @NonNull
  public final TextView tvCount;

  @NonNull
  public final TextView tvDish;

  @NonNull
  public final TextView tvSub;

  private DialogItemNoteBinding(@NonNull LinearLayout rootView, @NonNull TextView btnCancel,
      @NonNull TextView btnClear, @NonNull TextView btnOk, @NonNull EditText etNote,
      @NonNull LinearLayout rowTaste, @NonNull LinearLayout rowTemp, @NonNull TextView tvCount,
      @NonNull TextView tvDish, @NonNull TextView tvSub) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnClear = btnClear;
    this.btnOk = btnOk;
    this.etNote = etNote;
    this.rowTaste = rowTaste;
    this.rowTemp = rowTemp;
    this.tvCount = tvCount;
    this.tvDish = tvDish;
    this.tvSub = tvSub;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogItemNoteBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is inflated without layout params from its layout_ attributes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogItemNoteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here, so the value it returns is the layout's own root, which is
    // what bind expects.
    View root = inflater.inflate(R.layout.dialog_item_note, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogItemNoteBinding bind(@NonNull View rootView) {
    // 依次查找各控件，任一缺失时跳出并以其资源名报错
    int id;
    // Nine lookups run in field order, and the first null ends the block with id holding that
    // view's id. Example: a layout lacking rowTemp fails at the sixth lookup and reports rowTemp,
    // even if tvCount is also absent.
    missingId: {
      id = R.id.btnCancel;
      TextView btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btnClear;
      TextView btnClear = ViewBindings.findChildViewById(rootView, id);
      if (btnClear == null) {
        break missingId;
      }

      id = R.id.btnOk;
      TextView btnOk = ViewBindings.findChildViewById(rootView, id);
      if (btnOk == null) {
        break missingId;
      }

      id = R.id.etNote;
      EditText etNote = ViewBindings.findChildViewById(rootView, id);
      if (etNote == null) {
        break missingId;
      }

      id = R.id.rowTaste;
      LinearLayout rowTaste = ViewBindings.findChildViewById(rootView, id);
      if (rowTaste == null) {
        break missingId;
      }

      id = R.id.rowTemp;
      LinearLayout rowTemp = ViewBindings.findChildViewById(rootView, id);
      if (rowTemp == null) {
        break missingId;
      }

      id = R.id.tvCount;
      TextView tvCount = ViewBindings.findChildViewById(rootView, id);
      if (tvCount == null) {
        break missingId;
      }

      id = R.id.tvDish;
      TextView tvDish = ViewBindings.findChildViewById(rootView, id);
      if (tvDish == null) {
        break missingId;
      }

      id = R.id.tvSub;
      TextView tvSub = ViewBindings.findChildViewById(rootView, id);
      if (tvSub == null) {
        break missingId;
      }

      // Argument order must match the constructor's parameters; most of them are TextViews, so a
      // swap would compile but bind the wrong view to a field.
      return new DialogItemNoteBinding((LinearLayout) rootView, btnCancel, btnClear, btnOk, etNote,
          rowTaste, rowTemp, tvCount, tvDish, tvSub);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
