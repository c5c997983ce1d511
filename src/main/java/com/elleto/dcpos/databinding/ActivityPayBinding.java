/*
 * Gives typed access to the eighteen views of the activity_pay layout, whose root is a
 * LinearLayout. The inflate overloads build the tree from that layout and pass it to bind, and
 * bind can also wrap a tree inflated elsewhere. bind looks up each id in declaration order, then
 * either builds the binding from all eighteen views or throws, naming the first id it could not
 * find. Because the constructor is private and every field is final, each binding refers to one
 * complete tree and never holds a null view.
 */
package com.elleto.dcpos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elleto.dcpos.R;

public final class ActivityPayBinding implements ViewBinding {
  /**
   * The root is private and exposed through getRoot with its concrete LinearLayout type.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * These public final fields are set once and are non-null, because bind constructs only after
   * every lookup succeeds.
   */
  @NonNull
  public final TextView btnConfirmPay;

  @NonNull
  public final TextView btnExact;

  @NonNull
  public final TextView btnMixPay;

  /**
   * The four pay views are plain TextViews; bind gives them no selection state or grouping.
   */
  @NonNull
  public final TextView payAlipay;

  @NonNull
  public final TextView payCard;

  @NonNull
  public final TextView payCash;

  @NonNull
  public final TextView payWechat;

  @NonNull
  public final RecyclerView rvItems;

  /**
   * The amount views start with whatever text the layout gives them, since bind sets no text.
   */
  @NonNull
  public final TextView tvChange;

  @NonNull
  public final TextView tvDiscount;

  @NonNull
  public final TextView tvFoodTotal;

  @NonNull
  public final TextView tvNeedPay;

  @NonNull
  public final TextView tvOrderCode;

  @NonNull
  public final TextView tvReceived;

  @NonNull
  public final TextView tvRemark;

  @NonNull
  public final TextView tvSumTotal;

  @NonNull
  public final TextView tvTableInfo;

  @NonNull
  public final TextView tvTotal;

  /**
   * The constructor is private, so bind is the single place instances are created and checked.
   */
  private ActivityPayBinding(@NonNull LinearLayout rootView, @NonNull TextView btnConfirmPay,
      @NonNull TextView btnExact, @NonNull TextView btnMixPay, @NonNull TextView payAlipay,
      @NonNull TextView payCard, @NonNull TextView payCash, @NonNull TextView payWechat,
      @NonNull RecyclerView rvItems, @NonNull TextView tvChange, @NonNull TextView tvDiscount,
      @NonNull TextView tvFoodTotal, @NonNull TextView tvNeedPay, @NonNull TextView tvOrderCode,
      @NonNull TextView tvReceived, @NonNull TextView tvRemark, @NonNull TextView tvSumTotal,
      @NonNull TextView tvTableInfo, @NonNull TextView tvTotal) {
    this.rootView = rootView;
    this.btnConfirmPay = btnConfirmPay;
    this.btnExact = btnExact;
    this.btnMixPay = btnMixPay;
    this.payAlipay = payAlipay;
    this.payCard = payCard;
    this.payCash = payCash;
    this.payWechat = payWechat;
    this.rvItems = rvItems;
    this.tvChange = tvChange;
    this.tvDiscount = tvDiscount;
    this.tvFoodTotal = tvFoodTotal;
    this.tvNeedPay = tvNeedPay;
    this.tvOrderCode = tvOrderCode;
    this.tvReceived = tvReceived;
    this.tvRemark = tvRemark;
    this.tvSumTotal = tvSumTotal;
    this.tvTableInfo = tvTableInfo;
    this.tvTotal = tvTotal;
  }

  /**
   * Narrows the ViewBinding return type to LinearLayout, so callers need no cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent or attaching; the caller is responsible for placing the returned
   * root.
   */
  @NonNull
  public static ActivityPayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attachToRoot false so the result is the layout's own root and not the parent.
   * The parent is used only for layout params, and attaching is then done by addView.
   */
  @NonNull
  public static ActivityPayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_pay, parent, false);
    // attachToParent true requires a non-null parent, since addView is called on it without a
    // check.
    if (attachToParent) {
      parent.addView(root);
    }
    // The new tree is checked by the same bind path used for externally inflated trees.
    return bind(root);
  }

  @NonNull
  public static ActivityPayBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out with its id, which is reported below.
    int id;
    // Lookups run in field order and the first failure ends the block. For example, if
    // btnConfirmPay is absent, id stays R.id.btnConfirmPay and none of the other seventeen lookups
    // run.
    missingId: {
      id = R.id.btnConfirmPay;
      TextView btnConfirmPay = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirmPay == null) {
        break missingId;
      }

      id = R.id.btnExact;
      TextView btnExact = ViewBindings.findChildViewById(rootView, id);
      if (btnExact == null) {
        break missingId;
      }

      id = R.id.btnMixPay;
      TextView btnMixPay = ViewBindings.findChildViewById(rootView, id);
      if (btnMixPay == null) {
        break missingId;
      }

      id = R.id.payAlipay;
      TextView payAlipay = ViewBindings.findChildViewById(rootView, id);
      if (payAlipay == null) {
        break missingId;
      }

      id = R.id.payCard;
      TextView payCard = ViewBindings.findChildViewById(rootView, id);
      if (payCard == null) {
        break missingId;
      }

      id = R.id.payCash;
      TextView payCash = ViewBindings.findChildViewById(rootView, id);
      if (payCash == null) {
        break missingId;
      }

      id = R.id.payWechat;
      TextView payWechat = ViewBindings.findChildViewById(rootView, id);
      if (payWechat == null) {
        break missingId;
      }

      id = R.id.rvItems;
      // Only rvItems is a RecyclerView here; the lookup's result takes the declared type, so a
      // view of another class with this id throws ClassCastException.
      RecyclerView rvItems = ViewBindings.findChildViewById(rootView, id);
      if (rvItems == null) {
        break missingId;
      }

      id = R.id.tvChange;
      TextView tvChange = ViewBindings.findChildViewById(rootView, id);
      if (tvChange == null) {
        break missingId;
      }

      id = R.id.tvDiscount;
      TextView tvDiscount = ViewBindings.findChildViewById(rootView, id);
      if (tvDiscount == null) {
        break missingId;
      }

      id = R.id.tvFoodTotal;
      TextView tvFoodTotal = ViewBindings.findChildViewById(rootView, id);
      if (tvFoodTotal == null) {
        break missingId;
      }

      id = R.id.tvNeedPay;
      TextView tvNeedPay = ViewBindings.findChildViewById(rootView, id);
      if (tvNeedPay == null) {
        break missingId;
      }

      id = R.id.tvOrderCode;
      TextView tvOrderCode = ViewBindings.findChildViewById(rootView, id);
      if (tvOrderCode == null) {
        break missingId;
      }

      id = R.id.tvReceived;
      TextView tvReceived = ViewBindings.findChildViewById(rootView, id);
      if (tvReceived == null) {
        break missingId;
      }

      id = R.id.tvRemark;
      TextView tvRemark = ViewBindings.findChildViewById(rootView, id);
      if (tvRemark == null) {
        break missingId;
      }

      id = R.id.tvSumTotal;
      TextView tvSumTotal = ViewBindings.findChildViewById(rootView, id);
      if (tvSumTotal == null) {
        break missingId;
      }

      id = R.id.tvTableInfo;
      TextView tvTableInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvTableInfo == null) {
        break missingId;
      }

      id = R.id.tvTotal;
      TextView tvTotal = ViewBindings.findChildViewById(rootView, id);
      if (tvTotal == null) {
        break missingId;
      }

      // Reached only when all eighteen views are found. The cast throws ClassCastException if the
      // root is not a LinearLayout.
      return new ActivityPayBinding((LinearLayout) rootView, btnConfirmPay, btnExact, btnMixPay,
          payAlipay, payCard, payCash, payWechat, rvItems, tvChange, tvDiscount, tvFoodTotal,
          tvNeedPay, tvOrderCode, tvReceived, tvRemark, tvSumTotal, tvTableInfo, tvTotal);
    }
    // getResourceName converts the numeric id left by the break into its package:type/entry name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception replaces a null return, so no caller can receive a binding with missing views.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
