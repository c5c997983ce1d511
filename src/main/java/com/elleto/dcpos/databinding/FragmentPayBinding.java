/*
 * Builds and validates the fragment_pay view tree and hands it out as one object with a typed
 * field per required child. The two inflate overloads inflate R.layout.fragment_pay and feed the
 * root to bind. bind looks up each child by id in a fixed order, and only when every lookup
 * succeeds does it call the private constructor, which copies the references into final fields. A
 * missing child ends the call with a NullPointerException naming that id, so a half-filled binding
 * is never returned. Besides text views the binding exposes two LinearLayout children, a CheckBox
 * and a RecyclerView, each typed as bind expects it.
 */
package com.elleto.dcpos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elleto.dcpos.R;

/**
 * Final and implementing ViewBinding, so code written against that interface can ask any instance
 * for its root without knowing the concrete fields.
 */
public final class FragmentPayBinding implements ViewBinding {
  /**
   * The top view of the inflated tree; bind casts the view it receives to LinearLayout before
   * storing it here, so no other root class can reach this field.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnConfirmPay;

  @NonNull
  public final TextView btnExact;

  @NonNull
  public final TextView btnMixPay;

  /**
   * Typed as a LinearLayout rather than a TextView; if the layout changes this view's class, this
   * field, the constructor parameter and the lookup in bind must all change together or bind
   * throws ClassCastException.
   */
  @NonNull
  public final LinearLayout layTablePick;

  @NonNull
  public final TextView mcAvatar;

  @NonNull
  public final TextView mcBalance;

  @NonNull
  public final TextView mcChange;

  @NonNull
  public final TextView mcDiscount;

  @NonNull
  public final TextView mcLevel;

  @NonNull
  public final TextView mcName;

  @NonNull
  public final TextView mcPhone;

  @NonNull
  public final TextView mcPoints;

  @NonNull
  public final TextView mcTotal;

  /**
   * The only CheckBox in the binding, so its checked state can be read or set directly without a
   * cast.
   */
  @NonNull
  public final CheckBox mcUseBalance;

  @NonNull
  public final LinearLayout memberCard;

  @NonNull
  public final TextView payAlipay;

  @NonNull
  public final TextView payCard;

  @NonNull
  public final TextView payCash;

  @NonNull
  public final TextView payMore;

  @NonNull
  public final TextView payWechat;

  /**
   * A RecyclerView reference, so callers can set its adapter and layout manager through this
   * field; bind only checks that it exists.
   */
  @NonNull
  public final RecyclerView rvItems;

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
  public final TextView tvTableName;

  @NonNull
  public final TextView tvTableSwap;

  @NonNull
  public final TextView tvTotal;

  /**
   * Private: bind is the only path that creates a binding, and it calls this only after all 32
   * lookups returned non-null. Parameter order must match the argument order in bind, since many
   * neighbours share the TextView type and a swap would compile but bind the wrong view.
   */
  private FragmentPayBinding(@NonNull LinearLayout rootView, @NonNull TextView btnConfirmPay,
      @NonNull TextView btnExact, @NonNull TextView btnMixPay, @NonNull LinearLayout layTablePick,
      @NonNull TextView mcAvatar, @NonNull TextView mcBalance, @NonNull TextView mcChange,
      @NonNull TextView mcDiscount, @NonNull TextView mcLevel, @NonNull TextView mcName,
      @NonNull TextView mcPhone, @NonNull TextView mcPoints, @NonNull TextView mcTotal,
      @NonNull CheckBox mcUseBalance, @NonNull LinearLayout memberCard, @NonNull TextView payAlipay,
      @NonNull TextView payCard, @NonNull TextView payCash, @NonNull TextView payMore,
      @NonNull TextView payWechat, @NonNull RecyclerView rvItems, @NonNull TextView tvChange,
      @NonNull TextView tvDiscount, @NonNull TextView tvFoodTotal, @NonNull TextView tvNeedPay,
      @NonNull TextView tvOrderCode, @NonNull TextView tvReceived, @NonNull TextView tvRemark,
      @NonNull TextView tvSumTotal, @NonNull TextView tvTableName, @NonNull TextView tvTableSwap,
      @NonNull TextView tvTotal) {
    this.rootView = rootView;
    this.btnConfirmPay = btnConfirmPay;
    this.btnExact = btnExact;
    this.btnMixPay = btnMixPay;
    this.layTablePick = layTablePick;
    this.mcAvatar = mcAvatar;
    this.mcBalance = mcBalance;
    this.mcChange = mcChange;
    this.mcDiscount = mcDiscount;
    this.mcLevel = mcLevel;
    this.mcName = mcName;
    this.mcPhone = mcPhone;
    this.mcPoints = mcPoints;
    this.mcTotal = mcTotal;
    this.mcUseBalance = mcUseBalance;
    this.memberCard = memberCard;
    this.payAlipay = payAlipay;
    this.payCard = payCard;
    this.payCash = payCash;
    this.payMore = payMore;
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
    this.tvTableName = tvTableName;
    this.tvTableSwap = tvTableSwap;
    this.tvTotal = tvTotal;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the exact root object bind received, with the children held in the fields below it.
    return rootView;
  }

  @NonNull
  public static FragmentPayBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attach, so the root's layout_ attributes have no parent to
    // be resolved against and are dropped; the view comes back detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent forced to false while still passing the parent, so layout
    // params are built from it. Attaching is then done by hand so that the inflated layout root,
    // not the parent, is what bind gets.
    View root = inflater.inflate(R.layout.fragment_pay, parent, false);
    // Requires a non-null parent when true, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPayBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing id is reported.
    int id;
    // A labeled block stands in for a chain of nested ifs: each break skips the constructor and
    // lands on the throw, with id still holding the lookup that failed. The lookups run in the
    // order written, so if both mcLevel and tvRemark were absent the error names mcLevel and
    // tvRemark is never searched.
    missingId: {
      id = R.id.btnConfirmPay;
      // findChildViewById returns null when no view with this id is found; a view found with a
      // different class fails the assignment with ClassCastException instead.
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

      id = R.id.layTablePick;
      LinearLayout layTablePick = ViewBindings.findChildViewById(rootView, id);
      if (layTablePick == null) {
        break missingId;
      }

      id = R.id.mcAvatar;
      TextView mcAvatar = ViewBindings.findChildViewById(rootView, id);
      if (mcAvatar == null) {
        break missingId;
      }

      id = R.id.mcBalance;
      TextView mcBalance = ViewBindings.findChildViewById(rootView, id);
      if (mcBalance == null) {
        break missingId;
      }

      id = R.id.mcChange;
      TextView mcChange = ViewBindings.findChildViewById(rootView, id);
      if (mcChange == null) {
        break missingId;
      }

      id = R.id.mcDiscount;
      TextView mcDiscount = ViewBindings.findChildViewById(rootView, id);
      if (mcDiscount == null) {
        break missingId;
      }

      id = R.id.mcLevel;
      TextView mcLevel = ViewBindings.findChildViewById(rootView, id);
      if (mcLevel == null) {
        break missingId;
      }

      id = R.id.mcName;
      TextView mcName = ViewBindings.findChildViewById(rootView, id);
      if (mcName == null) {
        break missingId;
      }

      id = R.id.mcPhone;
      TextView mcPhone = ViewBindings.findChildViewById(rootView, id);
      if (mcPhone == null) {
        break missingId;
      }

      id = R.id.mcPoints;
      TextView mcPoints = ViewBindings.findChildViewById(rootView, id);
      if (mcPoints == null) {
        break missingId;
      }

      id = R.id.mcTotal;
      TextView mcTotal = ViewBindings.findChildViewById(rootView, id);
      if (mcTotal == null) {
        break missingId;
      }

      id = R.id.mcUseBalance;
      // Declared as a CheckBox, so the layout's view under this id must be a CheckBox or a
      // subclass of it.
      CheckBox mcUseBalance = ViewBindings.findChildViewById(rootView, id);
      if (mcUseBalance == null) {
        break missingId;
      }

      id = R.id.memberCard;
      LinearLayout memberCard = ViewBindings.findChildViewById(rootView, id);
      if (memberCard == null) {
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

      id = R.id.payMore;
      TextView payMore = ViewBindings.findChildViewById(rootView, id);
      if (payMore == null) {
        break missingId;
      }

      id = R.id.payWechat;
      TextView payWechat = ViewBindings.findChildViewById(rootView, id);
      if (payWechat == null) {
        break missingId;
      }

      id = R.id.rvItems;
      // A missing RecyclerView is reported the same way as a missing label, with its id in the
      // message.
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

      id = R.id.tvTableName;
      TextView tvTableName = ViewBindings.findChildViewById(rootView, id);
      if (tvTableName == null) {
        break missingId;
      }

      id = R.id.tvTableSwap;
      TextView tvTableSwap = ViewBindings.findChildViewById(rootView, id);
      if (tvTableSwap == null) {
        break missingId;
      }

      id = R.id.tvTotal;
      TextView tvTotal = ViewBindings.findChildViewById(rootView, id);
      if (tvTotal == null) {
        break missingId;
      }

      // Every local passed here is non-null by the checks above; the argument order follows the
      // constructor's parameter list.
      return new FragmentPayBinding((LinearLayout) rootView, btnConfirmPay, btnExact, btnMixPay,
          layTablePick, mcAvatar, mcBalance, mcChange, mcDiscount, mcLevel, mcName, mcPhone,
          mcPoints, mcTotal, mcUseBalance, memberCard, payAlipay, payCard, payCash, payMore,
          payWechat, rvItems, tvChange, tvDiscount, tvFoodTotal, tvNeedPay, tvOrderCode, tvReceived,
          tvRemark, tvSumTotal, tvTableName, tvTableSwap, tvTotal);
    }
    // The name is the full form package:type/entry, for example com.elleto.dcpos:id/tvTotal. It is
    // wrapped in a NullPointerException to match what callers of view binding expect.
    String missingId = rootView.getResources().getResourceName(id);
    // The message is the fixed prefix followed by the resource name; nothing is caught here, so
    // the exception reaches whoever called bind or inflate.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
