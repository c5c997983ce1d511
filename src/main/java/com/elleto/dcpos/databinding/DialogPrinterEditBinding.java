/*
 * Collects the 32 child views of the dialog_printer_edit layout into final, typed fields, next to
 * its LinearLayout root. inflate builds the layout, attaching it to a parent only on request, and
 * hands the root to bind. bind looks the IDs up one by one in field order and calls the private
 * constructor only once every lookup succeeds. The first lookup that returns null aborts with a
 * NullPointerException naming that ID, so a caller never receives an object with a null view.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elleto.dcpos.R;

public final class DialogPrinterEditBinding implements ViewBinding {
  /**
   * The root handed to bind, kept only for getRoot; bind casts it to LinearLayout, so the layout
   * must keep that root type.
   */
  @NonNull private final LinearLayout rootView;

  /**
   * Typed as LinearLayout, like btnDefault and btnEnabled, while the other btn fields are
   * TextViews; code using these three gets only LinearLayout and View methods without a cast.
   */
  @NonNull public final LinearLayout btnAuto;
  @NonNull public final TextView btnCancel;
  @NonNull public final TextView btnClose;
  @NonNull public final TextView btnCopyMinus;
  @NonNull public final TextView btnCopyPlus;
  @NonNull public final LinearLayout btnDefault;
  @NonNull public final TextView btnDelete;
  @NonNull public final LinearLayout btnEnabled;
  @NonNull public final TextView btnSave;
  /**
   * The three dot fields are typed as plain View, so only View methods such as visibility and
   * background are available on them without a cast.
   */
  @NonNull public final View dotAuto;
  @NonNull public final View dotDefault;
  @NonNull public final View dotEnabled;
  @NonNull public final EditText etAddr;
  @NonNull public final EditText etName;
  @NonNull public final EditText etPort;
  @NonNull public final LinearLayout layClass;
  @NonNull public final LinearLayout layConn;
  @NonNull public final LinearLayout layPaper;
  @NonNull public final LinearLayout layPort;
  @NonNull public final LinearLayout layUsage;
  /**
   * The sw fields are LinearLayouts too; this class attaches no behaviour to them, leaving any
   * toggling to the code that holds the binding.
   */
  @NonNull public final LinearLayout swAuto;
  @NonNull public final LinearLayout swDefault;
  @NonNull public final LinearLayout swEnabled;
  @NonNull public final TextView tvAddrErr;
  @NonNull public final TextView tvAddrLabel;
  @NonNull public final TextView tvClassSelect;
  @NonNull public final TextView tvCopy;
  @NonNull public final TextView tvDishSelect;
  @NonNull public final TextView tvScopeErr;
  @NonNull public final TextView tvSub;
  @NonNull public final TextView tvTitle;
  @NonNull public final TextView tvUsageHint;

  /**
   * Private, so instances come only from bind, after every view has been found; many neighbouring
   * parameters share a type, so the order here must match bind's call or views would be swapped
   * without a compile error.
   */
  private DialogPrinterEditBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout btnAuto,
      @NonNull TextView btnCancel, @NonNull TextView btnClose, @NonNull TextView btnCopyMinus,
      @NonNull TextView btnCopyPlus, @NonNull LinearLayout btnDefault,
      @NonNull TextView btnDelete, @NonNull LinearLayout btnEnabled, @NonNull TextView btnSave,
      @NonNull View dotAuto, @NonNull View dotDefault, @NonNull View dotEnabled,
      @NonNull EditText etAddr, @NonNull EditText etName, @NonNull EditText etPort,
      @NonNull LinearLayout layClass, @NonNull LinearLayout layConn,
      @NonNull LinearLayout layPaper, @NonNull LinearLayout layPort, @NonNull LinearLayout layUsage,
      @NonNull LinearLayout swAuto, @NonNull LinearLayout swDefault,
      @NonNull LinearLayout swEnabled, @NonNull TextView tvAddrErr, @NonNull TextView tvAddrLabel,
      @NonNull TextView tvClassSelect, @NonNull TextView tvCopy, @NonNull TextView tvDishSelect,
      @NonNull TextView tvScopeErr, @NonNull TextView tvSub, @NonNull TextView tvTitle,
      @NonNull TextView tvUsageHint) {
    this.rootView = rootView;
    this.btnAuto = btnAuto;
    this.btnCancel = btnCancel;
    this.btnClose = btnClose;
    this.btnCopyMinus = btnCopyMinus;
    this.btnCopyPlus = btnCopyPlus;
    this.btnDefault = btnDefault;
    this.btnDelete = btnDelete;
    this.btnEnabled = btnEnabled;
    this.btnSave = btnSave;
    this.dotAuto = dotAuto;
    this.dotDefault = dotDefault;
    this.dotEnabled = dotEnabled;
    this.etAddr = etAddr;
    this.etName = etName;
    this.etPort = etPort;
    this.layClass = layClass;
    this.layConn = layConn;
    this.layPaper = layPaper;
    this.layPort = layPort;
    this.layUsage = layUsage;
    this.swAuto = swAuto;
    this.swDefault = swDefault;
    this.swEnabled = swEnabled;
    this.tvAddrErr = tvAddrErr;
    this.tvAddrLabel = tvAddrLabel;
    this.tvClassSelect = tvClassSelect;
    this.tvCopy = tvCopy;
    this.tvDishSelect = tvDishSelect;
    this.tvScopeErr = tvScopeErr;
    this.tvSub = tvSub;
    this.tvTitle = tvTitle;
    this.tvUsageHint = tvUsageHint;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /** Inflate variant. */
  @NonNull
  public static DialogPrinterEditBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, leaving layout params to whatever container later
    // receives the view.
    return inflate(inflater, null, false);
  }

  /** Inflate variant. */
  @NonNull
  public static DialogPrinterEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the inflater returns the layout's own root instead of parent, which
    // bind needs, while parent still supplies layout params. addView below performs the attach and
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_printer_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /** Bind variant. */
  @NonNull
  public static DialogPrinterEditBinding bind(@NonNull View rootView) {
    int id;
    // All 32 lookups sit inside this labelled block; a break carries id, still set to the failing
    // ID, to the throw below, while completing every lookup reaches the return.
    missingId: {
      id = R.id.btnAuto;
      // The result is assigned to the declared type, so a view of another class under this ID
      // throws ClassCastException here rather than being reported as absent.
      LinearLayout btnAuto = ViewBindings.findChildViewById(rootView, id);
      if (btnAuto == null) {
        break missingId;
      }

      id = R.id.btnCancel;
      TextView btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btnClose;
      TextView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btnCopyMinus;
      TextView btnCopyMinus = ViewBindings.findChildViewById(rootView, id);
      if (btnCopyMinus == null) {
        break missingId;
      }

      id = R.id.btnCopyPlus;
      TextView btnCopyPlus = ViewBindings.findChildViewById(rootView, id);
      if (btnCopyPlus == null) {
        break missingId;
      }

      id = R.id.btnDefault;
      LinearLayout btnDefault = ViewBindings.findChildViewById(rootView, id);
      if (btnDefault == null) {
        break missingId;
      }

      id = R.id.btnDelete;
      TextView btnDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnDelete == null) {
        break missingId;
      }

      id = R.id.btnEnabled;
      LinearLayout btnEnabled = ViewBindings.findChildViewById(rootView, id);
      if (btnEnabled == null) {
        break missingId;
      }

      id = R.id.btnSave;
      TextView btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.dotAuto;
      // Declared as View, this lookup accepts a view of any class under the ID; only absence makes
      // it fail.
      View dotAuto = ViewBindings.findChildViewById(rootView, id);
      if (dotAuto == null) {
        break missingId;
      }

      id = R.id.dotDefault;
      View dotDefault = ViewBindings.findChildViewById(rootView, id);
      if (dotDefault == null) {
        break missingId;
      }

      id = R.id.dotEnabled;
      View dotEnabled = ViewBindings.findChildViewById(rootView, id);
      if (dotEnabled == null) {
        break missingId;
      }

      id = R.id.etAddr;
      EditText etAddr = ViewBindings.findChildViewById(rootView, id);
      if (etAddr == null) {
        break missingId;
      }

      id = R.id.etName;
      EditText etName = ViewBindings.findChildViewById(rootView, id);
      if (etName == null) {
        break missingId;
      }

      id = R.id.etPort;
      EditText etPort = ViewBindings.findChildViewById(rootView, id);
      if (etPort == null) {
        break missingId;
      }

      id = R.id.layClass;
      LinearLayout layClass = ViewBindings.findChildViewById(rootView, id);
      if (layClass == null) {
        break missingId;
      }

      id = R.id.layConn;
      LinearLayout layConn = ViewBindings.findChildViewById(rootView, id);
      if (layConn == null) {
        break missingId;
      }

      id = R.id.layPaper;
      LinearLayout layPaper = ViewBindings.findChildViewById(rootView, id);
      if (layPaper == null) {
        break missingId;
      }

      id = R.id.layPort;
      LinearLayout layPort = ViewBindings.findChildViewById(rootView, id);
      if (layPort == null) {
        break missingId;
      }

      id = R.id.layUsage;
      LinearLayout layUsage = ViewBindings.findChildViewById(rootView, id);
      if (layUsage == null) {
        break missingId;
      }

      id = R.id.swAuto;
      LinearLayout swAuto = ViewBindings.findChildViewById(rootView, id);
      if (swAuto == null) {
        break missingId;
      }

      id = R.id.swDefault;
      LinearLayout swDefault = ViewBindings.findChildViewById(rootView, id);
      if (swDefault == null) {
        break missingId;
      }

      id = R.id.swEnabled;
      LinearLayout swEnabled = ViewBindings.findChildViewById(rootView, id);
      if (swEnabled == null) {
        break missingId;
      }

      id = R.id.tvAddrErr;
      TextView tvAddrErr = ViewBindings.findChildViewById(rootView, id);
      if (tvAddrErr == null) {
        break missingId;
      }

      id = R.id.tvAddrLabel;
      TextView tvAddrLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvAddrLabel == null) {
        break missingId;
      }

      id = R.id.tvClassSelect;
      TextView tvClassSelect = ViewBindings.findChildViewById(rootView, id);
      if (tvClassSelect == null) {
        break missingId;
      }

      id = R.id.tvCopy;
      TextView tvCopy = ViewBindings.findChildViewById(rootView, id);
      if (tvCopy == null) {
        break missingId;
      }

      id = R.id.tvDishSelect;
      TextView tvDishSelect = ViewBindings.findChildViewById(rootView, id);
      if (tvDishSelect == null) {
        break missingId;
      }

      id = R.id.tvScopeErr;
      TextView tvScopeErr = ViewBindings.findChildViewById(rootView, id);
      if (tvScopeErr == null) {
        break missingId;
      }

      id = R.id.tvSub;
      TextView tvSub = ViewBindings.findChildViewById(rootView, id);
      if (tvSub == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tvUsageHint;
      TextView tvUsageHint = ViewBindings.findChildViewById(rootView, id);
      if (tvUsageHint == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order exactly; for example swapping tvSub and
      // tvTitle would still compile yet bind each field to the other's view.
      return new DialogPrinterEditBinding((LinearLayout) rootView, btnAuto, btnCancel, btnClose,
          btnCopyMinus, btnCopyPlus, btnDefault, btnDelete, btnEnabled, btnSave, dotAuto,
          dotDefault, dotEnabled, etAddr, etName, etPort, layClass, layConn, layPaper, layPort,
          layUsage, swAuto, swDefault, swEnabled, tvAddrErr, tvAddrLabel, tvClassSelect, tvCopy,
          tvDishSelect, tvScopeErr, tvSub, tvTitle, tvUsageHint);
    }
    // Reached only after a break; the resource name for id gives the message a readable
    // package:type/entry form instead of the raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
