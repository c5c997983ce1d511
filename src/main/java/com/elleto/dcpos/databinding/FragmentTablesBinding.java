/*
 * Holds typed references to the views of the fragment_tables layout so callers can reach them
 * without doing their own id lookups. A caller either gives a LayoutInflater to inflate, which
 * builds the layout and passes its root to bind, or passes an already built root straight to bind.
 * bind looks up twenty-one child views by id in a fixed order and builds the binding only when
 * every one is found. If a view is missing, the first missing id ends the search with a
 * NullPointerException naming that id. Each field is final and set once in the private
 * constructor, so a binding stays tied to the one view tree it was built from.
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

public final class FragmentTablesBinding implements ViewBinding {
  /**
   * Root of the tree, returned by getRoot. bind casts the view it is given to LinearLayout, so a
   * root of any other type fails there with ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Every public view field is final and is set only after bind has found it, so none is null once
   * a binding exists. The layout must keep a view with the matching id and class for each field.
   */
  @NonNull
  public final TextView btnAddDish;

  @NonNull
  public final TextView btnAreaAll;

  @NonNull
  public final TextView btnAreaHall;

  @NonNull
  public final TextView btnAreaRoom;

  @NonNull
  public final TextView btnBack;

  @NonNull
  public final TextView btnCheckout;

  @NonNull
  public final TextView btnClearTable;

  @NonNull
  public final TextView btnFilterAll;

  @NonNull
  public final TextView btnFilterDining;

  @NonNull
  public final TextView btnFilterIdle;

  @NonNull
  public final TextView btnLockTable;

  @NonNull
  public final TextView btnMergeTable;

  @NonNull
  public final TextView btnMoveTable;

  @NonNull
  public final TextView btnOpenTable;

  @NonNull
  public final TextView btnPage1;

  @NonNull
  public final TextView btnPage2;

  @NonNull
  public final TextView btnPage3;

  @NonNull
  public final TextView btnPageNext;

  /**
   * The only RecyclerView in this binding. The lookup result is assigned to a RecyclerView
   * variable, so a view with this id but of another class fails with ClassCastException rather
   * than coming back null.
   */
  @NonNull
  public final RecyclerView rvTables;

  @NonNull
  public final TextView tvStat;

  @NonNull
  public final TextView tvStatScope;

  private FragmentTablesBinding(@NonNull LinearLayout rootView, @NonNull TextView btnAddDish,
      @NonNull TextView btnAreaAll, @NonNull TextView btnAreaHall, @NonNull TextView btnAreaRoom,
      @NonNull TextView btnBack, @NonNull TextView btnCheckout, @NonNull TextView btnClearTable,
      @NonNull TextView btnFilterAll, @NonNull TextView btnFilterDining,
      @NonNull TextView btnFilterIdle, @NonNull TextView btnLockTable,
      @NonNull TextView btnMergeTable, @NonNull TextView btnMoveTable,
      @NonNull TextView btnOpenTable, @NonNull TextView btnPage1, @NonNull TextView btnPage2,
      @NonNull TextView btnPage3, @NonNull TextView btnPageNext, @NonNull RecyclerView rvTables,
      @NonNull TextView tvStat, @NonNull TextView tvStatScope) {
    this.rootView = rootView;
    this.btnAddDish = btnAddDish;
    this.btnAreaAll = btnAreaAll;
    this.btnAreaHall = btnAreaHall;
    this.btnAreaRoom = btnAreaRoom;
    this.btnBack = btnBack;
    this.btnCheckout = btnCheckout;
    this.btnClearTable = btnClearTable;
    this.btnFilterAll = btnFilterAll;
    this.btnFilterDining = btnFilterDining;
    this.btnFilterIdle = btnFilterIdle;
    this.btnLockTable = btnLockTable;
    this.btnMergeTable = btnMergeTable;
    this.btnMoveTable = btnMoveTable;
    this.btnOpenTable = btnOpenTable;
    this.btnPage1 = btnPage1;
    this.btnPage2 = btnPage2;
    this.btnPage3 = btnPage3;
    this.btnPageNext = btnPageNext;
    this.rvTables = rvTables;
    this.tvStat = tvStat;
    this.tvStatScope = tvStatScope;
  }

  /**
   * Returns the LinearLayout type that ViewBinding allows, so callers can use LinearLayout methods
   * on the root without a cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Same as inflate(inflater, null, false): the tree is built detached and has no parent to take
   * its layout params from.
   */
  @NonNull
  public static FragmentTablesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTablesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent without attaching, so the root can take layout params from parent,
    // and attaching is done separately below. When attachToParent is true, parent must be non-null
    // or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_tables, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding the root, attached or not, runs the same lookups as calling bind directly.
    return bind(root);
  }

  @NonNull
  public static FragmentTablesBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step stores its id in id before searching, so when a view is missing and the block is
    // left early, id still names the failing view for the message below. Order decides which
    // missing id is reported: with btnAddDish present and btnAreaAll absent, the error names
    // btnAreaAll even if later ids are absent too.
    missingId: {
      id = R.id.btnAddDish;
      TextView btnAddDish = ViewBindings.findChildViewById(rootView, id);
      if (btnAddDish == null) {
        break missingId;
      }

      id = R.id.btnAreaAll;
      TextView btnAreaAll = ViewBindings.findChildViewById(rootView, id);
      if (btnAreaAll == null) {
        break missingId;
      }

      id = R.id.btnAreaHall;
      TextView btnAreaHall = ViewBindings.findChildViewById(rootView, id);
      if (btnAreaHall == null) {
        break missingId;
      }

      id = R.id.btnAreaRoom;
      TextView btnAreaRoom = ViewBindings.findChildViewById(rootView, id);
      if (btnAreaRoom == null) {
        break missingId;
      }

      id = R.id.btnBack;
      TextView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnCheckout;
      TextView btnCheckout = ViewBindings.findChildViewById(rootView, id);
      if (btnCheckout == null) {
        break missingId;
      }

      id = R.id.btnClearTable;
      TextView btnClearTable = ViewBindings.findChildViewById(rootView, id);
      if (btnClearTable == null) {
        break missingId;
      }

      id = R.id.btnFilterAll;
      TextView btnFilterAll = ViewBindings.findChildViewById(rootView, id);
      if (btnFilterAll == null) {
        break missingId;
      }

      id = R.id.btnFilterDining;
      TextView btnFilterDining = ViewBindings.findChildViewById(rootView, id);
      if (btnFilterDining == null) {
        break missingId;
      }

      id = R.id.btnFilterIdle;
      TextView btnFilterIdle = ViewBindings.findChildViewById(rootView, id);
      if (btnFilterIdle == null) {
        break missingId;
      }

      id = R.id.btnLockTable;
      TextView btnLockTable = ViewBindings.findChildViewById(rootView, id);
      if (btnLockTable == null) {
        break missingId;
      }

      id = R.id.btnMergeTable;
      TextView btnMergeTable = ViewBindings.findChildViewById(rootView, id);
      if (btnMergeTable == null) {
        break missingId;
      }

      id = R.id.btnMoveTable;
      TextView btnMoveTable = ViewBindings.findChildViewById(rootView, id);
      if (btnMoveTable == null) {
        break missingId;
      }

      id = R.id.btnOpenTable;
      TextView btnOpenTable = ViewBindings.findChildViewById(rootView, id);
      if (btnOpenTable == null) {
        break missingId;
      }

      id = R.id.btnPage1;
      TextView btnPage1 = ViewBindings.findChildViewById(rootView, id);
      if (btnPage1 == null) {
        break missingId;
      }

      id = R.id.btnPage2;
      TextView btnPage2 = ViewBindings.findChildViewById(rootView, id);
      if (btnPage2 == null) {
        break missingId;
      }

      id = R.id.btnPage3;
      TextView btnPage3 = ViewBindings.findChildViewById(rootView, id);
      if (btnPage3 == null) {
        break missingId;
      }

      id = R.id.btnPageNext;
      TextView btnPageNext = ViewBindings.findChildViewById(rootView, id);
      if (btnPageNext == null) {
        break missingId;
      }

      id = R.id.rvTables;
      RecyclerView rvTables = ViewBindings.findChildViewById(rootView, id);
      if (rvTables == null) {
        break missingId;
      }

      id = R.id.tvStat;
      TextView tvStat = ViewBindings.findChildViewById(rootView, id);
      if (tvStat == null) {
        break missingId;
      }

      id = R.id.tvStatScope;
      TextView tvStatScope = ViewBindings.findChildViewById(rootView, id);
      if (tvStatScope == null) {
        break missingId;
      }

      // Reached only when all twenty-one lookups returned non-null. The cast assumes the top
      // element of the layout is a LinearLayout.
      return new FragmentTablesBinding((LinearLayout) rootView, btnAddDish, btnAreaAll, btnAreaHall,
          btnAreaRoom, btnBack, btnCheckout, btnClearTable, btnFilterAll, btnFilterDining,
          btnFilterIdle, btnLockTable, btnMergeTable, btnMoveTable, btnOpenTable, btnPage1,
          btnPage2, btnPage3, btnPageNext, rvTables, tvStat, tvStatScope);
    }
    // getResourceName gives the full package:type/entry form, so a missing btnBack is reported as
    // the package name followed by :id/btnBack instead of a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
