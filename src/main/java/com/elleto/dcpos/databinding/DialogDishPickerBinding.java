/*
 * Wraps the dialog_dish_picker layout: a LinearLayout root holding eight TextViews, the EditText
 * etSearch, the LinearLayout layCat and the RecyclerView rvDish. Construction runs from inflate
 * into bind, which looks up the eleven children in declaration order and returns a binding only
 * when none is missing. The found views are stored in final public fields and never searched for
 * again, so later changes to the view tree are not reflected in them.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elleto.dcpos.R;

public final class DialogDishPickerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnAllInCat;

  @NonNull
  public final TextView btnCancel;

  @NonNull
  public final TextView btnClear;

  @NonNull
  public final TextView btnClose;

  @NonNull
  public final TextView btnOk;

  @NonNull
  public final EditText etSearch;

  /**
   * Typed as LinearLayout, so the view under this id must be a LinearLayout or a subclass of it;
   * the class check happens at the assignment in bind.
   */
  @NonNull
  public final LinearLayout layCat;

  @NonNull
  public final RecyclerView rvDish;

  @NonNull
  public final TextView tvEmpty;

  @NonNull
  public final TextView tvPicked;

  @NonNull
  public final TextView tvSub;

  /**
   * Reachable only from bind, after all eleven lookups succeeded.
   */
  private DialogDishPickerBinding(@NonNull LinearLayout rootView, @NonNull TextView btnAllInCat,
      @NonNull TextView btnCancel, @NonNull TextView btnClear, @NonNull TextView btnClose,
      @NonNull TextView btnOk, @NonNull EditText etSearch, @NonNull LinearLayout layCat,
      @NonNull RecyclerView rvDish, @NonNull TextView tvEmpty, @NonNull TextView tvPicked,
      @NonNull TextView tvSub) {
    this.rootView = rootView;
    this.btnAllInCat = btnAllInCat;
    this.btnCancel = btnCancel;
    this.btnClear = btnClear;
    this.btnClose = btnClose;
    this.btnOk = btnOk;
    this.etSearch = etSearch;
    this.layCat = layCat;
    this.rvDish = rvDish;
    this.tvEmpty = tvEmpty;
    this.tvPicked = tvPicked;
    this.tvSub = tvSub;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogDishPickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogDishPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while keeping attachToRoot false gives the root LayoutParams from parent, yet
    // returns the root itself for bind.
    View root = inflater.inflate(R.layout.dialog_dish_picker, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true, which then requires a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogDishPickerBinding bind(@NonNull View rootView) {
    // 依次查找各控件，任一缺失时跳出并以其资源名报错
    int id;
    // Lookups run in field order. With btnAllInCat present and btnCancel missing, id ends as
    // R.id.btnCancel and the remaining nine lookups never run.
    missingId: {
      id = R.id.btnAllInCat;
      TextView btnAllInCat = ViewBindings.findChildViewById(rootView, id);
      if (btnAllInCat == null) {
        break missingId;
      }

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

      id = R.id.btnClose;
      TextView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btnOk;
      TextView btnOk = ViewBindings.findChildViewById(rootView, id);
      if (btnOk == null) {
        break missingId;
      }

      id = R.id.etSearch;
      EditText etSearch = ViewBindings.findChildViewById(rootView, id);
      if (etSearch == null) {
        break missingId;
      }

      id = R.id.layCat;
      LinearLayout layCat = ViewBindings.findChildViewById(rootView, id);
      if (layCat == null) {
        break missingId;
      }

      id = R.id.rvDish;
      RecyclerView rvDish = ViewBindings.findChildViewById(rootView, id);
      if (rvDish == null) {
        break missingId;
      }

      id = R.id.tvEmpty;
      TextView tvEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvEmpty == null) {
        break missingId;
      }

      id = R.id.tvPicked;
      TextView tvPicked = ViewBindings.findChildViewById(rootView, id);
      if (tvPicked == null) {
        break missingId;
      }

      id = R.id.tvSub;
      TextView tvSub = ViewBindings.findChildViewById(rootView, id);
      if (tvSub == null) {
        break missingId;
      }

      // rootView is cast only here, after all children are found, so a root of another type
      // surfaces as ClassCastException rather than as a missing-view error.
      return new DialogDishPickerBinding((LinearLayout) rootView, btnAllInCat, btnCancel, btnClear,
          btnClose, btnOk, etSearch, layCat, rvDish, tvEmpty, tvPicked, tvSub);
    }
    // Resolves the numeric id back to its resource name so the exception names the view, for
    // example com.elleto.dcpos:id/btnCancel in the case above.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
