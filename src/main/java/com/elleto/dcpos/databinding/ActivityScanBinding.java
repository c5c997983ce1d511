/*
 * Inflates or wraps the activity_scan layout, whose root is a FrameLayout, and resolves nine views
 * into final typed fields: eight TextViews and one CameraX PreviewView. Both inflate overloads
 * pass the inflated root to bind. bind looks up each id in order and builds the object only when
 * every lookup returned a view. The first missing id ends the lookups and is reported in a
 * NullPointerException.
 */
package com.elleto.dcpos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elleto.dcpos.R;

public final class ActivityScanBinding implements ViewBinding {
  /**
   * Typed as FrameLayout because bind casts the root to that class; getRoot returns it with the
   * narrowed type.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Every public field is final and non-null once bind has returned, because the constructor is
   * reached only after all nine checks pass.
   */
  @NonNull
  public final TextView btnBack;

  @NonNull
  public final TextView btnManual;

  @NonNull
  public final TextView btnTorch;

  @NonNull
  public final PreviewView pv;

  @NonNull
  public final TextView tvAmount;

  @NonNull
  public final TextView tvBrand;

  @NonNull
  public final TextView tvHint;

  @NonNull
  public final TextView tvStatus;

  @NonNull
  public final TextView tvTable;

  /**
   * Private, so callers cannot build a binding with null or unchecked views.
   */
  private ActivityScanBinding(@NonNull FrameLayout rootView, @NonNull TextView btnBack,
      @NonNull TextView btnManual, @NonNull TextView btnTorch, @NonNull PreviewView pv,
      @NonNull TextView tvAmount, @NonNull TextView tvBrand, @NonNull TextView tvHint,
      @NonNull TextView tvStatus, @NonNull TextView tvTable) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnManual = btnManual;
    this.btnTorch = btnTorch;
    this.pv = pv;
    this.tvAmount = tvAmount;
    this.tvBrand = tvBrand;
    this.tvHint = tvHint;
    this.tvStatus = tvStatus;
    this.tvTable = tvTable;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityScanBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, so the root is returned detached and without
    // LayoutParams from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityScanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, is used only to create LayoutParams; attaching happens on the next lines
    // and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_scan, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityScanBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets any failed lookup jump straight to the throw, with id still set to
    // the failed id; a layout missing btnTorch and tvTable reports btnTorch.
    missingId: {
      id = R.id.btnBack;
      TextView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnManual;
      // findChildViewById's result is cast to the declared type at the assignment, so an element
      // of an unexpected class fails here with ClassCastException rather than being returned.
      TextView btnManual = ViewBindings.findChildViewById(rootView, id);
      if (btnManual == null) {
        break missingId;
      }

      id = R.id.btnTorch;
      TextView btnTorch = ViewBindings.findChildViewById(rootView, id);
      if (btnTorch == null) {
        break missingId;
      }

      id = R.id.pv;
      PreviewView pv = ViewBindings.findChildViewById(rootView, id);
      if (pv == null) {
        break missingId;
      }

      id = R.id.tvAmount;
      TextView tvAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvAmount == null) {
        break missingId;
      }

      id = R.id.tvBrand;
      TextView tvBrand = ViewBindings.findChildViewById(rootView, id);
      if (tvBrand == null) {
        break missingId;
      }

      id = R.id.tvHint;
      TextView tvHint = ViewBindings.findChildViewById(rootView, id);
      if (tvHint == null) {
        break missingId;
      }

      id = R.id.tvStatus;
      TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      id = R.id.tvTable;
      TextView tvTable = ViewBindings.findChildViewById(rootView, id);
      if (tvTable == null) {
        break missingId;
      }

      // The root must be a FrameLayout; any other root class throws ClassCastException at this
      // cast.
      return new ActivityScanBinding((FrameLayout) rootView, btnBack, btnManual, btnTorch, pv,
          tvAmount, tvBrand, tvHint, tvStatus, tvTable);
    }
    // For pv the message reads "Missing required view with ID: com.elleto.dcpos:id/pv".
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here, instead of returning null, keeps bind's NonNull result.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
