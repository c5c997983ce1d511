/*
 * Binds the dialog_item_pick layout, whose root is a FrameLayout rather than a LinearLayout, to
 * six child views: the plain View dotPick, the LinearLayout layPick and four TextViews. inflate
 * hands the root to bind, which finds the six views by id and builds the instance only when all of
 * them exist.
 */
package com.elleto.dcpos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elleto.dcpos.R;

public final class DialogItemPickBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Typed only as View, so any view class under this id satisfies bind.
   */
  @NonNull
  public final View dotPick;

  @NonNull
  public final LinearLayout layPick;

  @NonNull
  public final TextView tvPickAmount;

  @NonNull
  public final TextView tvPickCurrent;

  @NonNull
  public final TextView tvPickMeta;

  @NonNull
  public final TextView tvPickNo;

  private DialogItemPickBinding(@NonNull FrameLayout rootView, @NonNull View dotPick,
      @NonNull LinearLayout layPick, @NonNull TextView tvPickAmount,
      @NonNull TextView tvPickCurrent, @NonNull TextView tvPickMeta, @NonNull TextView tvPickNo) {
    this.rootView = rootView;
    this.dotPick = dotPick;
    this.layPick = layPick;
    this.tvPickAmount = tvPickAmount;
    this.tvPickCurrent = tvPickCurrent;
    this.tvPickMeta = tvPickMeta;
    this.tvPickNo = tvPickNo;
  }

  /**
   * Returns FrameLayout, narrowing the View return type of ViewBinding.getRoot.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogItemPickBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogItemPickBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the returned View is the FrameLayout root rather than parent,
    // which the cast in bind depends on.
    View root = inflater.inflate(R.layout.dialog_item_pick, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogItemPickBinding bind(@NonNull View rootView) {
    // 依次查找各控件，任一缺失时跳出并以其资源名报错
    int id;
    // Six lookups run in field order. If dotPick and layPick are found but tvPickAmount is not, id
    // is R.id.tvPickAmount and the last three lookups are skipped.
    missingId: {
      id = R.id.dotPick;
      View dotPick = ViewBindings.findChildViewById(rootView, id);
      if (dotPick == null) {
        break missingId;
      }

      id = R.id.layPick;
      LinearLayout layPick = ViewBindings.findChildViewById(rootView, id);
      if (layPick == null) {
        break missingId;
      }

      id = R.id.tvPickAmount;
      TextView tvPickAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvPickAmount == null) {
        break missingId;
      }

      id = R.id.tvPickCurrent;
      TextView tvPickCurrent = ViewBindings.findChildViewById(rootView, id);
      if (tvPickCurrent == null) {
        break missingId;
      }

      id = R.id.tvPickMeta;
      TextView tvPickMeta = ViewBindings.findChildViewById(rootView, id);
      if (tvPickMeta == null) {
        break missingId;
      }

      id = R.id.tvPickNo;
      TextView tvPickNo = ViewBindings.findChildViewById(rootView, id);
      if (tvPickNo == null) {
        break missingId;
      }

      // A tree whose root is of another type than FrameLayout fails here with ClassCastException.
      return new DialogItemPickBinding((FrameLayout) rootView, dotPick, layPick, tvPickAmount,
          tvPickCurrent, tvPickMeta, tvPickNo);
    }
    // The failure surfaces as a NullPointerException carrying the resource name, such as
    // com.elleto.dcpos:id/tvPickAmount for the case above.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
