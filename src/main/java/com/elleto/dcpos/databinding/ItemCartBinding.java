/*
 * Gives typed access to the eleven child views of the item_cart layout and to its LinearLayout
 * root. inflate builds the layout and passes the root to bind. bind finds each child by id in
 * declaration order and constructs the binding only when all are present. Otherwise it throws
 * NullPointerException naming the first id it could not find.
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

public final class ItemCartBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnMinus;

  @NonNull
  public final TextView btnPlus;

  @NonNull
  public final TextView btnReturn;

  /**
   * layName is typed as a LinearLayout, not a TextView, so the layout must declare this id on a
   * LinearLayout or bind fails with ClassCastException at its lookup.
   */
  @NonNull
  public final LinearLayout layName;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvNote;

  @NonNull
  public final TextView tvPrice;

  @NonNull
  public final TextView tvQty;

  @NonNull
  public final TextView tvSpec;

  @NonNull
  public final TextView tvSubtotal;

  @NonNull
  public final TextView tvTag;

  private ItemCartBinding(@NonNull LinearLayout rootView, @NonNull TextView btnMinus,
      @NonNull TextView btnPlus, @NonNull TextView btnReturn, @NonNull LinearLayout layName,
      @NonNull TextView tvName, @NonNull TextView tvNote, @NonNull TextView tvPrice,
      @NonNull TextView tvQty, @NonNull TextView tvSpec, @NonNull TextView tvSubtotal,
      @NonNull TextView tvTag) {
    this.rootView = rootView;
    this.btnMinus = btnMinus;
    this.btnPlus = btnPlus;
    this.btnReturn = btnReturn;
    this.layName = layName;
    this.tvName = tvName;
    this.tvNote = tvNote;
    this.tvPrice = tvPrice;
    this.tvQty = tvQty;
    this.tvSpec = tvSpec;
    this.tvSubtotal = tvSubtotal;
    this.tvTag = tvTag;
  }

  /**
   * Returns the same LinearLayout that was passed to bind. The binding holds no state beyond the
   * view references.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCartBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build layout params for the root from it, while false keeps
    // the root detached. With attachToParent true, parent must not be null.
    View root = inflater.inflate(R.layout.item_cart, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCartBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is overwritten before every lookup, so after an early break it holds the id whose lookup
    // returned null. For example, if btnMinus and btnPlus are found but btnReturn is not, the
    // message names btnReturn.
    missingId: {
      id = R.id.btnMinus;
      TextView btnMinus = ViewBindings.findChildViewById(rootView, id);
      if (btnMinus == null) {
        break missingId;
      }

      id = R.id.btnPlus;
      TextView btnPlus = ViewBindings.findChildViewById(rootView, id);
      if (btnPlus == null) {
        break missingId;
      }

      id = R.id.btnReturn;
      TextView btnReturn = ViewBindings.findChildViewById(rootView, id);
      if (btnReturn == null) {
        break missingId;
      }

      id = R.id.layName;
      LinearLayout layName = ViewBindings.findChildViewById(rootView, id);
      if (layName == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tvNote;
      TextView tvNote = ViewBindings.findChildViewById(rootView, id);
      if (tvNote == null) {
        break missingId;
      }

      id = R.id.tvPrice;
      TextView tvPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvPrice == null) {
        break missingId;
      }

      id = R.id.tvQty;
      TextView tvQty = ViewBindings.findChildViewById(rootView, id);
      if (tvQty == null) {
        break missingId;
      }

      id = R.id.tvSpec;
      TextView tvSpec = ViewBindings.findChildViewById(rootView, id);
      if (tvSpec == null) {
        break missingId;
      }

      id = R.id.tvSubtotal;
      TextView tvSubtotal = ViewBindings.findChildViewById(rootView, id);
      if (tvSubtotal == null) {
        break missingId;
      }

      id = R.id.tvTag;
      TextView tvTag = ViewBindings.findChildViewById(rootView, id);
      if (tvTag == null) {
        break missingId;
      }

      // Every lookup succeeded here. The root is cast to LinearLayout, which throws
      // ClassCastException if the item_cart root is another view type.
      return new ItemCartBinding((LinearLayout) rootView, btnMinus, btnPlus, btnReturn, layName,
          tvName, tvNote, tvPrice, tvQty, tvSpec, tvSubtotal, tvTag);
    }
    // Turns the numeric id into its resource name, so the message shows an id name such as the
    // package name followed by :id/tvQty instead of a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
