/*
 * Holds typed references to the views of the activity_tables layout: the LinearLayout root,
 * thirteen TextViews and the RecyclerView rvTables. Both inflate overloads end in bind. bind is
 * the only caller of the private constructor, and it reaches that call only after every lookup has
 * returned a view, so each instance has all fourteen public fields set. The fields are final and
 * never reassigned, so an instance stays tied to the one view tree it was bound from.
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

/**
 * ActivityTablesBinding 封装了 activity_tables 布局中各控件的引用，避免手写 findViewById。
 * - inflate 系列方法负责将布局填充为 Binding 实例；
 * - bind(View) 负责从已有 root View 中找出各控件并赋值给各字段，缺少任一控件时抛出 NullPointerException；
 * - getRoot() 返回布局根节点，供 setContentView 等使用。
 */
public final class ActivityTablesBinding implements ViewBinding {

  /**
   * Kept private and exposed through getRoot; it is the same View object that was passed to bind,
   * only cast to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnBack;

  @NonNull
  public final TextView btnClearTable;

  @NonNull
  public final TextView btnFilterAll;

  @NonNull
  public final TextView btnFilterDining;

  @NonNull
  public final TextView btnFilterIdle;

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
   * Declared as RecyclerView rather than TextView, so a view of another class under this id fails
   * the cast at the assignment in bind.
   */
  @NonNull
  public final RecyclerView rvTables;

  @NonNull
  public final TextView tvStat;

  private ActivityTablesBinding(@NonNull LinearLayout rootView, @NonNull TextView btnBack,
      @NonNull TextView btnClearTable, @NonNull TextView btnFilterAll,
      @NonNull TextView btnFilterDining, @NonNull TextView btnFilterIdle,
      @NonNull TextView btnMergeTable, @NonNull TextView btnMoveTable,
      @NonNull TextView btnOpenTable, @NonNull TextView btnPage1, @NonNull TextView btnPage2,
      @NonNull TextView btnPage3, @NonNull TextView btnPageNext, @NonNull RecyclerView rvTables,
      @NonNull TextView tvStat) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnClearTable = btnClearTable;
    this.btnFilterAll = btnFilterAll;
    this.btnFilterDining = btnFilterDining;
    this.btnFilterIdle = btnFilterIdle;
    this.btnMergeTable = btnMergeTable;
    this.btnMoveTable = btnMoveTable;
    this.btnOpenTable = btnOpenTable;
    this.btnPage1 = btnPage1;
    this.btnPage2 = btnPage2;
    this.btnPage3 = btnPage3;
    this.btnPageNext = btnPageNext;
    this.rvTables = rvTables;
    this.tvStat = tvStat;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with a null parent and no attaching, so the root comes back without layout params
   * built from its layout_ attributes; use the three-argument overload when those matter.
   */
  @NonNull
  public static ActivityTablesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Always passes false to the inflater and attaches by hand. The inflater then returns the
   * layout's own root rather than the parent, which is what bind needs, while a non-null parent
   * still supplies layout params for that root. When attachToParent is true, parent must not be
   * null, because addView is called on it directly.
   */
  @NonNull
  public static ActivityTablesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_tables, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTablesBinding bind(@NonNull View rootView) {
    // 依次查找各控件，任一缺失时跳出并以其资源名报错
    int id;
    // The id local is declared outside the labelled block so that after a break it still holds the
    // last id tried. Example: btnBack and btnClearTable found but btnFilterAll missing leaves id
    // at R.id.btnFilterAll, and the eleven later lookups never run.
    missingId: {
      id = R.id.btnBack;
      TextView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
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

      // Only reached when all fourteen lookups succeeded; the cast requires the layout root to be
      // a LinearLayout, otherwise a ClassCastException is thrown here instead of the missing-view
      // error.
      return new ActivityTablesBinding((LinearLayout) rootView, btnBack, btnClearTable,
          btnFilterAll, btnFilterDining, btnFilterIdle, btnMergeTable, btnMoveTable, btnOpenTable,
          btnPage1, btnPage2, btnPage3, btnPageNext, rvTables, tvStat);
    }
    // getResourceName returns the package:type/entry form, so the message for the case above reads
    // "Missing required view with ID: com.elleto.dcpos:id/btnFilterAll".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
