/*
 * Gives typed access to the six TextViews of the item_member layout under its LinearLayout root.
 * inflate creates the tree and passes its root to bind. bind finds each view by id in a fixed
 * order and builds the binding only if all six exist; otherwise it throws NullPointerException
 * naming the first missing id.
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

public final class ItemMemberBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * All six child fields are final TextViews. Each is non-null because bind constructs the binding
   * only after finding it.
   */
  @NonNull
  public final TextView btnRecharge;

  @NonNull
  public final TextView tvAvatar;

  @NonNull
  public final TextView tvBalance;

  @NonNull
  public final TextView tvLevel;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvSub;

  private ItemMemberBinding(@NonNull LinearLayout rootView, @NonNull TextView btnRecharge,
      @NonNull TextView tvAvatar, @NonNull TextView tvBalance, @NonNull TextView tvLevel,
      @NonNull TextView tvName, @NonNull TextView tvSub) {
    this.rootView = rootView;
    this.btnRecharge = btnRecharge;
    this.tvAvatar = tvAvatar;
    this.tvBalance = tvBalance;
    this.tvLevel = tvLevel;
    this.tvName = tvName;
    this.tvSub = tvSub;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMemberBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMemberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached against parent, so the root picks up layout params from parent. It is
    // attached only when attachToParent is true, which needs parent to be non-null.
    View root = inflater.inflate(R.layout.item_member, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMemberBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id tracks the lookup in progress, so an early break leaves it on the view that was missing.
    // With tvBalance absent, the error names tvBalance, not a later id.
    missingId: {
      id = R.id.btnRecharge;
      TextView btnRecharge = ViewBindings.findChildViewById(rootView, id);
      if (btnRecharge == null) {
        break missingId;
      }

      id = R.id.tvAvatar;
      TextView tvAvatar = ViewBindings.findChildViewById(rootView, id);
      if (tvAvatar == null) {
        break missingId;
      }

      id = R.id.tvBalance;
      TextView tvBalance = ViewBindings.findChildViewById(rootView, id);
      if (tvBalance == null) {
        break missingId;
      }

      id = R.id.tvLevel;
      TextView tvLevel = ViewBindings.findChildViewById(rootView, id);
      if (tvLevel == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tvSub;
      TextView tvSub = ViewBindings.findChildViewById(rootView, id);
      if (tvSub == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast to succeed.
      return new ItemMemberBinding((LinearLayout) rootView, btnRecharge, tvAvatar, tvBalance,
          tvLevel, tvName, tvSub);
    }
    // The resource name makes the id readable in the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
