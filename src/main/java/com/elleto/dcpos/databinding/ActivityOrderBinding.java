/*
 * Gives typed access to the views of the activity_order layout, whose root is a LinearLayout. Both
 * inflate overloads build the tree from that layout and hand it to bind, and bind can also be
 * called directly on a tree inflated elsewhere. bind looks up twenty-three child views by id in a
 * fixed order, then either constructs the binding from all of them or throws, naming the first id
 * it could not find. Every field is final and set once by the private constructor, so a returned
 * binding never holds a null view and always refers to the tree it was built from.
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

public final class ActivityOrderBinding implements ViewBinding {
  /**
   * The root is private and exposed only through getRoot, which meets the ViewBinding contract
   * while keeping the concrete LinearLayout type.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * These public final fields are read directly by callers; each one is non-null because bind
   * throws before construction if any lookup returns null.
   */
  @NonNull
  public final TextView btnChangeTable;

  @NonNull
  public final TextView btnClearCart;

  @NonNull
  public final TextView btnHold;

  @NonNull
  public final TextView btnRemark;

  @NonNull
  public final TextView btnSearch;

  @NonNull
  public final TextView btnSearchClear;

  @NonNull
  public final TextView btnSubmit;

  @NonNull
  public final EditText etSearch;

  @NonNull
  public final RecyclerView rvCart;

  @NonNull
  public final RecyclerView rvCate;

  @NonNull
  public final RecyclerView rvGoods;

  @NonNull
  public final TextView tvCartCount;

  @NonNull
  public final TextView tvCartDiscount;

  @NonNull
  public final TextView tvCartEmpty;

  @NonNull
  public final TextView tvCartTitle;

  @NonNull
  public final TextView tvCartTotal;

  @NonNull
  public final TextView tvInfoAmount;

  @NonNull
  public final TextView tvInfoArea;

  @NonNull
  public final TextView tvInfoDuration;

  @NonNull
  public final TextView tvInfoRemark;

  @NonNull
  public final TextView tvInfoSeat;

  @NonNull
  public final TextView tvInfoStatus;

  @NonNull
  public final TextView tvInfoTable;

  /**
   * The constructor is private, so bind is the only way to create an instance, and every argument
   * has already passed bind's null checks.
   */
  private ActivityOrderBinding(@NonNull LinearLayout rootView, @NonNull TextView btnChangeTable,
      @NonNull TextView btnClearCart, @NonNull TextView btnHold, @NonNull TextView btnRemark,
      @NonNull TextView btnSearch, @NonNull TextView btnSearchClear, @NonNull TextView btnSubmit,
      @NonNull EditText etSearch, @NonNull RecyclerView rvCart, @NonNull RecyclerView rvCate,
      @NonNull RecyclerView rvGoods, @NonNull TextView tvCartCount,
      @NonNull TextView tvCartDiscount, @NonNull TextView tvCartEmpty,
      @NonNull TextView tvCartTitle, @NonNull TextView tvCartTotal, @NonNull TextView tvInfoAmount,
      @NonNull TextView tvInfoArea, @NonNull TextView tvInfoDuration,
      @NonNull TextView tvInfoRemark, @NonNull TextView tvInfoSeat, @NonNull TextView tvInfoStatus,
      @NonNull TextView tvInfoTable) {
    this.rootView = rootView;
    this.btnChangeTable = btnChangeTable;
    this.btnClearCart = btnClearCart;
    this.btnHold = btnHold;
    this.btnRemark = btnRemark;
    this.btnSearch = btnSearch;
    this.btnSearchClear = btnSearchClear;
    this.btnSubmit = btnSubmit;
    this.etSearch = etSearch;
    this.rvCart = rvCart;
    this.rvCate = rvCate;
    this.rvGoods = rvGoods;
    this.tvCartCount = tvCartCount;
    this.tvCartDiscount = tvCartDiscount;
    this.tvCartEmpty = tvCartEmpty;
    this.tvCartTitle = tvCartTitle;
    this.tvCartTotal = tvCartTotal;
    this.tvInfoAmount = tvInfoAmount;
    this.tvInfoArea = tvInfoArea;
    this.tvInfoDuration = tvInfoDuration;
    this.tvInfoRemark = tvInfoRemark;
    this.tvInfoSeat = tvInfoSeat;
    this.tvInfoStatus = tvInfoStatus;
    this.tvInfoTable = tvInfoTable;
  }

  /**
   * Narrows the return type from View to LinearLayout, so callers get the concrete root without a
   * cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attaching, so the root gets no layout params from a container
   * and the caller must place it in a view hierarchy itself.
   */
  @NonNull
  public static ActivityOrderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The layout is inflated with attachToRoot false even when attachToParent is true, so the parent
   * only supplies layout params. If the inflater attached the tree itself, it would return the
   * parent rather than the layout's LinearLayout, and bind would then run on the wrong view.
   */
  @NonNull
  public static ActivityOrderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_order, parent, false);
    // attachToParent true requires a non-null parent, because parent.addView is called directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // A freshly inflated tree goes through the same checks as one passed to bind from elsewhere.
    return bind(root);
  }

  /**
   * Each id is stored in id before its lookup with ViewBindings.findChildViewById, so after a
   * break, id still names the view that was not found.
   */
  @NonNull
  public static ActivityOrderBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out with its id, which is reported below.
    int id;
    // Lookups run in field order and stop at the first failure. For example, if btnChangeTable is
    // found but btnClearCart is not, id is left at R.id.btnClearCart and the remaining twenty-one
    // lookups never run.
    missingId: {
      id = R.id.btnChangeTable;
      TextView btnChangeTable = ViewBindings.findChildViewById(rootView, id);
      if (btnChangeTable == null) {
        break missingId;
      }

      id = R.id.btnClearCart;
      TextView btnClearCart = ViewBindings.findChildViewById(rootView, id);
      if (btnClearCart == null) {
        break missingId;
      }

      id = R.id.btnHold;
      TextView btnHold = ViewBindings.findChildViewById(rootView, id);
      if (btnHold == null) {
        break missingId;
      }

      id = R.id.btnRemark;
      TextView btnRemark = ViewBindings.findChildViewById(rootView, id);
      if (btnRemark == null) {
        break missingId;
      }

      id = R.id.btnSearch;
      TextView btnSearch = ViewBindings.findChildViewById(rootView, id);
      if (btnSearch == null) {
        break missingId;
      }

      id = R.id.btnSearchClear;
      TextView btnSearchClear = ViewBindings.findChildViewById(rootView, id);
      if (btnSearchClear == null) {
        break missingId;
      }

      id = R.id.btnSubmit;
      TextView btnSubmit = ViewBindings.findChildViewById(rootView, id);
      if (btnSubmit == null) {
        break missingId;
      }

      id = R.id.etSearch;
      // The lookup result is assigned to the declared type, so a view with this id that is not an
      // EditText causes a ClassCastException here rather than a break.
      EditText etSearch = ViewBindings.findChildViewById(rootView, id);
      if (etSearch == null) {
        break missingId;
      }

      // bind sets no adapter or layout manager on the three RecyclerViews; it only finds them.
      id = R.id.rvCart;
      RecyclerView rvCart = ViewBindings.findChildViewById(rootView, id);
      if (rvCart == null) {
        break missingId;
      }

      id = R.id.rvCate;
      RecyclerView rvCate = ViewBindings.findChildViewById(rootView, id);
      if (rvCate == null) {
        break missingId;
      }

      id = R.id.rvGoods;
      RecyclerView rvGoods = ViewBindings.findChildViewById(rootView, id);
      if (rvGoods == null) {
        break missingId;
      }

      id = R.id.tvCartCount;
      TextView tvCartCount = ViewBindings.findChildViewById(rootView, id);
      if (tvCartCount == null) {
        break missingId;
      }

      id = R.id.tvCartDiscount;
      TextView tvCartDiscount = ViewBindings.findChildViewById(rootView, id);
      if (tvCartDiscount == null) {
        break missingId;
      }

      id = R.id.tvCartEmpty;
      TextView tvCartEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvCartEmpty == null) {
        break missingId;
      }

      id = R.id.tvCartTitle;
      TextView tvCartTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvCartTitle == null) {
        break missingId;
      }

      id = R.id.tvCartTotal;
      TextView tvCartTotal = ViewBindings.findChildViewById(rootView, id);
      if (tvCartTotal == null) {
        break missingId;
      }

      id = R.id.tvInfoAmount;
      TextView tvInfoAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvInfoAmount == null) {
        break missingId;
      }

      id = R.id.tvInfoArea;
      TextView tvInfoArea = ViewBindings.findChildViewById(rootView, id);
      if (tvInfoArea == null) {
        break missingId;
      }

      id = R.id.tvInfoDuration;
      TextView tvInfoDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvInfoDuration == null) {
        break missingId;
      }

      id = R.id.tvInfoRemark;
      TextView tvInfoRemark = ViewBindings.findChildViewById(rootView, id);
      if (tvInfoRemark == null) {
        break missingId;
      }

      id = R.id.tvInfoSeat;
      TextView tvInfoSeat = ViewBindings.findChildViewById(rootView, id);
      if (tvInfoSeat == null) {
        break missingId;
      }

      id = R.id.tvInfoStatus;
      TextView tvInfoStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvInfoStatus == null) {
        break missingId;
      }

      id = R.id.tvInfoTable;
      TextView tvInfoTable = ViewBindings.findChildViewById(rootView, id);
      if (tvInfoTable == null) {
        break missingId;
      }

      // Reached only when all twenty-three lookups succeed. The cast throws ClassCastException if
      // the root of the tree is not a LinearLayout.
      return new ActivityOrderBinding((LinearLayout) rootView, btnChangeTable, btnClearCart,
          btnHold, btnRemark, btnSearch, btnSearchClear, btnSubmit, etSearch, rvCart, rvCate,
          rvGoods, tvCartCount, tvCartDiscount, tvCartEmpty, tvCartTitle, tvCartTotal, tvInfoAmount,
          tvInfoArea, tvInfoDuration, tvInfoRemark, tvInfoSeat, tvInfoStatus, tvInfoTable);
    }
    // getResourceName turns the integer id into its package:type/entry form, such as
    // com.elleto.dcpos:id/btnClearCart, so the message names the view rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here, instead of returning null, means callers never receive a half-filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
