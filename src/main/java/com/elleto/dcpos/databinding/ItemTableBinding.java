/*
 * Binds a five-view list row layout, with four text views and one plain view, to typed fields so
 * callers skip repeated findViewById calls. Instances come only from bind, reached either directly
 * with an existing tree or through the inflate overloads. bind checks each child in declaration
 * order and stops at the first missing one. The returned object holds the root and children for as
 * long as the caller keeps it.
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
 * ViewBinding for {@code item_table.xml}.
 */
public final class ItemTableBinding implements ViewBinding {

    @NonNull private final LinearLayout rootView;

    /**
     * Typed as plain View, so bind takes it without a cast, and any view class carrying this ID is
     * accepted.
     */
    @NonNull public final View dotSelected;

    @NonNull public final TextView tvAmount;

    @NonNull public final TextView tvCode;

    @NonNull public final TextView tvInfo;

    @NonNull public final TextView tvStatus;

    private ItemTableBinding(@NonNull LinearLayout rootView,
                             @NonNull View dotSelected,
                             @NonNull TextView tvAmount,
                             @NonNull TextView tvCode,
                             @NonNull TextView tvInfo,
                             @NonNull TextView tvStatus) {
        this.rootView = rootView;
        this.dotSelected = dotSelected;
        this.tvAmount = tvAmount;
        this.tvCode = tvCode;
        this.tvInfo = tvInfo;
        this.tvStatus = tvStatus;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemTableBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as the three-argument form with no parent, so the root's layout_ attributes are
        // dropped and nothing is attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemTableBinding inflate(@NonNull LayoutInflater inflater,
                                           @Nullable ViewGroup parent,
                                           boolean attachToParent) {
        // The parent is only used to build layout params. When attachToParent is true the view is
        // added on the next line, which fails if parent is null.
        View root = inflater.inflate(R.layout.item_table, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemTableBinding bind(@NonNull View rootView) {
        // id tracks the current lookup. If dotSelected and tvAmount are found but tvCode is not,
        // id still equals R.id.tvCode at the throw, and tvInfo and tvStatus are never looked up.
        int id;
        id = R.id.dotSelected;
        // ViewBindings.findChildViewById searches the root's descendants, not rootView itself, so
        // an ID set on the root element does not count.
        View dotSelected = ViewBindings.findChildViewById(rootView, id);
        if (dotSelected != null) {
            id = R.id.tvAmount;
            TextView tvAmount = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvAmount != null) {
                id = R.id.tvCode;
                TextView tvCode = (TextView) ViewBindings.findChildViewById(rootView, id);
                if (tvCode != null) {
                    id = R.id.tvInfo;
                    TextView tvInfo = (TextView) ViewBindings.findChildViewById(rootView, id);
                    if (tvInfo != null) {
                        id = R.id.tvStatus;
                        TextView tvStatus = (TextView) ViewBindings.findChildViewById(rootView, id);
                        if (tvStatus != null) {
                            // The root must be a LinearLayout, or this cast throws
                            // ClassCastException even though all five children were found.
                            return new ItemTableBinding((LinearLayout) rootView,
                                    dotSelected, tvAmount, tvCode, tvInfo, tvStatus);
                        }
                    }
                }
            }
        }
        String name = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(name));
    }
}
