/*
 * Turns the dialog_item_area layout into a binding: inflate builds the view tree and passes its
 * root to bind, which must find both child views before the private constructor is called. When
 * either view is absent, bind throws instead of returning, so any instance has both fields set.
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

/*
 * dialog_item_area 布局的 ViewBinding：根节点为 LinearLayout，
 * 带 id 的 tvAreaCnt、tvAreaName 作为字段。
 */
public final class DialogItemAreaBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView tvAreaCnt;

    @NonNull
    public final TextView tvAreaName;

    /**
     * Called only from bind, with views that have already been checked for null.
     */
    private DialogItemAreaBinding(@NonNull LinearLayout rootView, @NonNull TextView tvAreaCnt,
                                  @NonNull TextView tvAreaName) {
        this.rootView = rootView;
        this.tvAreaCnt = tvAreaCnt;
        this.tvAreaName = tvAreaName;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogItemAreaBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogItemAreaBinding inflate(@NonNull LayoutInflater inflater,
                                                @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false, so bind receives this layout's root even when a parent is
        // given.
        View root = inflater.inflate(R.layout.dialog_item_area, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogItemAreaBinding bind(@NonNull View rootView) {
        // 依次查找各控件，任一缺失时跳出并以其资源名报错
        int id;
        // tvAreaCnt is checked first, so if both views are missing the error names tvAreaCnt,
        // because the block exits at the first failure.
        missingId:
        {
            id = R.id.tvAreaCnt;
            TextView tvAreaCnt = ViewBindings.findChildViewById(rootView, id);
            if (tvAreaCnt == null) {
                break missingId;
            }

            id = R.id.tvAreaName;
            TextView tvAreaName = ViewBindings.findChildViewById(rootView, id);
            if (tvAreaName == null) {
                break missingId;
            }

            return new DialogItemAreaBinding((LinearLayout) rootView, tvAreaCnt, tvAreaName);
        }
        // The label missingId and this String missingId share a name, which Java allows because
        // labels and variables live in separate namespaces.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
