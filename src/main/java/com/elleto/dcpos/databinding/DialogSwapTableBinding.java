/*
 * Binds the dialog_swap_table layout's root LinearLayout and eight child views to public final
 * fields of one object, so callers reach those views as typed references instead of looking them
 * up. Both inflate overloads build the view tree from that layout and pass its root to bind. bind
 * can also take a root inflated elsewhere. bind finds every child by ID before it calls the
 * private constructor, and throws on the first ID it cannot find, so a returned binding never
 * holds a missing view.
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

public final class DialogSwapTableBinding implements ViewBinding {
  /**
   * Kept as a LinearLayout because bind casts the passed root to that type, so the layout's top
   * element has to be one.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnSwapAll;

  @NonNull
  public final TextView btnSwapBusy;

  @NonNull
  public final TextView btnSwapClose;

  @NonNull
  public final TextView btnSwapIdle;

  @NonNull
  public final EditText etSwapSearch;

  @NonNull
  public final LinearLayout laySwapBody;

  @NonNull
  public final TextView tvSwapSub;

  @NonNull
  public final TextView tvSwapTitle;

  /**
   * Private, so bind is the only place instances come from, and it passes the views only after
   * every lookup has returned non-null.
   */
  private DialogSwapTableBinding(@NonNull LinearLayout rootView, @NonNull TextView btnSwapAll,
      @NonNull TextView btnSwapBusy, @NonNull TextView btnSwapClose, @NonNull TextView btnSwapIdle,
      @NonNull EditText etSwapSearch, @NonNull LinearLayout laySwapBody, @NonNull TextView tvSwapSub,
      @NonNull TextView tvSwapTitle) {
    this.rootView = rootView;
    this.btnSwapAll = btnSwapAll;
    this.btnSwapBusy = btnSwapBusy;
    this.btnSwapClose = btnSwapClose;
    this.btnSwapIdle = btnSwapIdle;
    this.etSwapSearch = etSwapSearch;
    this.laySwapBody = laySwapBody;
    this.tvSwapSub = tvSwapSub;
    this.tvSwapTitle = tvSwapTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSwapTableBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no LayoutParams from a container and is not attached to
    // anything, so the caller must place getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSwapTableBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false and attaches by hand below, so the inflater returns the layout's own
    // root rather than the parent, which bind needs to search and cast. The parent is still given
    // so the root's layout params are built from it.
    View root = inflater.inflate(R.layout.dialog_swap_table, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null or this throws NullPointerException
      // before bind runs.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSwapTableBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.btnSwapAll;
      // Lookups follow the alphabetical order of the ID names. If several views are absent, only
      // the first in that order is reported. For example, with btnSwapIdle and tvSwapTitle both
      // missing, the message names btnSwapIdle.
      TextView btnSwapAll = ViewBindings.findChildViewById(rootView, id);
      if (btnSwapAll == null) {
        break missingId;
      }

      id = R.id.btnSwapBusy;
      TextView btnSwapBusy = ViewBindings.findChildViewById(rootView, id);
      if (btnSwapBusy == null) {
        break missingId;
      }

      id = R.id.btnSwapClose;
      TextView btnSwapClose = ViewBindings.findChildViewById(rootView, id);
      if (btnSwapClose == null) {
        break missingId;
      }

      id = R.id.btnSwapIdle;
      TextView btnSwapIdle = ViewBindings.findChildViewById(rootView, id);
      if (btnSwapIdle == null) {
        break missingId;
      }

      id = R.id.etSwapSearch;
      EditText etSwapSearch = ViewBindings.findChildViewById(rootView, id);
      if (etSwapSearch == null) {
        break missingId;
      }

      id = R.id.laySwapBody;
      LinearLayout laySwapBody = ViewBindings.findChildViewById(rootView, id);
      if (laySwapBody == null) {
        break missingId;
      }

      id = R.id.tvSwapSub;
      TextView tvSwapSub = ViewBindings.findChildViewById(rootView, id);
      if (tvSwapSub == null) {
        break missingId;
      }

      id = R.id.tvSwapTitle;
      TextView tvSwapTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSwapTitle == null) {
        break missingId;
      }

      // Reached only when all eight lookups found a view. The cast runs last and throws
      // ClassCastException if the root is not a LinearLayout.
      return new DialogSwapTableBinding((LinearLayout) rootView, btnSwapAll, btnSwapBusy,
          btnSwapClose, btnSwapIdle, etSwapSearch, laySwapBody, tvSwapSub, tvSwapTitle);
    }
    // Only reached through a break, so id holds the failed lookup's ID, which getResourceName
    // renders in package:id/entry form, such as one ending in id/tvSwapSub.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
