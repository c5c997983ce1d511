/*
 * Binds the fragment_dishes layout's root LinearLayout and thirteen identified child views to
 * public final fields of one object. Both inflate overloads build the tree from that layout and
 * hand its root to bind, which can also wrap a root inflated elsewhere. bind looks up each child
 * in a fixed order and constructs the binding only when every lookup has found a view. Otherwise
 * it stops at the first gap and throws with that view's resource name. The fields are set once in
 * the private constructor, so a binding stays tied to the tree it was made from, and a fresh
 * inflation needs a fresh binding.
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

public final class FragmentDishesBinding implements ViewBinding {
  /**
   * Typed as LinearLayout so getRoot can return it without a cast. bind enforces the type when it
   * builds the object.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnAdd;

  @NonNull
  public final TextView btnRefresh;

  @NonNull
  public final TextView btnSearch;

  @NonNull
  public final EditText etKeyword;

  @NonNull
  public final LinearLayout layPager;

  /**
   * A view with this ID must be a RecyclerView or a subclass. Because findChildViewById is
   * generic, a view of another class fails with ClassCastException when bind assigns it, not with
   * the missing-view exception.
   */
  @NonNull
  public final RecyclerView rvDishes;

  @NonNull
  public final TextView tabAll;

  @NonNull
  public final TextView tabOff;

  @NonNull
  public final TextView tabOn;

  @NonNull
  public final TextView tabSoldout;

  @NonNull
  public final TextView tvCatSelect;

  @NonNull
  public final TextView tvEmpty;

  @NonNull
  public final TextView tvPage;

  private FragmentDishesBinding(@NonNull LinearLayout rootView, @NonNull TextView btnAdd,
      @NonNull TextView btnRefresh, @NonNull TextView btnSearch, @NonNull EditText etKeyword,
      @NonNull LinearLayout layPager, @NonNull RecyclerView rvDishes, @NonNull TextView tabAll,
      @NonNull TextView tabOff, @NonNull TextView tabOn, @NonNull TextView tabSoldout,
      @NonNull TextView tvCatSelect, @NonNull TextView tvEmpty, @NonNull TextView tvPage) {
    this.rootView = rootView;
    this.btnAdd = btnAdd;
    this.btnRefresh = btnRefresh;
    this.btnSearch = btnSearch;
    this.etKeyword = etKeyword;
    this.layPager = layPager;
    this.rvDishes = rvDishes;
    this.tabAll = tabAll;
    this.tabOff = tabOff;
    this.tabOn = tabOn;
    this.tabSoldout = tabSoldout;
    this.tvCatSelect = tvCatSelect;
    this.tvEmpty = tvEmpty;
    this.tvPage = tvPage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the LinearLayout itself, narrower than the View that ViewBinding declares, so
    // callers can use LinearLayout methods on it directly.
    return rootView;
  }

  @NonNull
  public static FragmentDishesBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment. The caller then adds getRoot() to a container or
    // hands it to a framework that does.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDishesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with false and adds the root by hand, so the value passed to bind is the layout's
    // root and not the parent. Inflating with true would make bind search and cast the container
    // instead.
    View root = inflater.inflate(R.layout.fragment_dishes, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDishesBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.btnAdd;
      // findChildViewById searches beneath rootView, so each ID may sit at any depth inside the
      // layout, but the root itself is never matched.
      TextView btnAdd = ViewBindings.findChildViewById(rootView, id);
      if (btnAdd == null) {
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

      id = R.id.layPager;
      LinearLayout layPager = ViewBindings.findChildViewById(rootView, id);
      if (layPager == null) {
        break missingId;
      }

      id = R.id.rvDishes;
      RecyclerView rvDishes = ViewBindings.findChildViewById(rootView, id);
      if (rvDishes == null) {
        break missingId;
      }

      // The lookups run in alphabetical order of ID name. If tabOff and tvPage are both absent,
      // the exception names tabOff, and tvPage is reported only once tabOff exists.
      id = R.id.tabAll;
      TextView tabAll = ViewBindings.findChildViewById(rootView, id);
      if (tabAll == null) {
        break missingId;
      }

      id = R.id.tabOff;
      TextView tabOff = ViewBindings.findChildViewById(rootView, id);
      if (tabOff == null) {
        break missingId;
      }

      id = R.id.tabOn;
      TextView tabOn = ViewBindings.findChildViewById(rootView, id);
      if (tabOn == null) {
        break missingId;
      }

      id = R.id.tabSoldout;
      TextView tabSoldout = ViewBindings.findChildViewById(rootView, id);
      if (tabSoldout == null) {
        break missingId;
      }

      id = R.id.tvCatSelect;
      TextView tvCatSelect = ViewBindings.findChildViewById(rootView, id);
      if (tvCatSelect == null) {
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

      // Every local here is non-null, since each failed check leaves the block first. The cast of
      // rootView is the last check and throws ClassCastException if the layout root is not a
      // LinearLayout.
      return new FragmentDishesBinding((LinearLayout) rootView, btnAdd, btnRefresh, btnSearch,
          etKeyword, layPager, rvDishes, tabAll, tabOff, tabOn, tabSoldout, tvCatSelect, tvEmpty,
          tvPage);
    }
    // Only reachable by a break, so id is the ID whose lookup failed. getResourceName turns it
    // into a package:id/entry name, such as one ending in id/tvPage when tvPage is the first view
    // not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
