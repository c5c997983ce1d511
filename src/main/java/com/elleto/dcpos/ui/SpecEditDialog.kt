/*
 * Edits one product's spec groups in a dialog, reading them with Api.getSpecs and writing them
 * back with Api.saveSpecs. The groups list of EditGroup and EditValue holds the editing state.
 * Every structural change rebuilds all rows from that list through render, buildGroup and
 * buildValue. Text watchers copy each keystroke back into the model, so a rebuild loses nothing.
 * Call show first, since it binds the views that load, render and save use. When groups that
 * existed before come back empty, saving needs a second confirmation, and onSaved only runs after
 * a successful save.
 */
package com.elleto.dcpos.ui

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.elleto.dcpos.R
import com.elleto.dcpos.api.Api

/**
 * 商品规格编辑弹窗。含「清空=删除整套规格」二次确认。
 */
class SpecEditDialog(
    private val context: Context,
    private val productId: Int,
    private val dishName: String,
    private val onSaved: (String) -> Unit, // 成功后的提示文案
) {
    /**
     * The dialog is created with the object, but its layout and views are only bound in show.
     */
    private val dialog = Dialog(context)
    private lateinit var layGroups: LinearLayout
    private lateinit var tvTip: TextView
    private lateinit var btnAddGroup: TextView
    private val groups = ArrayList<EditGroup>()
    private var hadSpecs = false // 载入前是否已有规格（清空时才拦二次确认）

    fun show() {
        dialog.setContentView(R.layout.dialog_spec_edit)
        dialog.window?.apply {
            setBackgroundDrawable(ColorDrawable(0))
            // Converts 720 dp to pixels. At density 2.0 the window is 1440 px wide.
            val w = (720 * context.resources.displayMetrics.density).toInt()
            setLayout(w, ViewGroup.LayoutParams.WRAP_CONTENT)
            addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
            setGravity(Gravity.CENTER)
        }
        dialog.setCanceledOnTouchOutside(false)

        layGroups = dialog.findViewById(R.id.layGroups)
        tvTip = dialog.findViewById(R.id.tvTip)
        btnAddGroup = dialog.findViewById(R.id.btnAddGroup)
        dialog.findViewById<TextView>(R.id.tvDish).text = dishName

        dialog.findViewById<TextView>(R.id.btnCancel).setOnClickListener { dialog.dismiss() }
        dialog.findViewById<TextView>(R.id.btnSave).setOnClickListener { save() }
        btnAddGroup.setOnClickListener {
            // The limit of 10 is checked before adding. A new group starts with one blank value
            // marked default, so the group has a default from the start.
            if (groups.size >= 10) {
                tip("最多 10 个规格组"); return@setOnClickListener
            }
            groups.add(EditGroup("", mutableListOf(EditValue("", 0.0, true))))
            render()
        }

        dialog.show()
        // Loading starts after the dialog is visible. The callback returns early if the user has
        // already closed it.
        load()
    }

    private fun load() {
        Api.getSpecs(productId) { data, err ->
            if (!dialog.isShowing) return@getSpecs
            // A load failure shows the error and closes the dialog, so specs are never edited from
            // a partial state.
            if (err != null) {
                tip(err); dialog.dismiss(); return@getSpecs
            }
            groups.clear()
            data?.groups?.forEach { g ->
                val eg = EditGroup(g.name, ArrayList())
                g.values.forEach { v ->
                    eg.values.add(EditValue(v.name, v.price, v.default == 1))
                }
                // 组内没有默认值时取第一个为默认
                if (eg.values.isNotEmpty() && eg.values.none { it.isDefault }) {
                    eg.values[0].isDefault = true
                }
                groups.add(eg)
            }
            // This is set before the placeholder is added, so an empty product does not count as
            // having specs and saving empty later needs no confirmation.
            hadSpecs = groups.isNotEmpty()
            if (groups.isEmpty()) {
                // Adds a placeholder group so there is always a row to type into. save skips it
                // while it stays blank.
                groups.add(EditGroup("", mutableListOf(EditValue("", 0.0, true))))
            }
            render()
        }
    }

    private fun render() {
        // Text watchers write edits into EditGroup and EditValue as they are typed, so rebuilding
        // from groups keeps what was entered.
        layGroups.removeAllViews()
        tvTip.text = "共 ${groups.size} 个规格组 · 组内单选 · 加价填金额，可填负数"
        btnAddGroup.visibility = View.VISIBLE
        // Each group's index is captured in its delete handler. It stays correct because every
        // change calls render again.
        groups.forEachIndexed { gi, g -> layGroups.addView(buildGroup(gi, g)) }
    }

    /** 一个规格组：标题 + 组内值列表 + 加值行 */
    private fun buildGroup(gi: Int, g: EditGroup): View {
        val v = LayoutInflater.from(context).inflate(R.layout.item_spec_group, layGroups, false)
        val etName = v.findViewById<EditText>(R.id.etGroupName)
        val layValues = v.findViewById<LinearLayout>(R.id.layValues)
        etName.setText(g.name)
        etName.addTextChangedListener(object : SimpleWatcher() {
            override fun afterTextChanged(s: Editable?) {
                g.name = s?.toString() ?: ""
            }
        })

        // Cleared here because buildValue appends to it, which keeps defaultViews aligned with
        // values by index.
        g.defaultViews.clear()
        g.values.forEachIndexed { vi, ev -> layValues.addView(buildValue(g, vi, ev)) }

        v.findViewById<TextView>(R.id.btnAddValue).setOnClickListener {
            if (g.values.size >= 20) {
                tip("单个规格组最多 20 个规格值"); return@setOnClickListener
            }
            // A new value is default only when the group has no values.
            g.values.add(EditValue("", 0.0, g.values.isEmpty()))
            render()
        }
        v.findViewById<TextView>(R.id.btnDelGroup).setOnClickListener {
            // gi comes from the last render. Removing the last group puts a blank one back in its
            // place.
            groups.removeAt(gi)
            if (groups.isEmpty()) groups.add(
                EditGroup("", mutableListOf(EditValue("", 0.0, true)))
            )
            render()
        }
        return v
    }

    /** 一行规格值：名称 · 加价 · 「默认」单选 · 删除 */
    private fun buildValue(g: EditGroup, vi: Int, ev: EditValue): View {
        val v = LayoutInflater.from(context).inflate(R.layout.item_spec_value, layGroups, false)
        val etName = v.findViewById<EditText>(R.id.etName)
        val etPrice = v.findViewById<EditText>(R.id.etPrice)
        val tvDefault = v.findViewById<TextView>(R.id.tvDefault)

        etName.setText(ev.name)
        etName.addTextChangedListener(object : SimpleWatcher() {
            override fun afterTextChanged(s: Editable?) {
                ev.name = s?.toString() ?: ""
            }
        })
        // 0 价预填空，不带出 "0.0"
        etPrice.setText(if (ev.price == 0.0) "" else fmt(ev.price))
        // Text that does not parse, such as "-" or "1.2.3", stores 0.0. An entry of "-3" stores
        // -3.0.
        etPrice.addTextChangedListener(object : SimpleWatcher() {
            override fun afterTextChanged(s: Editable?) {
                ev.price = s?.toString()?.trim()?.toDoubleOrNull() ?: 0.0
            }
        })

        // Views are added in the same order as values, so the index i in the click handler below
        // matches values[i].
        g.defaultViews.add(tvDefault)
        paintDefault(tvDefault, ev)
        tvDefault.setOnClickListener {
            // 组内默认互斥
            g.values.forEach { it.isDefault = false }
            // Clearing every flag first and then setting this one leaves exactly one default in
            // the group.
            ev.isDefault = true
            // Only the default buttons are repainted here, with no full render, so the text fields
            // keep their focus. getOrNull skips any view that has no matching value.
            g.defaultViews.forEachIndexed { i, tv ->
                g.values.getOrNull(i)?.let { paintDefault(tv, it) }
            }
        }
        v.findViewById<TextView>(R.id.tvDel).setOnClickListener {
            // At least one value stays in each group, so values[0] below always exists.
            if (g.values.size <= 1) {
                tip("至少保留一个规格值"); return@setOnClickListener
            }
            g.values.removeAt(vi)
            // If the removed value was the default, the first value left takes over.
            if (g.values.none { it.isDefault }) g.values[0].isDefault = true
            render()
        }
        return v
    }

    private fun paintDefault(tv: TextView, ev: EditValue) {
        tv.setBackgroundResource(
            if (ev.isDefault) R.drawable.bg_note_btn_on else R.drawable.bg_note_btn
        )
        tv.setTextColor(if (ev.isDefault) 0xFFF97316.toInt() else 0xFF6B7280.toInt())
    }

    /** 收集 → 校验 → 保存 */
    private fun save() {
        // 收集有效组：组名或任一非空规格值才算填了
        val payload = ArrayList<Map<String, Any>>()
        // The first invalid group stops the save with a message, and nothing is sent.
        for (g in groups) {
            val gName = g.name.trim()
            // Values with a blank name are dropped even when a price was entered.
            val values = g.values.filter { it.name.trim().isNotEmpty() }
            // A group with neither a name nor a named value is skipped without a message.
            if (gName.isEmpty() && values.isEmpty()) continue
            if (gName.isEmpty()) {
                tip("请填写规格组名"); return
            }
            if (values.isEmpty()) {
                tip("「$gName」至少填一个规格值"); return
            }
            // A blank default was dropped above, so the first kept value goes as the default.
            val noDefault = values.none { it.isDefault }
            payload.add(
                mapOf(
                    "name" to gName,
                    "values" to values.map {
                        // Example: with values A and B and the default on a blank third value,
                        // noDefault is true, so A is sent with default 1 and B with 0.
                        mapOf(
                            "name" to it.name.trim(),
                            "price" to it.price,
                            "default" to if (it.isDefault || (noDefault && it === values[0])) 1 else 0,
                        )
                    },
                )
            )
        }

        // The confirmation only appears when specs existed before. An empty payload for a product
        // that never had specs is sent straight away.
        if (payload.isEmpty() && hadSpecs) {
            // 清空 → 二次确认
            AlertDialog.Builder(context)
                .setMessage("清空后点单台点「$dishName」时不再弹规格选择，确定清空吗？")
                .setNegativeButton("取消", null)
                .setPositiveButton("清空") { _, _ -> doSave(payload) }
                .show()
            // Returns so that only the confirm button calls doSave.
            return
        }
        doSave(payload)
    }

    private fun doSave(payload: ArrayList<Map<String, Any>>) {
        // On error the dialog stays open with the edits intact, so the user can save again.
        Api.saveSpecs(productId, payload) { _, err ->
            if (err != null) {
                tip(err); return@saveSpecs
            }
            dialog.dismiss()
            // The message counts the groups actually sent, after blank ones were skipped.
            onSaved(if (payload.isEmpty()) "已清空规格" else "已保存 ${payload.size} 个规格组")
        }
    }

    private fun tip(msg: String) = Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()

    /** 125.00 → "125"；125.5 → "125.5"（不带无意义小数尾零） */
    private fun fmt(p: Double): String {
        // Rounds to two decimals first, so 12.30 gives "12.30" and then "12.3", and 0.004 gives
        // "0.00" and then "0". A dot is used in every locale, so the field parses back.
        val s = String.format(java.util.Locale.US, "%.2f", p)
        // Example: -2.50 gives "-2.50", then "-2.5". 125.00 gives "125.", then "125".
        return s.trimEnd('0').trimEnd('.')
    }

    /** 编辑中的规格组：组名 + 规格值；defaultViews 与 values 按下标一一对应（每次 render 重建） */
    private class EditGroup(var name: String, val values: MutableList<EditValue>) {
        /**
         * Filled only by buildValue and cleared at the start of each buildGroup.
         */
        val defaultViews: MutableList<TextView> = ArrayList()
    }

    /** 编辑中的规格值：名称 · 加价 · 是否组内默认 */
    private class EditValue(var name: String, var price: Double, var isDefault: Boolean)

    /**
     * Empty bodies for the other two callbacks, so each watcher above only overrides
     * afterTextChanged.
     */
    private abstract class SimpleWatcher : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    }
}
