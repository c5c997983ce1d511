/*
 * Gives typed access to the thirteen child views of the item_dish layout: TextViews, two
 * ImageViews and a FrameLayout under a LinearLayout root. inflate builds the tree and passes its
 * root to bind. bind resolves each id in turn and returns a binding only after every view is
 * found; otherwise it throws NullPointerException with the name of the first missing id. Fields
 * are final, so a binding stays tied to the one tree it was built from.
 */
package com.elleto.dcpos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elleto.dcpos.R;

public final class ItemDishBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnEdit;

  @NonNull
  public final TextView btnSoldOut;

  @NonNull
  public final TextView btnSpec;

  @NonNull
  public final TextView btnToggle;

  /**
   * ivPic and ivThumbPh are both ImageViews held as separate fields. The layout must keep both
   * ids, because bind treats each one as required.
   */
  @NonNull
  public final ImageView ivPic;

  @NonNull
  public final ImageView ivThumbPh;

  /**
   * layThumb must be a FrameLayout in the layout. Another view type under this id fails bind with
   * ClassCastException instead of the missing-view error.
   */
  @NonNull
  public final FrameLayout layThumb;

  @NonNull
  public final TextView tvBrief;

  @NonNull
  public final TextView tvClass;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvPrice;

  @NonNull
  public final TextView tvSold;

  @NonNull
  public final TextView tvStatus;

  private ItemDishBinding(@NonNull LinearLayout rootView, @NonNull TextView btnEdit,
      @NonNull TextView btnSoldOut, @NonNull TextView btnSpec, @NonNull TextView btnToggle,
      @NonNull ImageView ivPic, @NonNull ImageView ivThumbPh, @NonNull FrameLayout layThumb,
      @NonNull TextView tvBrief, @NonNull TextView tvClass, @NonNull TextView tvName,
      @NonNull TextView tvPrice, @NonNull TextView tvSold, @NonNull TextView tvStatus) {
    this.rootView = rootView;
    this.btnEdit = btnEdit;
    this.btnSoldOut = btnSoldOut;
    this.btnSpec = btnSpec;
    this.btnToggle = btnToggle;
    this.ivPic = ivPic;
    this.ivThumbPh = ivThumbPh;
    this.layThumb = layThumb;
    this.tvBrief = tvBrief;
    this.tvClass = tvClass;
    this.tvName = tvName;
    this.tvPrice = tvPrice;
    this.tvSold = tvSold;
    this.tvStatus = tvStatus;
  }

  /**
   * Returns the LinearLayout root that bind was given.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDishBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDishBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with parent but without attaching gives the root layout params from parent.
    // addView below then attaches it only when asked, and needs parent to be non-null.
    View root = inflater.inflate(R.layout.item_dish, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDishBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in field order, and id is set just before each one, so a break leaves it on the
    // failing id. For example, a layout that has ivPic but lacks ivThumbPh reports ivThumbPh.
    missingId: {
      id = R.id.btnEdit;
      TextView btnEdit = ViewBindings.findChildViewById(rootView, id);
      if (btnEdit == null) {
        break missingId;
      }

      id = R.id.btnSoldOut;
      TextView btnSoldOut = ViewBindings.findChildViewById(rootView, id);
      if (btnSoldOut == null) {
        break missingId;
      }

      id = R.id.btnSpec;
      TextView btnSpec = ViewBindings.findChildViewById(rootView, id);
      if (btnSpec == null) {
        break missingId;
      }

      id = R.id.btnToggle;
      TextView btnToggle = ViewBindings.findChildViewById(rootView, id);
      if (btnToggle == null) {
        break missingId;
      }

      id = R.id.ivPic;
      ImageView ivPic = ViewBindings.findChildViewById(rootView, id);
      if (ivPic == null) {
        break missingId;
      }

      id = R.id.ivThumbPh;
      ImageView ivThumbPh = ViewBindings.findChildViewById(rootView, id);
      if (ivThumbPh == null) {
        break missingId;
      }

      id = R.id.layThumb;
      FrameLayout layThumb = ViewBindings.findChildViewById(rootView, id);
      if (layThumb == null) {
        break missingId;
      }

      id = R.id.tvBrief;
      TextView tvBrief = ViewBindings.findChildViewById(rootView, id);
      if (tvBrief == null) {
        break missingId;
      }

      id = R.id.tvClass;
      TextView tvClass = ViewBindings.findChildViewById(rootView, id);
      if (tvClass == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tvPrice;
      TextView tvPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvPrice == null) {
        break missingId;
      }

      id = R.id.tvSold;
      TextView tvSold = ViewBindings.findChildViewById(rootView, id);
      if (tvSold == null) {
        break missingId;
      }

      id = R.id.tvStatus;
      TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups are non-null, which is what the @NonNull fields
      // rely on.
      return new ItemDishBinding((LinearLayout) rootView, btnEdit, btnSoldOut, btnSpec, btnToggle,
          ivPic, ivThumbPh, layThumb, tvBrief, tvClass, tvName, tvPrice, tvSold, tvStatus);
    }
    // Converts the failing id to its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
