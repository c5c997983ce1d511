/*
 * Shows a modal dialog that creates a dish when no DishRow is given, or edits the given one.
 * show() sets the layout and sizes the window, then bind() fills the fields from the dish and
 * wires the buttons. Category and sales status live in the mutable fields classId and status. The
 * single-choice pickers change those fields and then refresh their labels. save() validates the
 * text fields and classId, sends everything through Api.saveDish, and on success dismisses the
 * dialog and passes a message to onDone.
 */
package com.elleto.dcpos.ui

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import com.elleto.dcpos.R
import com.elleto.dcpos.api.Api
import com.elleto.dcpos.api.ClassItem
import com.elleto.dcpos.api.DishRow

/**
 * 菜品新增 / 编辑弹窗。
 * [dish] 为 null 表示新增；否则编辑该菜品。
 *
 * @param classes   目录里的分类，供「所属分类」选择；新增默认选第一个。
 * @param onDone    保存成功后回调，传入提示文案。
 */
class DishEditDialog(
    context: Context,
    private val classes: List<ClassItem>,
    private val dish: DishRow?,
    private val onDone: (msg: String) -> Unit
) {
    private val dialog = Dialog(context)
    private var status = dish?.status ?: "on"      // "on" / "soldout" / "off"
    /**
     * With an empty class list this falls back to 0, which save() rejects, so the user is told to
     * pick a category.
     */
    private var classId = dish?.classId ?: (classes.firstOrNull()?.classId ?: 0)

    private val isNew get() = dish == null

    fun show() {
        dialog.setContentView(R.layout.dialog_dish_edit)
        dialog.window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // 560 dp is converted to pixels; at density 2.0 the window is 1120 px wide.
            val px = (560 * dialog.context.resources.displayMetrics.density).toInt()
            setLayout(px, WindowManager.LayoutParams.WRAP_CONTENT)
            addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
            setGravity(android.view.Gravity.CENTER)
        }
        // bind() must run after setContentView, because every findViewById call searches that
        // content view.
        bind()
        dialog.show()
    }

    private fun bind() {
        // If the title view is missing, bind() stops here and no other field is filled or wired.
        val tvTitle = dialog.findViewById<TextView>(R.id.tvTitle) ?: return
        tvTitle.text = if (isNew) "新增菜品" else "编辑菜品"
        dialog.findViewById<TextView>(R.id.tvSub).text =
            if (isNew) "填写后立即生效" else "ID ${dish?.id} · 今日已售 ${dish?.soldToday ?: 0} 份"
        dialog.findViewById<TextView>(R.id.tvSoldTip).text =
            if (isNew) "" else "今日已售 ${dish?.soldToday ?: 0} 份"

        val etName = dialog.findViewById<EditText>(R.id.etName)
        val etPrice = dialog.findViewById<EditText>(R.id.etPrice)
        val etBrief = dialog.findViewById<EditText>(R.id.etBrief)
        etName.setText(dish?.name ?: "")
        // Existing prices are shown with two decimals, so 12.5 appears as "12.50".
        etPrice.setText(dish?.let { "%.2f".format(it.price) } ?: "")
        etBrief.setText(dish?.brief ?: "")

        syncCatLabel(dialog.findViewById(R.id.tvCatSelect))
        syncStatusLabel(dialog.findViewById(R.id.tvStatusSelect))

        dialog.findViewById<View>(R.id.btnClose).setOnClickListener { dialog.dismiss() }
        dialog.findViewById<View>(R.id.btnCancel).setOnClickListener { dialog.dismiss() }

        // 所属分类：弹单选列表。
        dialog.findViewById<View>(R.id.tvCatSelect).setOnClickListener { pickCategory() }
        // 销售状态：弹单选列表。
        dialog.findViewById<View>(R.id.tvStatusSelect).setOnClickListener { pickStatus() }

        dialog.findViewById<View>(R.id.btnSave).setOnClickListener { save(etName, etPrice, etBrief) }
    }

    private fun pickCategory() {
        if (classes.isEmpty()) { toast("暂无分类，请先在后台新增菜品分类"); return }
        val labels = classes.map { it.className }.toTypedArray()
        // When classId matches no class, indexOfFirst returns -1 and the first row is pre-checked
        // instead. classId itself only changes when a row is tapped.
        val checked = classes.indexOfFirst { it.classId == classId }.coerceAtLeast(0)
        android.app.AlertDialog.Builder(dialog.context)
            .setTitle("选择分类")
            .setSingleChoiceItems(labels, checked) { d, which ->
                classId = classes[which].classId
                syncCatLabel(dialog.findViewById(R.id.tvCatSelect))
                d.dismiss()
            }
            .setNegativeButton("取消", null)
            .show()
    }

    private fun pickStatus() {
        val opts = arrayOf(
            "on" to "在售 · 正常点单",
            "soldout" to "已估清 · 今日售完，仍展示但不可点",
            "off" to "已下架 · 不在点单台展示"
        )
        val labels = opts.map { it.second }.toTypedArray()
        // An unknown status also pre-checks the first option ("on"), while status keeps its old
        // value until a choice is made.
        val checked = opts.indexOfFirst { it.first == status }.coerceAtLeast(0)
        android.app.AlertDialog.Builder(dialog.context)
            .setTitle("销售状态")
            .setSingleChoiceItems(labels, checked) { d, which ->
                status = opts[which].first
                syncStatusLabel(dialog.findViewById(R.id.tvStatusSelect))
                d.dismiss()
            }
            .setNegativeButton("取消", null)
            .show()
    }

    private fun syncCatLabel(tv: TextView?) {
        tv ?: return
        // When no class has this id (for example 0), the placeholder label is shown.
        tv.text = classes.firstOrNull { it.classId == classId }?.className ?: "请选择"
    }

    private fun syncStatusLabel(tv: TextView?) {
        tv ?: return
        tv.text = when (status) {
            "soldout" -> "已估清 · 今日售完，仍展示但不可点"
            "off" -> "已下架 · 不在点单台展示"
            else -> "在售 · 正常点单"
        }
    }

    /** 校验通过才发请求；失败项就地提示。 */
    private fun save(etName: EditText, etPrice: EditText, etBrief: EditText) {
        val name = etName.text.toString().trim()
        val priceRaw = etPrice.text.toString().trim()
        val nameErr = dialog.findViewById<TextView>(R.id.tvNameErr)
        val priceErr = dialog.findViewById<TextView>(R.id.tvPriceErr)

        var ok = true
        // Every check runs before the early return, so all invalid fields show their errors at
        // once. A name longer than 20 characters is rejected.
        if (name.isEmpty()) { showErr(nameErr, "请输入菜品名称"); ok = false } else if (name.length > 20) { showErr(nameErr, "菜品名称不能超过 20 个字"); ok = false } else showErr(nameErr, null)

        val price = priceRaw.toDoubleOrNull()
        // Input "abc" parses to null and "-1" is negative, so both get the same error. "100000"
        // passes this check and fails the upper bound instead.
        if (priceRaw.isEmpty() || price == null || price < 0) { showErr(priceErr, "请输入正确的单价"); ok = false }
        else if (price > 99999) { showErr(priceErr, "单价不能超过 99999"); ok = false }
        else showErr(priceErr, null)

        if (classId <= 0) { toast("请选择所属分类"); ok = false }
        if (!ok) return

        val btnSave = dialog.findViewById<View>(R.id.btnSave)
        // The button stays disabled while the request is in flight and is re-enabled in the
        // callback whether the request succeeded or failed.
        btnSave.isEnabled = false
        Api.saveDish(
            if (isNew) 0 else dish?.id ?: 0,
            name,
            classId,
            "%.2f".format(price),
            etBrief.text.toString().trim(),
            status
        ) { _, err ->
            btnSave.isEnabled = true
            // On error the dialog stays open with the entered values, so the user can retry.
            if (err != null) { toast(err); return@saveDish }
            dialog.dismiss()
            onDone(if (isNew) "已新增「$name」" else "已保存「$name」")
        }
    }

    private fun showErr(tv: TextView?, msg: String?) {
        tv ?: return
        // A null message hides the error view entirely (GONE), so it takes up no layout space.
        if (msg == null) tv.visibility = View.GONE else { tv.text = msg; tv.visibility = View.VISIBLE }
    }

    private fun toast(msg: String) = Toast.makeText(dialog.context, msg, Toast.LENGTH_SHORT).show()
}
