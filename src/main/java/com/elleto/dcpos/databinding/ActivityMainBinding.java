/*
 * Binds the main screen layout: a root LinearLayout plus ten child views, three LinearLayouts and
 * seven TextViews. Both inflate overloads load activity_main without attaching during inflation
 * and then funnel into bind, so every path checks the same ten ids. bind resolves each child under
 * the root in declaration order and returns a binding only if none is missing. A missing id aborts
 * with a NullPointerException naming that resource. The binding stores final references and holds
 * no other state.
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

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnMine;

  @NonNull
  public final LinearLayout cardOrder;

  @NonNull
  public final LinearLayout cardOrders;

  @NonNull
  public final LinearLayout cardTables;

  @NonNull
  public final TextView tvShop;

  @NonNull
  public final TextView tvStaff;

  @NonNull
  public final TextView tvStatAmount;

  @NonNull
  public final TextView tvStatOrder;

  @NonNull
  public final TextView tvStatPaid;

  @NonNull
  public final TextView tvTableStat;

  private ActivityMainBinding(@NonNull LinearLayout rootView, @NonNull TextView btnMine,
      @NonNull LinearLayout cardOrder, @NonNull LinearLayout cardOrders,
      @NonNull LinearLayout cardTables, @NonNull TextView tvShop, @NonNull TextView tvStaff,
      @NonNull TextView tvStatAmount, @NonNull TextView tvStatOrder, @NonNull TextView tvStatPaid,
      @NonNull TextView tvTableStat) {
    this.rootView = rootView;
    this.btnMine = btnMine;
    this.cardOrder = cardOrder;
    this.cardOrders = cardOrders;
    this.cardTables = cardTables;
    this.tvShop = tvShop;
    this.tvStaff = tvStaff;
    this.tvStatAmount = tvStatAmount;
    this.tvStatOrder = tvStatOrder;
    this.tvStatPaid = tvStatPaid;
    this.tvTableStat = tvTableStat;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent means the root gets no layout params derived from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by hand after inflation; when it is true, parent must be non-null
    // or addView throws.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    int id;
    // Each step writes id before looking up the view, so when a lookup returns null the break
    // leaves id naming exactly that view. For example, if cardOrders were absent, btnMine and
    // cardOrder succeed, the error reports cardOrders, and later ids are never checked.
    missingId: {
      id = R.id.btnMine;
      TextView btnMine = ViewBindings.findChildViewById(rootView, id);
      if (btnMine == null) {
        break missingId;
      }

      id = R.id.cardOrder;
      LinearLayout cardOrder = ViewBindings.findChildViewById(rootView, id);
      if (cardOrder == null) {
        break missingId;
      }

      id = R.id.cardOrders;
      LinearLayout cardOrders = ViewBindings.findChildViewById(rootView, id);
      if (cardOrders == null) {
        break missingId;
      }

      id = R.id.cardTables;
      LinearLayout cardTables = ViewBindings.findChildViewById(rootView, id);
      if (cardTables == null) {
        break missingId;
      }

      id = R.id.tvShop;
      TextView tvShop = ViewBindings.findChildViewById(rootView, id);
      if (tvShop == null) {
        break missingId;
      }

      id = R.id.tvStaff;
      TextView tvStaff = ViewBindings.findChildViewById(rootView, id);
      if (tvStaff == null) {
        break missingId;
      }

      id = R.id.tvStatAmount;
      TextView tvStatAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvStatAmount == null) {
        break missingId;
      }

      id = R.id.tvStatOrder;
      TextView tvStatOrder = ViewBindings.findChildViewById(rootView, id);
      if (tvStatOrder == null) {
        break missingId;
      }

      id = R.id.tvStatPaid;
      TextView tvStatPaid = ViewBindings.findChildViewById(rootView, id);
      if (tvStatPaid == null) {
        break missingId;
      }

      id = R.id.tvTableStat;
      TextView tvTableStat = ViewBindings.findChildViewById(rootView, id);
      if (tvTableStat == null) {
        break missingId;
      }

      // Reached only when all ten lookups succeed, which backs the NonNull annotations on the
      // fields. The cast throws ClassCastException if the root is not a LinearLayout.
      return new ActivityMainBinding((LinearLayout) rootView, btnMine, cardOrder, cardOrders,
          cardTables, tvShop, tvStaff, tvStatAmount, tvStatOrder, tvStatPaid, tvTableStat);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Reported as a NullPointerException rather than by returning null, so callers never receive a
    // partial binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
