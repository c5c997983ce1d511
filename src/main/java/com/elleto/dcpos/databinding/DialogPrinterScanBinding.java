/*
 * Wraps the views of the printer scan dialog layout so callers reach each child through a typed
 * field instead of repeated lookups. The inflate overloads build the view tree from
 * R.layout.dialog_printer_scan and hand its root to bind. bind resolves all ten child views once
 * and builds the binding through the private constructor. Callers that already hold an inflated
 * root can call bind directly. The fields are final, so they keep pointing at the views found at
 * bind time.
 */
package com.elleto.dcpos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elleto.dcpos.R;

/**
 * 打印机扫描弹窗
 */
public final class DialogPrinterScanBinding implements ViewBinding {
  /**
   * The root is private and read only through getRoot, whose LinearLayout return type narrows the
   * View declared by ViewBinding. bind casts the root to LinearLayout, so a layout with another
   * root type fails there with ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnClose;

  @NonNull
  public final TextView btnDone;

  @NonNull
  public final TextView btnRescan;

  @NonNull
  public final LinearLayout layProgress;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final RecyclerView rvFound;

  @NonNull
  public final TextView tvEmpty;

  @NonNull
  public final TextView tvProgress;

  @NonNull
  public final TextView tvScope;

  @NonNull
  public final TextView tvTip;

  private DialogPrinterScanBinding(@NonNull LinearLayout rootView, @NonNull TextView btnClose,
      @NonNull TextView btnDone, @NonNull TextView btnRescan, @NonNull LinearLayout layProgress,
      @NonNull ProgressBar progress, @NonNull RecyclerView rvFound, @NonNull TextView tvEmpty,
      @NonNull TextView tvProgress, @NonNull TextView tvScope, @NonNull TextView tvTip) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnDone = btnDone;
    this.btnRescan = btnRescan;
    this.layProgress = layProgress;
    this.progress = progress;
    this.rvFound = rvFound;
    this.tvEmpty = tvEmpty;
    this.tvProgress = tvProgress;
    this.tvScope = tvScope;
    this.tvTip = tvTip;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPrinterScanBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent and false builds the root without parent layout params and adds it
    // nowhere, so the caller must attach getRoot itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPrinterScanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation always passes false for attachment, so the root itself is returned and bound; the
    // parent, when given, only supplies layout params for the root.
    View root = inflater.inflate(R.layout.dialog_printer_scan, parent, false);
    if (attachToParent) {
      // When attachToParent is true the parent must be non-null, since a null parent makes this
      // call throw NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPrinterScanBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // id is updated before each lookup, so when a lookup returns null and breaks out of the
    // labelled block, id still holds the first missing view. For example, if btnClose and btnDone
    // are found but btnRescan is not, the error names R.id.btnRescan and the later views are never
    // searched.
    missingId: {
      id = R.id.btnClose;
      // findChildViewById searches the views below rootView, and its generic result is cast to the
      // declared type at this assignment, so a view with this id but a different class raises
      // ClassCastException rather than returning null.
      TextView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btnDone;
      TextView btnDone = ViewBindings.findChildViewById(rootView, id);
      if (btnDone == null) {
        break missingId;
      }

      id = R.id.btnRescan;
      TextView btnRescan = ViewBindings.findChildViewById(rootView, id);
      if (btnRescan == null) {
        break missingId;
      }

      id = R.id.layProgress;
      LinearLayout layProgress = ViewBindings.findChildViewById(rootView, id);
      if (layProgress == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.rvFound;
      RecyclerView rvFound = ViewBindings.findChildViewById(rootView, id);
      if (rvFound == null) {
        break missingId;
      }

      id = R.id.tvEmpty;
      TextView tvEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvEmpty == null) {
        break missingId;
      }

      id = R.id.tvProgress;
      TextView tvProgress = ViewBindings.findChildViewById(rootView, id);
      if (tvProgress == null) {
        break missingId;
      }

      id = R.id.tvScope;
      TextView tvScope = ViewBindings.findChildViewById(rootView, id);
      if (tvScope == null) {
        break missingId;
      }

      id = R.id.tvTip;
      TextView tvTip = ViewBindings.findChildViewById(rootView, id);
      if (tvTip == null) {
        break missingId;
      }

      // Reached only when all ten lookups succeed; the cast assumes the layout's root is a
      // LinearLayout.
      return new DialogPrinterScanBinding((LinearLayout) rootView, btnClose, btnDone, btnRescan,
          layProgress, progress, rvFound, tvEmpty, tvProgress, tvScope, tvTip);
    }
    // getResourceName turns the numeric id into its package:type/name string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
