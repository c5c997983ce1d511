/*
 * Turns the fragment_orders layout into one object of typed view references. Either inflate
 * overload builds the tree from that layout and passes its root to bind. bind looks up every
 * required child by id and returns a binding only when all of them are present; otherwise it
 * throws before any instance exists. The fields are final and assigned once, so callers reach the
 * views through the binding, and getRoot returns the LinearLayout that bind was given.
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

public final class FragmentOrdersBinding implements ViewBinding {
  /**
   * Held privately and exposed through getRoot; bind casts its argument to LinearLayout, so a
   * layout whose top view is another class fails there with ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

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

  /**
   * Private, so instances come only from bind after every lookup succeeded; it stores the
   * references without checking them.
   */
  private FragmentOrdersBinding(@NonNull LinearLayout rootView, @NonNull TextView btnNext,
      @NonNull TextView btnPrev, @NonNull TextView btnRefresh, @NonNull TextView btnSearch,
      @NonNull EditText etKeyword, @NonNull RecyclerView rvOrders, @NonNull TextView tabAll,
      @NonNull TextView tabCanceled, @NonNull TextView tabDining, @NonNull TextView tabPaid,
      @NonNull TextView tabWaitPay, @NonNull TextView tvEmpty, @NonNull TextView tvPage) {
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
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOrdersBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so LayoutInflater has no parent to build layout params from, the
    // root's layout_ attributes are not applied and the view comes back unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOrdersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is always false here. The parent is still passed so its layout params are
    // generated, and the add happens on the next line instead; when attachToParent is true the
    // parent must not be null, since addView is called on it.
    View root = inflater.inflate(R.layout.fragment_orders, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOrdersBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing id is reported.
    int id;
    // Every break leaves id set to the lookup that failed, which the code after the block turns
    // into the error. If tabPaid and tvEmpty were both absent, the break at tabPaid fires first
    // and tvEmpty is never checked.
    missingId: {
      id = R.id.btnNext;
      // The generic result is cast to the declared type on assignment, so a view with this id that
      // is not a TextView throws ClassCastException instead of reaching the null check.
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

      // Reached only when all thirteen lookups returned non-null; the cast of rootView is the last
      // check performed.
      return new FragmentOrdersBinding((LinearLayout) rootView, btnNext, btnPrev, btnRefresh,
          btnSearch, etKeyword, rvOrders, tabAll, tabCanceled, tabDining, tabPaid, tabWaitPay,
          tvEmpty, tvPage);
    }
    // The message carries the full resource name in the form package:type/entry, for example
    // com.elleto.dcpos:id/tvPage.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
