/*
 * Inflates or wraps the activity_stat layout and resolves sixteen views, all TextViews, into final
 * fields under a LinearLayout root. Control runs from either inflate overload into bind. bind
 * looks up the ids one by one in a fixed order and calls the private constructor only when all
 * sixteen were found. If any id is missing, it throws a NullPointerException naming the first one
 * not found. Instances hold only the root and these references.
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

public final class ActivityStatBinding implements ViewBinding {
  /**
   * Returned by getRoot as a LinearLayout; bind's cast makes that type a requirement on the
   * layout's root element.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnBack;

  /**
   * Every view bound by this class is typed TextView, including the chip fields, so each of those
   * ids must name a TextView or a subclass in the layout.
   */
  @NonNull
  public final TextView chipAll;

  @NonNull
  public final TextView chipMonth;

  @NonNull
  public final TextView chipToday;

  @NonNull
  public final TextView chipWeek;

  @NonNull
  public final TextView chipYesterday;

  @NonNull
  public final TextView tvAmount;

  @NonNull
  public final TextView tvAmountSub;

  @NonNull
  public final TextView tvCnt;

  @NonNull
  public final TextView tvItem;

  @NonNull
  public final TextView tvItems;

  @NonNull
  public final TextView tvPay;

  @NonNull
  public final TextView tvRange;

  @NonNull
  public final TextView tvShould;

  @NonNull
  public final TextView tvStaff;

  @NonNull
  public final TextView tvTrend;

  /**
   * Private, so every instance comes from bind with all sixteen views already checked non-null.
   */
  private ActivityStatBinding(@NonNull LinearLayout rootView, @NonNull TextView btnBack,
      @NonNull TextView chipAll, @NonNull TextView chipMonth, @NonNull TextView chipToday,
      @NonNull TextView chipWeek, @NonNull TextView chipYesterday, @NonNull TextView tvAmount,
      @NonNull TextView tvAmountSub, @NonNull TextView tvCnt, @NonNull TextView tvItem,
      @NonNull TextView tvItems, @NonNull TextView tvPay, @NonNull TextView tvRange,
      @NonNull TextView tvShould, @NonNull TextView tvStaff, @NonNull TextView tvTrend) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.chipAll = chipAll;
    this.chipMonth = chipMonth;
    this.chipToday = chipToday;
    this.chipWeek = chipWeek;
    this.chipYesterday = chipYesterday;
    this.tvAmount = tvAmount;
    this.tvAmountSub = tvAmountSub;
    this.tvCnt = tvCnt;
    this.tvItem = tvItem;
    this.tvItems = tvItems;
    this.tvPay = tvPay;
    this.tvRange = tvRange;
    this.tvShould = tvShould;
    this.tvStaff = tvStaff;
    this.tvTrend = tvTrend;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityStatBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and no attaching, so the root is returned detached and without container
    // LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityStatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never attaches during inflation; parent only shapes LayoutParams, and when attachToParent is
    // true it must be non-null for the addView below.
    View root = inflater.inflate(R.layout.activity_stat, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityStatBinding bind(@NonNull View rootView) {
    // Holds the id of the current lookup, so a break leaves it on the view that was not found.
    int id;
    missingId: {
      // Order decides the report: with chipAll and tvTrend both missing, chipAll is named, because
      // it is checked second and tvTrend last.
      id = R.id.btnBack;
      TextView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.chipAll;
      TextView chipAll = ViewBindings.findChildViewById(rootView, id);
      if (chipAll == null) {
        break missingId;
      }

      id = R.id.chipMonth;
      TextView chipMonth = ViewBindings.findChildViewById(rootView, id);
      if (chipMonth == null) {
        break missingId;
      }

      id = R.id.chipToday;
      TextView chipToday = ViewBindings.findChildViewById(rootView, id);
      if (chipToday == null) {
        break missingId;
      }

      id = R.id.chipWeek;
      TextView chipWeek = ViewBindings.findChildViewById(rootView, id);
      if (chipWeek == null) {
        break missingId;
      }

      id = R.id.chipYesterday;
      TextView chipYesterday = ViewBindings.findChildViewById(rootView, id);
      if (chipYesterday == null) {
        break missingId;
      }

      id = R.id.tvAmount;
      TextView tvAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvAmount == null) {
        break missingId;
      }

      id = R.id.tvAmountSub;
      TextView tvAmountSub = ViewBindings.findChildViewById(rootView, id);
      if (tvAmountSub == null) {
        break missingId;
      }

      id = R.id.tvCnt;
      TextView tvCnt = ViewBindings.findChildViewById(rootView, id);
      if (tvCnt == null) {
        break missingId;
      }

      // tvItem and tvItems are separate ids, each checked on its own, so either one missing stops
      // the binding.
      id = R.id.tvItem;
      TextView tvItem = ViewBindings.findChildViewById(rootView, id);
      if (tvItem == null) {
        break missingId;
      }

      id = R.id.tvItems;
      TextView tvItems = ViewBindings.findChildViewById(rootView, id);
      if (tvItems == null) {
        break missingId;
      }

      id = R.id.tvPay;
      TextView tvPay = ViewBindings.findChildViewById(rootView, id);
      if (tvPay == null) {
        break missingId;
      }

      id = R.id.tvRange;
      TextView tvRange = ViewBindings.findChildViewById(rootView, id);
      if (tvRange == null) {
        break missingId;
      }

      id = R.id.tvShould;
      TextView tvShould = ViewBindings.findChildViewById(rootView, id);
      if (tvShould == null) {
        break missingId;
      }

      id = R.id.tvStaff;
      TextView tvStaff = ViewBindings.findChildViewById(rootView, id);
      if (tvStaff == null) {
        break missingId;
      }

      id = R.id.tvTrend;
      TextView tvTrend = ViewBindings.findChildViewById(rootView, id);
      if (tvTrend == null) {
        break missingId;
      }

      // Runs only after all sixteen checks pass; a root element that is not a LinearLayout throws
      // ClassCastException at this cast.
      return new ActivityStatBinding((LinearLayout) rootView, btnBack, chipAll, chipMonth,
          chipToday, chipWeek, chipYesterday, tvAmount, tvAmountSub, tvCnt, tvItem, tvItems, tvPay,
          tvRange, tvShould, tvStaff, tvTrend);
    }
    // For tvTrend the message reads "Missing required view with ID: com.elleto.dcpos:id/tvTrend".
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing keeps bind's NonNull contract, so callers never receive a binding with an absent
    // view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
