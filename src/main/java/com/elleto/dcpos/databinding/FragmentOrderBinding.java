/*
 * Binds the fragment_order layout's root LinearLayout and its 28 identified child views to public
 * final fields, so callers reach them as typed references. Inflation through either inflate
 * overload, and binding of an already inflated root, both funnel into bind. bind performs all 28
 * lookups in a fixed alphabetical order before the private constructor runs. The first lookup that
 * comes back null ends the labeled block and becomes a NullPointerException naming that ID, so no
 * partly filled binding is ever returned. Every field is final and set once, so a binding stays
 * tied to the view tree it was created from, and inflating again yields a new tree and needs a new
 * binding.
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

public final class FragmentOrderBinding implements ViewBinding {
  /**
   * Declared as LinearLayout so getRoot can hand it back without a cast. bind enforces that type
   * at construction.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnCancel;

  @NonNull
  public final TextView btnChangeTable;

  @NonNull
  public final TextView btnClearCart;

  @NonNull
  public final TextView btnHold;

  @NonNull
  public final TextView btnRefund;

  @NonNull
  public final TextView btnRemark;

  @NonNull
  public final TextView btnReprint;

  @NonNull
  public final TextView btnSearch;

  @NonNull
  public final TextView btnSearchClear;

  @NonNull
  public final TextView btnSubmit;

  /**
   * The only EditText in this binding. Every other child except the three RecyclerViews and
   * layGoodsEmpty is held as a TextView, so text-editing calls are available only through this
   * field.
   */
  @NonNull
  public final EditText etSearch;

  /**
   * Held as a LinearLayout, so the view with this ID must be one. Otherwise bind fails with a
   * ClassCastException on assignment.
   */
  @NonNull
  public final LinearLayout layGoodsEmpty;

  /**
   * This field and the next two require views of class RecyclerView, or a subclass, under their
   * IDs. Because findChildViewById is generic, a view of another class surfaces as a
   * ClassCastException when bind assigns it, not as the missing-view exception.
   */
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
  public final TextView tvGoodsEmpty;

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

  private FragmentOrderBinding(@NonNull LinearLayout rootView, @NonNull TextView btnCancel,
      @NonNull TextView btnChangeTable, @NonNull TextView btnClearCart, @NonNull TextView btnHold,
      @NonNull TextView btnRefund, @NonNull TextView btnRemark, @NonNull TextView btnReprint,
      @NonNull TextView btnSearch, @NonNull TextView btnSearchClear, @NonNull TextView btnSubmit,
      @NonNull EditText etSearch, @NonNull LinearLayout layGoodsEmpty, @NonNull RecyclerView rvCart,
      @NonNull RecyclerView rvCate, @NonNull RecyclerView rvGoods, @NonNull TextView tvCartCount,
      @NonNull TextView tvCartDiscount, @NonNull TextView tvCartEmpty, @NonNull TextView tvCartTitle,
      @NonNull TextView tvCartTotal, @NonNull TextView tvGoodsEmpty, @NonNull TextView tvInfoAmount,
      @NonNull TextView tvInfoArea, @NonNull TextView tvInfoDuration, @NonNull TextView tvInfoRemark,
      @NonNull TextView tvInfoSeat, @NonNull TextView tvInfoStatus, @NonNull TextView tvInfoTable) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnChangeTable = btnChangeTable;
    this.btnClearCart = btnClearCart;
    this.btnHold = btnHold;
    this.btnRefund = btnRefund;
    this.btnRemark = btnRemark;
    this.btnReprint = btnReprint;
    this.btnSearch = btnSearch;
    this.btnSearchClear = btnSearchClear;
    this.btnSubmit = btnSubmit;
    this.etSearch = etSearch;
    this.layGoodsEmpty = layGoodsEmpty;
    this.rvCart = rvCart;
    this.rvCate = rvCate;
    this.rvGoods = rvGoods;
    this.tvCartCount = tvCartCount;
    this.tvCartDiscount = tvCartDiscount;
    this.tvCartEmpty = tvCartEmpty;
    this.tvCartTitle = tvCartTitle;
    this.tvCartTotal = tvCartTotal;
    this.tvGoodsEmpty = tvGoodsEmpty;
    this.tvInfoAmount = tvInfoAmount;
    this.tvInfoArea = tvInfoArea;
    this.tvInfoDuration = tvInfoDuration;
    this.tvInfoRemark = tvInfoRemark;
    this.tvInfoSeat = tvInfoSeat;
    this.tvInfoStatus = tvInfoStatus;
    this.tvInfoTable = tvInfoTable;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the LinearLayout itself, narrower than the View that ViewBinding declares, so
    // callers can use LinearLayout methods without casting.
    return rootView;
  }

  @NonNull
  public static FragmentOrderBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment. The returned root has no container LayoutParams
    // until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOrderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false and adds the root by hand below, so the view handed to bind is the inflated
    // layout root. Inflating with true would return the parent, and bind would then search and
    // cast the container instead.
    View root = inflater.inflate(R.layout.fragment_order, parent, false);
    if (attachToParent) {
      // With attachToParent true, parent must be non-null, or this call throws
      // NullPointerException before any lookup happens.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOrderBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so that a missing view can be reported by name.
    int id;
    missingId: {
      // Lookups follow the alphabetical order of the ID names, and only the first missing one is
      // reported. If btnHold and tvInfoTable are both absent, the exception names btnHold, and
      // tvInfoTable shows up only after btnHold is restored.
      id = R.id.btnCancel;
      // findChildViewById searches beneath rootView, so an ID may sit at any depth inside the
      // layout, but rootView itself is never matched.
      TextView btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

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

      id = R.id.btnRefund;
      TextView btnRefund = ViewBindings.findChildViewById(rootView, id);
      if (btnRefund == null) {
        break missingId;
      }

      id = R.id.btnRemark;
      TextView btnRemark = ViewBindings.findChildViewById(rootView, id);
      if (btnRemark == null) {
        break missingId;
      }

      id = R.id.btnReprint;
      TextView btnReprint = ViewBindings.findChildViewById(rootView, id);
      if (btnReprint == null) {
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
      EditText etSearch = ViewBindings.findChildViewById(rootView, id);
      if (etSearch == null) {
        break missingId;
      }

      id = R.id.layGoodsEmpty;
      LinearLayout layGoodsEmpty = ViewBindings.findChildViewById(rootView, id);
      if (layGoodsEmpty == null) {
        break missingId;
      }

      // rvCart, rvCate and rvGoods are looked up one after another. A missing rvCate is reported
      // only if rvCart was found.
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

      id = R.id.tvGoodsEmpty;
      TextView tvGoodsEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvGoodsEmpty == null) {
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

      // All 28 locals are non-null on reaching this return, since each failed check breaks out of
      // the block first. The cast of rootView is the final check and throws ClassCastException if
      // the layout root is not a LinearLayout.
      return new FragmentOrderBinding((LinearLayout) rootView, btnCancel, btnChangeTable,
          btnClearCart, btnHold, btnRefund, btnRemark, btnReprint, btnSearch, btnSearchClear,
          btnSubmit, etSearch, layGoodsEmpty, rvCart, rvCate, rvGoods, tvCartCount, tvCartDiscount,
          tvCartEmpty, tvCartTitle, tvCartTotal, tvGoodsEmpty, tvInfoAmount, tvInfoArea,
          tvInfoDuration, tvInfoRemark, tvInfoSeat, tvInfoStatus, tvInfoTable);
    }
    // Only reachable through a break, so id still holds the ID of the lookup that returned null.
    // getResourceName renders it in package:id/entry form, for example one ending in id/tvInfoSeat
    // when that view is the first one missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
