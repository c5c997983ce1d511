/*
 * Binds a navigation bar layout made of five text views under a LinearLayout root, exposing each
 * as a non-null field. The inflate overloads build the tree and pass it to bind; bind can also
 * wrap an existing tree. bind resolves the children in a fixed order and either returns a complete
 * object or throws naming the first view it could not find. No partial object is ever returned.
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
 * ViewBinding for {@code view_nav.xml}.
 */
public final class ViewNavBinding implements ViewBinding {

    @NonNull private final LinearLayout rootView;

    @NonNull public final TextView navDishes;

    @NonNull public final TextView navOrder;

    @NonNull public final TextView navOrders;

    @NonNull public final TextView navPay;

    @NonNull public final TextView navTables;

    private ViewNavBinding(@NonNull LinearLayout rootView,
                           @NonNull TextView navDishes,
                           @NonNull TextView navOrder,
                           @NonNull TextView navOrders,
                           @NonNull TextView navPay,
                           @NonNull TextView navTables) {
        this.rootView = rootView;
        this.navDishes = navDishes;
        this.navOrder = navOrder;
        this.navOrders = navOrders;
        this.navPay = navPay;
        this.navTables = navTables;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewNavBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with a null parent and no attach, so the caller adds getRoot() to a container
        // itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewNavBinding inflate(@NonNull LayoutInflater inflater,
                                         @Nullable ViewGroup parent,
                                         boolean attachToParent) {
        // attachToRoot stays false here so that bind always receives the inflated root. Passing
        // true would make inflate return the parent instead.
        View root = inflater.inflate(R.layout.view_nav, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewNavBinding bind(@NonNull View rootView) {
        // Lookups run navDishes, navOrder, navOrders, navPay, navTables. If only navPay is
        // missing, the first three succeed, id ends as R.id.navPay, and the message names it.
        int id;
        id = R.id.navDishes;
        // A view with this ID that is not a TextView throws ClassCastException here rather than
        // the missing-view error below.
        TextView navDishes = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (navDishes != null) {
            id = R.id.navOrder;
            TextView navOrder = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (navOrder != null) {
                id = R.id.navOrders;
                TextView navOrders = (TextView) ViewBindings.findChildViewById(rootView, id);
                if (navOrders != null) {
                    id = R.id.navPay;
                    TextView navPay = (TextView) ViewBindings.findChildViewById(rootView, id);
                    if (navPay != null) {
                        id = R.id.navTables;
                        TextView navTables = (TextView) ViewBindings.findChildViewById(rootView, id);
                        if (navTables != null) {
                            // The root is cast last, after all children are found, so a
                            // non-LinearLayout root still gets every child lookup before failing.
                            return new ViewNavBinding((LinearLayout) rootView,
                                    navDishes, navOrder, navOrders, navPay, navTables);
                        }
                    }
                }
            }
        }
        String name = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(name));
    }
}
