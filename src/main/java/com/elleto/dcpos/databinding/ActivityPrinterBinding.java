/*
 * Inflates the activity_printer layout, or wraps an already inflated one, and resolves ten views
 * inside it into final typed fields: seven TextViews, one View, one RecyclerView and one
 * LinearLayout. Both inflate overloads end in bind. bind looks up each id in a fixed order and
 * calls the private constructor only after every lookup succeeded. If any id is absent, it throws
 * a NullPointerException naming the first missing id instead of returning a partial binding. An
 * instance holds only the root and these references.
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

public final class ActivityPrinterBinding implements ViewBinding {
  /**
   * Root of the inflated tree, exposed only through getRoot, which narrows ViewBinding's View
   * return type to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each public field is final and set once by the constructor, and bind checks every lookup
   * before constructing, so none is null on a returned instance.
   */
  @NonNull
  public final TextView btnAdd;

  @NonNull
  public final TextView btnAddTop;

  @NonNull
  public final TextView btnBack;

  @NonNull
  public final TextView btnScan;

  @NonNull
  public final View dotGateway;

  @NonNull
  public final RecyclerView rvPrinters;

  @NonNull
  public final LinearLayout swGateway;

  @NonNull
  public final TextView tvEmpty;

  @NonNull
  public final TextView tvGwState;

  @NonNull
  public final TextView tvSum;

  /**
   * Private, so an instance can only come from bind, directly or through inflate, which has
   * already checked every argument for null.
   */
  private ActivityPrinterBinding(@NonNull LinearLayout rootView, @NonNull TextView btnAdd,
      @NonNull TextView btnAddTop, @NonNull TextView btnBack, @NonNull TextView btnScan,
      @NonNull View dotGateway, @NonNull RecyclerView rvPrinters, @NonNull LinearLayout swGateway,
      @NonNull TextView tvEmpty, @NonNull TextView tvGwState, @NonNull TextView tvSum) {
    this.rootView = rootView;
    this.btnAdd = btnAdd;
    this.btnAddTop = btnAddTop;
    this.btnBack = btnBack;
    this.btnScan = btnScan;
    this.dotGateway = dotGateway;
    this.rvPrinters = rvPrinters;
    this.swGateway = swGateway;
    this.tvEmpty = tvEmpty;
    this.tvGwState = tvGwState;
    this.tvSum = tvSum;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPrinterBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root's layout attributes from the XML cannot become LayoutParams, so
    // the returned root carries none until it is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPrinterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches, even when attachToParent is true; parent only supplies
    // LayoutParams, and the view is added by hand below. With attachToParent true the parent must
    // be non-null, or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.activity_printer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPrinterBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that after a break it still holds the id whose lookup
    // failed, which the throw reports.
    int id;
    missingId: {
      // Lookups run in this order, so if both btnAdd and tvSum are missing, only btnAdd is
      // reported.
      id = R.id.btnAdd;
      TextView btnAdd = ViewBindings.findChildViewById(rootView, id);
      if (btnAdd == null) {
        break missingId;
      }

      id = R.id.btnAddTop;
      TextView btnAddTop = ViewBindings.findChildViewById(rootView, id);
      if (btnAddTop == null) {
        break missingId;
      }

      id = R.id.btnBack;
      TextView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnScan;
      TextView btnScan = ViewBindings.findChildViewById(rootView, id);
      if (btnScan == null) {
        break missingId;
      }

      id = R.id.dotGateway;
      View dotGateway = ViewBindings.findChildViewById(rootView, id);
      if (dotGateway == null) {
        break missingId;
      }

      id = R.id.rvPrinters;
      RecyclerView rvPrinters = ViewBindings.findChildViewById(rootView, id);
      if (rvPrinters == null) {
        break missingId;
      }

      id = R.id.swGateway;
      LinearLayout swGateway = ViewBindings.findChildViewById(rootView, id);
      if (swGateway == null) {
        break missingId;
      }

      id = R.id.tvEmpty;
      TextView tvEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvEmpty == null) {
        break missingId;
      }

      id = R.id.tvGwState;
      TextView tvGwState = ViewBindings.findChildViewById(rootView, id);
      if (tvGwState == null) {
        break missingId;
      }

      id = R.id.tvSum;
      TextView tvSum = ViewBindings.findChildViewById(rootView, id);
      if (tvSum == null) {
        break missingId;
      }

      // The cast requires the layout's root element to be a LinearLayout; any other root class
      // throws ClassCastException here.
      return new ActivityPrinterBinding((LinearLayout) rootView, btnAdd, btnAddTop, btnBack,
          btnScan, dotGateway, rvPrinters, swGateway, tvEmpty, tvGwState, tvSum);
    }
    // For btnAdd the message reads "Missing required view with ID: com.elleto.dcpos:id/btnAdd".
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as an error rather than a null result, which keeps bind's NonNull
    // contract.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
