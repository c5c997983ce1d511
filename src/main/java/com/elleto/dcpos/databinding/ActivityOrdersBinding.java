/*
 * Gives typed access to the fourteen views of the activity_orders layout, whose root is a
 * LinearLayout. The inflate overloads build the tree from that layout and pass it to bind, and
 * bind also accepts a tree inflated elsewhere. bind checks each id in a fixed order, then either
 * constructs the binding with every view found or throws, naming the first absent id, so a
 * returned binding never holds a null field.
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

public final class ActivityOrdersBinding implements ViewBinding {
  /**
   * The root stays private and is reached only through getRoot, which returns it as a
   * LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * These public final fields are assigned once in the constructor and are non-null, because bind
   * only constructs after every lookup succeeds.
   */
  @NonNull
  public final TextView btnNext;

  @NonNull
  public final TextView btnPrev;

  @NonNull
  public final TextView btnRefresh;

  @NonNull
  public final TextView btnSearch;

  @NonNull
  public final EditText etKeyword;

  @NonNull
  public final RecyclerView rvOrders;

  @NonNull
  public final TextView tabAll;

  @NonNull
  public final TextView tabCanceled;

  @NonNull
  public final TextView tabDining;

  @NonNull
  public final TextView tabPaid;

  @NonNull
  public final TextView tabWaitPay;

  @NonNull
  public final TextView tvEmpty;

  @NonNull
  public final TextView tvPage;

  @NonNull
  public final TextView tvTitle;

  /**
   * The constructor is private, so every instance comes from bind and has passed its checks.
   */
  private ActivityOrdersBinding(@NonNull LinearLayout rootView, @NonNull TextView btnNext,
      @NonNull TextView btnPrev, @NonNull TextView btnRefresh, @NonNull TextView btnSearch,
      @NonNull EditText etKeyword, @NonNull RecyclerView rvOrders, @NonNull TextView tabAll,
      @NonNull TextView tabCanceled, @NonNull TextView tabDining, @NonNull TextView tabPaid,
      @NonNull TextView tabWaitPay, @NonNull TextView tvEmpty, @NonNull TextView tvPage,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnNext = btnNext;
    this.btnPrev = btnPrev;
    this.btnRefresh = btnRefresh;
    this.btnSearch = btnSearch;
    this.etKeyword = etKeyword;
    this.rvOrders = rvOrders;
    this.tabAll = tabAll;
    this.tabCanceled = tabCanceled;
    this.tabDining = tabDining;
    this.tabPaid = tabPaid;
    this.tabWaitPay = tabWaitPay;
    this.tvEmpty = tvEmpty;
    this.tvPage = tvPage;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Uses no parent and no attaching, so the caller must add the returned root to a hierarchy
   * itself.
   */
  @NonNull
  public static ActivityOrdersBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOrdersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the inflater returns the layout's own root and the parent only
    // supplies layout params; attaching happens explicitly below.
    View root = inflater.inflate(R.layout.activity_orders, parent, false);
    // A true attachToParent needs a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOrdersBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out with its id, which is reported below.
    int id;
    // Lookups run top to bottom and stop at the first miss. For example, with btnNext and btnPrev
    // present but btnRefresh absent, the block breaks with id equal to R.id.btnRefresh, and the
    // other eleven lookups are skipped.
    missingId: {
      id = R.id.btnNext;
      TextView btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      id = R.id.btnPrev;
      TextView btnPrev = ViewBindings.findChildViewById(rootView, id);
      if (btnPrev == null) {
        break missingId;
      }

      id = R.id.btnRefresh;
      TextView btnRefresh = ViewBindings.findChildViewById(rootView, id);
      if (btnRefresh == null) {
        break missingId;
      }

      id = R.id.btnSearch;
      TextView btnSearch = ViewBindings.findChildViewById(rootView, id);
      if (btnSearch == null) {
        break missingId;
      }

      id = R.id.etKeyword;
      // A view with this id that is not an EditText makes this assignment throw ClassCastException
      // instead of breaking out.
      EditText etKeyword = ViewBindings.findChildViewById(rootView, id);
      if (etKeyword == null) {
        break missingId;
      }

      id = R.id.rvOrders;
      RecyclerView rvOrders = ViewBindings.findChildViewById(rootView, id);
      if (rvOrders == null) {
        break missingId;
      }

      id = R.id.tabAll;
      // bind attaches no listeners and selects no tab; the five tab views are only looked up.
      TextView tabAll = ViewBindings.findChildViewById(rootView, id);
      if (tabAll == null) {
        break missingId;
      }

      id = R.id.tabCanceled;
      TextView tabCanceled = ViewBindings.findChildViewById(rootView, id);
      if (tabCanceled == null) {
        break missingId;
      }

      id = R.id.tabDining;
      TextView tabDining = ViewBindings.findChildViewById(rootView, id);
      if (tabDining == null) {
        break missingId;
      }

      id = R.id.tabPaid;
      TextView tabPaid = ViewBindings.findChildViewById(rootView, id);
      if (tabPaid == null) {
        break missingId;
      }

      id = R.id.tabWaitPay;
      TextView tabWaitPay = ViewBindings.findChildViewById(rootView, id);
      if (tabWaitPay == null) {
        break missingId;
      }

      id = R.id.tvEmpty;
      TextView tvEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvEmpty == null) {
        break missingId;
      }

      id = R.id.tvPage;
      TextView tvPage = ViewBindings.findChildViewById(rootView, id);
      if (tvPage == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only after all fourteen views are found. The cast fails with ClassCastException if
      // the root is not a LinearLayout.
      return new ActivityOrdersBinding((LinearLayout) rootView, btnNext, btnPrev, btnRefresh,
          btnSearch, etKeyword, rvOrders, tabAll, tabCanceled, tabDining, tabPaid, tabWaitPay,
          tvEmpty, tvPage, tvTitle);
    }
    // The failing integer id is turned into its resource name, so the exception message identifies
    // the view in the layout.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here prevents a binding with null fields from ever being returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
