/*
 * Binds a top bar layout of eight views to typed fields. These are six text views, a plain view
 * and a nested LinearLayout, all under a LinearLayout root. The inflate overloads inflate the
 * layout and hand the root to bind, and bind also accepts an already inflated tree. bind resolves
 * the eight children one at a time in declaration order. It constructs the binding only after
 * every lookup succeeds, so callers either get all handles or an exception naming the first absent
 * ID.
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
 * ViewBinding for {@code view_topbar.xml}.
 */
public final class ViewTopbarBinding implements ViewBinding {

    @NonNull private final LinearLayout rootView;

    @NonNull public final TextView btnSettings;

    /**
     * Plain View, so no cast is applied and any view type with this ID is accepted.
     */
    @NonNull public final View dotTopTable;

    /**
     * A LinearLayout inside the root. Because the lookups search all descendants of rootView,
     * views nested inside this one are still found from the root.
     */
    @NonNull public final LinearLayout layTopInfo;

    @NonNull public final TextView tvTopShift;

    @NonNull public final TextView tvTopShop;

    @NonNull public final TextView tvTopStaff;

    @NonNull public final TextView tvTopTable;

    @NonNull public final TextView tvTopTime;

    /**
     * Private, so every field is filled by bind from one view tree and never reassigned.
     */
    private ViewTopbarBinding(@NonNull LinearLayout rootView,
                              @NonNull TextView btnSettings,
                              @NonNull View dotTopTable,
                              @NonNull LinearLayout layTopInfo,
                              @NonNull TextView tvTopShift,
                              @NonNull TextView tvTopShop,
                              @NonNull TextView tvTopStaff,
                              @NonNull TextView tvTopTable,
                              @NonNull TextView tvTopTime) {
        this.rootView = rootView;
        this.btnSettings = btnSettings;
        this.dotTopTable = dotTopTable;
        this.layTopInfo = layTopInfo;
        this.tvTopShift = tvTopShift;
        this.tvTopShop = tvTopShop;
        this.tvTopStaff = tvTopStaff;
        this.tvTopTable = tvTopTable;
        this.tvTopTime = tvTopTime;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewTopbarBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so the root's layout_ attributes are ignored and nothing is
        // attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewTopbarBinding inflate(@NonNull LayoutInflater inflater,
                                            @Nullable ViewGroup parent,
                                            boolean attachToParent) {
        // Inflating against parent without attaching keeps the returned view as the layout root.
        // Attaching is done manually below and requires a non-null parent.
        View root = inflater.inflate(R.layout.view_topbar, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewTopbarBinding bind(@NonNull View rootView) {
        // id holds the ID of the lookup in progress. If btnSettings through tvTopShop are found
        // but tvTopStaff is not, five lookups succeed, id equals R.id.tvTopStaff at the throw, and
        // tvTopTable and tvTopTime are skipped.
        int id;
        id = R.id.btnSettings;
        TextView btnSettings = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (btnSettings != null) {
            id = R.id.dotTopTable;
            View dotTopTable = ViewBindings.findChildViewById(rootView, id);
            if (dotTopTable != null) {
                id = R.id.layTopInfo;
                LinearLayout layTopInfo = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                if (layTopInfo != null) {
                    id = R.id.tvTopShift;
                    TextView tvTopShift = (TextView) ViewBindings.findChildViewById(rootView, id);
                    if (tvTopShift != null) {
                        id = R.id.tvTopShop;
                        TextView tvTopShop = (TextView) ViewBindings.findChildViewById(rootView, id);
                        if (tvTopShop != null) {
                            id = R.id.tvTopStaff;
                            TextView tvTopStaff = (TextView) ViewBindings.findChildViewById(rootView, id);
                            if (tvTopStaff != null) {
                                id = R.id.tvTopTable;
                                TextView tvTopTable = (TextView) ViewBindings.findChildViewById(rootView, id);
                                if (tvTopTable != null) {
                                    id = R.id.tvTopTime;
                                    TextView tvTopTime = (TextView) ViewBindings.findChildViewById(rootView, id);
                                    if (tvTopTime != null) {
                                        // Throws ClassCastException if the root view is not a
                                        // LinearLayout.
                                        return new ViewTopbarBinding((LinearLayout) rootView,
                                                btnSettings, dotTopTable, layTopInfo,
                                                tvTopShift, tvTopShop, tvTopStaff,
                                                tvTopTable, tvTopTime);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // The name is resolved through the tree's own Resources, which gives the full
        // package:type/entry form.
        String name = rootView.getResources().getResourceName(id);
        // NullPointerException is unchecked, so bind declares no exceptions and a layout missing
        // any required view fails at bind time rather than at first use.
        throw new NullPointerException("Missing required view with ID: ".concat(name));
    }
}
