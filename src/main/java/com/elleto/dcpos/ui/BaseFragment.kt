/*
 * Gives every POS page fragment shared helpers: a dimming loading overlay placed on the fragment's
 * own root view, confirm, alert and text-input dialogs, pixel and money formatting, and calls
 * forwarded to the hosting ContainerActivity. The overlay is kept in loadingView between shows and
 * dropped with the view. Container access is a safe cast, so forwarding does nothing under any
 * other activity.
 */
package com.elleto.dcpos.ui

import android.app.AlertDialog
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.Toast
import androidx.fragment.app.Fragment

/**
 * 所有 POS Fragment 的基类：提供全局加载遮罩、统一弹窗、以及容器 Activity 的导航能力。
 */
open class BaseFragment : Fragment() {
    /**
     * Built on the first showLoading(true) and reused after that; hiding only sets it to GONE, so
     * it stays attached to the root.
     */
    protected var loadingView: View? = null

    /**
     * Converts dp to pixels and truncates the result: with density 1.5, dp(18) gives 27 and dp(5)
     * gives 7.
     */
    protected fun dp(v: Int): Int = (v * resources.displayMetrics.density).toInt()

    internal fun toast(msg: String) = Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()

    /** 显示/关闭全局加载遮罩，半透明覆盖在片段根视图之上 */
    internal fun showLoading(show: Boolean) {
        // Returns silently when there is no view yet or the root is not a ViewGroup, so calls
        // before onCreateView or after onDestroyView have no effect.
        val root = view as? ViewGroup ?: return
        if (show) {
            if (loadingView == null) {
                val overlay = FrameLayout(requireContext()).apply {
                    setBackgroundColor(0x55000000)
                    val bar = ProgressBar(context, null, android.R.attr.progressBarStyleLarge)
                    val blp = FrameLayout.LayoutParams(dp(100), dp(100)).apply {
                        gravity = android.view.Gravity.CENTER
                    }
                    addView(bar, blp)
                    // The empty listener still makes the overlay clickable, so touches on the
                    // dimmed area are consumed instead of reaching the page underneath.
                    setOnClickListener { /* 拦截点击 */ }
                }
                loadingView = overlay
            }
            // A view can have only one parent, and re-adding an attached overlay would throw, so
            // it is added only when it is detached.
            if (loadingView!!.parent == null) {
                root.addView(loadingView, FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            }
            loadingView!!.visibility = View.VISIBLE
        } else {
            loadingView?.visibility = View.GONE
        }
    }

    /** The overlay belongs to the destroyed view, so a recreated view gets its own on the next show. */
    override fun onDestroyView() {
        super.onDestroyView()
        loadingView = null
    }

    /** 确认框 */
    internal fun confirm(msg: String, onOk: () -> Unit) {
        AlertDialog.Builder(requireContext())
            .setTitle("提示").setMessage(msg)
            .setPositiveButton("确定") { _, _ -> onOk() }
            .setNegativeButton("取消", null)
            .show()
    }

    /** 只读信息框 */
    protected fun alert(msg: String) = alert(msg) {}
    /**
     * The callback runs only when the button is pressed; dismissing the dialog any other way skips
     * it.
     */
    protected fun alert(msg: String, onOk: () -> Unit) {
        AlertDialog.Builder(requireContext())
            .setTitle("提示").setMessage(msg)
            .setPositiveButton("知道了") { _, _ -> onOk() }
            .show()
    }

    /** 输入框 */
    internal fun prompt(title: String, hint: String, def: String = "", onOk: (String) -> Unit) {
        val et = EditText(requireContext()).apply {
            this.hint = hint
            setText(def)
            setPadding(dp(18), dp(8), dp(18), dp(8))
        }
        AlertDialog.Builder(requireContext())
            .setTitle(title).setView(et)
            .setPositiveButton("确定") { _, _ -> onOk(et.text.toString().trim()) }
            .setNegativeButton("取消", null)
            .show()
    }

    /**
     * Formats in the device's default locale, so 3.456 becomes "3.46", or "3,46" where a comma is
     * the decimal separator.
     */
    internal fun money(v: Double): String = String.format("%.2f", v)

    /** 获取承载本片段的容器 Activity */
    internal fun getContainer(): ContainerActivity? = activity as? ContainerActivity

    /** 绑定顶栏与底栏事件到容器 */
    protected fun setupChrome(active: String) {
        getContainer()?.bindChrome(active)
    }

    /** 刷新容器顶栏的桌号信息 */
    protected fun refreshTopTable() {
        getContainer()?.updateTopTable()
    }

    /**
     * 容器回到前台时调用，子类可在此刷新数据。默认不处理。
     */
    open fun onContainerResume() {}
}

/** 承载片段的容器 Activity，以属性形式读取（同 getContainer()） */
val BaseFragment.container: ContainerActivity? get() = getContainer()
