/*
 * Inflates or wraps the activity_settings layout and resolves twelve views into final typed
 * fields: ten TextViews and two LinearLayouts. Both inflate overloads pass their new root to bind.
 * bind checks the ids one after another in a fixed order, and builds the binding only if all
 * twelve were found. A missing id stops the lookups and produces a NullPointerException that names
 * it. An instance keeps only the root and these view references.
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

public final class ActivitySettingsBinding implements ViewBinding {
  /**
   * Exposed through getRoot, which returns it as a LinearLayout instead of ViewBinding's plain
   * View.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnBack;

  /**
   * Declared as LinearLayout, not TextView, so the layout element with this id must be a
   * LinearLayout or a subclass, or bind fails with ClassCastException.
   */
  @NonNull
  public final LinearLayout btnFontScale;

  @NonNull
  public final TextView btnLogout;

  /**
   * Also a LinearLayout, with the same class requirement as btnFontScale.
   */
  @NonNull
  public final LinearLayout btnPrinter;

  @NonNull
  public final TextView btnSwitchRest;

  @NonNull
  public final TextView tvFontScale;

  @NonNull
  public final TextView tvPrinterSum;

  @NonNull
  public final TextView tvRest;

  @NonNull
  public final TextView tvRoleName;

  @NonNull
  public final TextView tvServer;

  @NonNull
  public final TextView tvShop;

  @NonNull
  public final TextView tvStaffName;

  /**
   * Private, so instances come only from bind, and each field is non-null on every instance it
   * returns.
   */
  private ActivitySettingsBinding(@NonNull LinearLayout rootView, @NonNull TextView btnBack,
      @NonNull LinearLayout btnFontScale, @NonNull TextView btnLogout,
      @NonNull LinearLayout btnPrinter, @NonNull TextView btnSwitchRest,
      @NonNull TextView tvFontScale, @NonNull TextView tvPrinterSum, @NonNull TextView tvRest,
      @NonNull TextView tvRoleName, @NonNull TextView tvServer, @NonNull TextView tvShop,
      @NonNull TextView tvStaffName) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnFontScale = btnFontScale;
    this.btnLogout = btnLogout;
    this.btnPrinter = btnPrinter;
    this.btnSwitchRest = btnSwitchRest;
    this.tvFontScale = tvFontScale;
    this.tvPrinterSum = tvPrinterSum;
    this.tvRest = tvRest;
    this.tvRoleName = tvRoleName;
    this.tvServer = tvServer;
    this.tvShop = tvShop;
    this.tvStaffName = tvStaffName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, giving a detached root without LayoutParams from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here; when attachToParent is true, parent.addView is called on the
    // next lines, so parent may not be null then.
    View root = inflater.inflate(R.layout.activity_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySettingsBinding bind(@NonNull View rootView) {
    // id outlives the labeled block so the throw can name the view whose lookup broke out of it.
    int id;
    missingId: {
      id = R.id.btnBack;
      TextView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      // Here the assignment casts to LinearLayout; an element of another class fails with
      // ClassCastException at this line, not later.
      id = R.id.btnFontScale;
      LinearLayout btnFontScale = ViewBindings.findChildViewById(rootView, id);
      if (btnFontScale == null) {
        break missingId;
      }

      id = R.id.btnLogout;
      TextView btnLogout = ViewBindings.findChildViewById(rootView, id);
      if (btnLogout == null) {
        break missingId;
      }

      id = R.id.btnPrinter;
      LinearLayout btnPrinter = ViewBindings.findChildViewById(rootView, id);
      if (btnPrinter == null) {
        break missingId;
      }

      id = R.id.btnSwitchRest;
      TextView btnSwitchRest = ViewBindings.findChildViewById(rootView, id);
      if (btnSwitchRest == null) {
        break missingId;
      }

      id = R.id.tvFontScale;
      TextView tvFontScale = ViewBindings.findChildViewById(rootView, id);
      if (tvFontScale == null) {
        break missingId;
      }

      id = R.id.tvPrinterSum;
      TextView tvPrinterSum = ViewBindings.findChildViewById(rootView, id);
      if (tvPrinterSum == null) {
        break missingId;
      }

      id = R.id.tvRest;
      TextView tvRest = ViewBindings.findChildViewById(rootView, id);
      if (tvRest == null) {
        break missingId;
      }

      id = R.id.tvRoleName;
      TextView tvRoleName = ViewBindings.findChildViewById(rootView, id);
      if (tvRoleName == null) {
        break missingId;
      }

      id = R.id.tvServer;
      TextView tvServer = ViewBindings.findChildViewById(rootView, id);
      if (tvServer == null) {
        break missingId;
      }

      id = R.id.tvShop;
      TextView tvShop = ViewBindings.findChildViewById(rootView, id);
      if (tvShop == null) {
        break missingId;
      }

      id = R.id.tvStaffName;
      TextView tvStaffName = ViewBindings.findChildViewById(rootView, id);
      if (tvStaffName == null) {
        break missingId;
      }

      // Reached only when all twelve lookups succeeded; the cast needs a LinearLayout root and
      // otherwise throws ClassCastException.
      return new ActivitySettingsBinding((LinearLayout) rootView, btnBack, btnFontScale, btnLogout,
          btnPrinter, btnSwitchRest, tvFontScale, tvPrinterSum, tvRest, tvRoleName, tvServer,
          tvShop, tvStaffName);
    }
    // For tvStaffName the message reads "Missing required view with ID:
    // com.elleto.dcpos:id/tvStaffName".
    String missingId = rootView.getResources().getResourceName(id);
    // With btnBack and tvStaffName both missing, btnBack is named, because it is checked first.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
