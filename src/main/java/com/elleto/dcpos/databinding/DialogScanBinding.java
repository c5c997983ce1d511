/*
 * Maps R.layout.dialog_scan onto nine typed fields: eight TextViews and one plain View, scanLine.
 * Inflation and binding are split so that a root inflated elsewhere can go straight to bind. bind
 * walks the ids in declaration order and either returns a complete binding or throws for the first
 * missing view, so a partly filled binding never exists.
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

/**
 * The root is exposed only through getRoot, typed LinearLayout because bind casts it that way.
 */
public final class DialogScanBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnScanCancel;

  @NonNull
  public final TextView btnScanStart;

  @NonNull
  public final TextView scanAmount;

  @NonNull
  public final TextView scanBrand;

  /**
   * Declared as View rather than a subclass, so whatever widget the layout uses for scanLine binds
   * without a narrower type check.
   */
  @NonNull
  public final View scanLine;

  @NonNull
  public final TextView scanStatus;

  @NonNull
  public final TextView scanSub;

  @NonNull
  public final TextView scanTimer;

  @NonNull
  public final TextView scanTitle;

  /**
   * Only bind constructs this, passing views it has confirmed are non-null.
   */
  private DialogScanBinding(@NonNull LinearLayout rootView, @NonNull TextView btnScanCancel,
      @NonNull TextView btnScanStart, @NonNull TextView scanAmount, @NonNull TextView scanBrand,
      @NonNull View scanLine, @NonNull TextView scanStatus, @NonNull TextView scanSub,
      @NonNull TextView scanTimer, @NonNull TextView scanTitle) {
    this.rootView = rootView;
    this.btnScanCancel = btnScanCancel;
    this.btnScanStart = btnScanStart;
    this.scanAmount = scanAmount;
    this.scanBrand = scanBrand;
    this.scanLine = scanLine;
    this.scanStatus = scanStatus;
    this.scanSub = scanSub;
    this.scanTimer = scanTimer;
    this.scanTitle = scanTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogScanBinding inflate(@NonNull LayoutInflater inflater) {
    // Produces a detached root; the caller must add getRoot to a window or parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogScanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches, so the root itself is returned, and any requested attachment
    // happens just below.
    View root = inflater.inflate(R.layout.dialog_scan, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true; a null parent throws
      // NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogScanBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // id is reassigned before every lookup, so after a break it identifies the failing view. If
    // scanLine is absent, the four lookups before it succeed, the break leaves id equal to
    // R.id.scanLine, and the four after it are skipped.
    missingId: {
      id = R.id.btnScanCancel;
      TextView btnScanCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnScanCancel == null) {
        break missingId;
      }

      id = R.id.btnScanStart;
      TextView btnScanStart = ViewBindings.findChildViewById(rootView, id);
      if (btnScanStart == null) {
        break missingId;
      }

      id = R.id.scanAmount;
      TextView scanAmount = ViewBindings.findChildViewById(rootView, id);
      if (scanAmount == null) {
        break missingId;
      }

      id = R.id.scanBrand;
      TextView scanBrand = ViewBindings.findChildViewById(rootView, id);
      if (scanBrand == null) {
        break missingId;
      }

      id = R.id.scanLine;
      // The target type is View, so any view found with this id is accepted, and only its absence
      // fails.
      View scanLine = ViewBindings.findChildViewById(rootView, id);
      if (scanLine == null) {
        break missingId;
      }

      id = R.id.scanStatus;
      TextView scanStatus = ViewBindings.findChildViewById(rootView, id);
      if (scanStatus == null) {
        break missingId;
      }

      id = R.id.scanSub;
      TextView scanSub = ViewBindings.findChildViewById(rootView, id);
      if (scanSub == null) {
        break missingId;
      }

      id = R.id.scanTimer;
      TextView scanTimer = ViewBindings.findChildViewById(rootView, id);
      if (scanTimer == null) {
        break missingId;
      }

      id = R.id.scanTitle;
      TextView scanTitle = ViewBindings.findChildViewById(rootView, id);
      if (scanTitle == null) {
        break missingId;
      }

      return new DialogScanBinding((LinearLayout) rootView, btnScanCancel, btnScanStart, scanAmount,
          scanBrand, scanLine, scanStatus, scanSub, scanTimer, scanTitle);
    }
    // The resource name gives the message a readable id instead of the raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
