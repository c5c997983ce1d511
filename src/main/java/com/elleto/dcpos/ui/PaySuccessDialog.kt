/*
 * Shows a centered payment-success dialog built from a PayResult: amounts are formatted to two
 * decimals, change is clamped to zero and colored by sign, and the table and order number are
 * joined into one line. Call show() to inflate the layout and wire the buttons. The close button,
 * the two navigation buttons and back-press cancel all pass through the shared done flag. As a
 * result, the dialog is dismissed once and at most one navigation callback runs.
 */
package com.elleto.dcpos.ui

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.WindowManager
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.elleto.dcpos.R

/**
 * 收款成功弹层：居中展示 收款/方式/实收/找零 与桌号、单号，并提供关闭、看订单、返回桌台三个出口。
 */
class PaySuccessDialog(
    private val ctx: Context,
    private val result: PayResult,
    private val onGoOrder: () -> Unit,
    private val onGoTables: () -> Unit,
    private val tablesLabel: String = "返回桌台",
) {
    data class PayResult(
        val amount: Double,   // 应收
        val paid: Double,     // 实收
        val change: Double,   // 找零
        val method: String,   // 收款方式
        val table: String,    // 桌号（空串时不显示）
        val code: String,     // 单号（空串时不显示）
    )

    private val dialog = Dialog(ctx)
    /**
     * Set by the first exit path. Any later click or cancel returns early, so repeated taps cannot
     * fire onGoOrder or onGoTables twice.
     */
    private var done = false

    fun show() {
        dialog.setContentView(R.layout.dialog_pay_success)
        dialog.window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT)
            setGravity(Gravity.CENTER)
        }
        dialog.setCanceledOnTouchOutside(false)

        dialog.findViewById<TextView>(R.id.tvAmount).text = "￥${money(result.amount)}"
        dialog.findViewById<TextView>(R.id.tvMethod).text = result.method
        dialog.findViewById<TextView>(R.id.tvPaid).text = "￥${money(result.paid)}"
        val tvChange = dialog.findViewById<TextView>(R.id.tvChange)
        // Zero or negative change shows ￥0.00 in the hint color; for example, change -3.5 gives
        // "0.00". Only positive change is shown in green.
        tvChange.text = "￥${money(if (result.change > 0) result.change else 0.0)}"
        tvChange.setTextColor(
            ContextCompat.getColor(ctx, if (result.change > 0) R.color.green else R.color.text_hint),
        )
        // For example, table "A3" with an empty code gives "A3". If both are empty, the text is
        // blank.
        val loc = buildList {
            if (result.table.isNotEmpty()) add(result.table)
            if (result.code.isNotEmpty()) add("单号 ${result.code}")
        }
        dialog.findViewById<TextView>(R.id.tvTable).text = loc.joinToString(" · ")

        dialog.findViewById<TextView>(R.id.btnClose).setOnClickListener { close() }
        dialog.findViewById<TextView>(R.id.btnOrder).setOnClickListener { finish(onGoOrder) }
        val btnTables = dialog.findViewById<TextView>(R.id.btnTables)
        btnTables.text = tablesLabel
        btnTables.setOnClickListener { finish(onGoTables) }
        dialog.setOnCancelListener { close() }
        dialog.show()
    }

    /**
     * Uses the default locale, so the decimal separator can vary. For example, 3.5 gives "3.50".
     */
    private fun money(v: Double) = "%.2f".format(v)

    private fun finish(next: () -> Unit) {
        if (done) return
        done = true
        // The dialog is dismissed before the callback runs, so navigation happens after it is
        // gone.
        dialog.dismiss()
        next()
    }

    private fun close() {
        if (done) return
        done = true
        dialog.dismiss()
    }
}
