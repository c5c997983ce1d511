/*
 * Wraps one inflated row layout that holds two text inputs and two text views, and gives callers
 * typed, non-null handles to each of them. Both inflate overloads end in bind, and callers may
 * also hand an existing view tree to bind directly. bind looks up the four children in a fixed
 * order and builds an instance only once all of them are found. Every public field is therefore
 * set once in the constructor and is never null afterwards.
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

/**
 * ViewBinding for {@code item_spec_value.xml}.
 */
public final class ItemSpecValueBinding implements ViewBinding {

    @NonNull private final LinearLayout rootView;

    @NonNull public final EditText etName;

    @NonNull public final EditText etPrice;

    @NonNull public final TextView tvDefault;

    @NonNull public final TextView tvDel;

    /**
     * Private, so bind is the only way to get an instance, and every argument was found under the
     * same rootView.
     */
    private ItemSpecValueBinding(@NonNull LinearLayout rootView,
                                 @NonNull EditText etName,
                                 @NonNull EditText etPrice,
                                 @NonNull TextView tvDefault,
                                 @NonNull TextView tvDel) {
        this.rootView = rootView;
        this.etName = etName;
        this.etPrice = etPrice;
        this.tvDefault = tvDefault;
        this.tvDel = tvDel;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemSpecValueBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, LayoutInflater ignores the root element's layout_ attributes, so the
        // container the row is later added to decides its size.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemSpecValueBinding inflate(@NonNull LayoutInflater inflater,
                                               @Nullable ViewGroup parent,
                                               boolean attachToParent) {
        // Passing parent with attachToRoot false lets the inflater build layout params of the
        // parent's type without adding the view. Adding happens below only when asked, and
        // attachToParent true needs a non-null parent.
        View root = inflater.inflate(R.layout.item_spec_value, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemSpecValueBinding bind(@NonNull View rootView) {
        // id always holds the last ID looked up, so a failed lookup names that view. For example,
        // a layout without etPrice throws with the resource name of R.id.etPrice, and tvDefault
        // and tvDel are never searched.
        int id;
        id = R.id.etName;
        EditText etName = (EditText) ViewBindings.findChildViewById(rootView, id);
        if (etName != null) {
            id = R.id.etPrice;
            EditText etPrice = (EditText) ViewBindings.findChildViewById(rootView, id);
            if (etPrice != null) {
                id = R.id.tvDefault;
                TextView tvDefault = (TextView) ViewBindings.findChildViewById(rootView, id);
                if (tvDefault != null) {
                    id = R.id.tvDel;
                    TextView tvDel = (TextView) ViewBindings.findChildViewById(rootView, id);
                    if (tvDel != null) {
                        // If the root is not a LinearLayout, this throws ClassCastException
                        // instead.
                        return new ItemSpecValueBinding((LinearLayout) rootView,
                                etName, etPrice, tvDefault, tvDel);
                    }
                }
            }
        }
        String name = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(name));
    }
}
