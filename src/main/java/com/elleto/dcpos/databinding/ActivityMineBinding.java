/*
 * Binds the activity_mine layout: a root LinearLayout with fourteen TextViews, eight prefixed btn
 * and six prefixed tv. inflate loads the layout without attaching, optionally adds it to the given
 * parent, and passes it to bind; bind can also wrap a tree inflated elsewhere. bind looks up the
 * fourteen children in a fixed order and stops at the first one that is absent, throwing a
 * NullPointerException with its resource name. A returned binding therefore always has every field
 * set. No state is shared between bindings; each holds final references into one view tree.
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

public final class ActivityMineBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which returns it typed as LinearLayout rather
   * than as a plain View.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnBack;

  @NonNull
  public final TextView btnLogout;

  @NonNull
  public final TextView btnMember;

  @NonNull
  public final TextView btnReturnAudit;

  @NonNull
  public final TextView btnSetServer;

  @NonNull
  public final TextView btnShift;

  @NonNull
  public final TextView btnStat;

  @NonNull
  public final TextView btnSwitchShop;

  @NonNull
  public final TextView tvGatewaySn;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvRole;

  @NonNull
  public final TextView tvServer;

  @NonNull
  public final TextView tvShop;

  @NonNull
  public final TextView tvToday;

  /**
   * Private, so instances come only from bind, after every lookup has succeeded.
   */
  private ActivityMineBinding(@NonNull LinearLayout rootView, @NonNull TextView btnBack,
      @NonNull TextView btnLogout, @NonNull TextView btnMember, @NonNull TextView btnReturnAudit,
      @NonNull TextView btnSetServer, @NonNull TextView btnShift, @NonNull TextView btnStat,
      @NonNull TextView btnSwitchShop, @NonNull TextView tvGatewaySn, @NonNull TextView tvName,
      @NonNull TextView tvRole, @NonNull TextView tvServer, @NonNull TextView tvShop,
      @NonNull TextView tvToday) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnLogout = btnLogout;
    this.btnMember = btnMember;
    this.btnReturnAudit = btnReturnAudit;
    this.btnSetServer = btnSetServer;
    this.btnShift = btnShift;
    this.btnStat = btnStat;
    this.btnSwitchShop = btnSwitchShop;
    this.tvGatewaySn = tvGatewaySn;
    this.tvName = tvName;
    this.tvRole = tvRole;
    this.tvServer = tvServer;
    this.tvShop = tvShop;
    this.tvToday = tvToday;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMineBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params during inflation even when the view is not attached to it;
    // attachToParent true with a null parent makes addView throw.
    View root = inflater.inflate(R.layout.activity_mine, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMineBinding bind(@NonNull View rootView) {
    int id;
    // id is set before every lookup, so on a break it names the missing view. For example, if only
    // tvServer is absent, eleven lookups succeed, the message names tvServer, and tvShop and
    // tvToday are never searched.
    missingId: {
      id = R.id.btnBack;
      TextView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnLogout;
      TextView btnLogout = ViewBindings.findChildViewById(rootView, id);
      if (btnLogout == null) {
        break missingId;
      }

      id = R.id.btnMember;
      TextView btnMember = ViewBindings.findChildViewById(rootView, id);
      if (btnMember == null) {
        break missingId;
      }

      id = R.id.btnReturnAudit;
      TextView btnReturnAudit = ViewBindings.findChildViewById(rootView, id);
      if (btnReturnAudit == null) {
        break missingId;
      }

      id = R.id.btnSetServer;
      TextView btnSetServer = ViewBindings.findChildViewById(rootView, id);
      if (btnSetServer == null) {
        break missingId;
      }

      id = R.id.btnShift;
      TextView btnShift = ViewBindings.findChildViewById(rootView, id);
      if (btnShift == null) {
        break missingId;
      }

      id = R.id.btnStat;
      TextView btnStat = ViewBindings.findChildViewById(rootView, id);
      if (btnStat == null) {
        break missingId;
      }

      id = R.id.btnSwitchShop;
      TextView btnSwitchShop = ViewBindings.findChildViewById(rootView, id);
      if (btnSwitchShop == null) {
        break missingId;
      }

      id = R.id.tvGatewaySn;
      TextView tvGatewaySn = ViewBindings.findChildViewById(rootView, id);
      if (tvGatewaySn == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tvRole;
      TextView tvRole = ViewBindings.findChildViewById(rootView, id);
      if (tvRole == null) {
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

      id = R.id.tvToday;
      TextView tvToday = ViewBindings.findChildViewById(rootView, id);
      if (tvToday == null) {
        break missingId;
      }

      // The root cast assumes the layout's top element is a LinearLayout; otherwise a
      // ClassCastException escapes instead of the missing-id error.
      return new ActivityMineBinding((LinearLayout) rootView, btnBack, btnLogout, btnMember,
          btnReturnAudit, btnSetServer, btnShift, btnStat, btnSwitchShop, tvGatewaySn, tvName,
          tvRole, tvServer, tvShop, tvToday);
    }
    // getResourceName maps the int id to its full resource name, so the message is readable rather
    // than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown instead of returning null, so callers never hold a partly bound screen.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
