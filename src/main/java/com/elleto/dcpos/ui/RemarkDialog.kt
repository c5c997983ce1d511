/*
 * Edits the whole-order remark in a dialog, with a length counter and preset chips that toggle
 * words in the text. The text is treated as whitespace-separated words: words() tokenizes it,
 * toggle() adds or removes one preset and rewrites the field, and refresh() recolors the chips
 * from the current tokens. Any text change, typed or from a chip, fires the TextWatcher and calls
 * refresh(), so the chips and counter always follow the field. The result reaches the caller only
 * through onSave, from OK or Clear.
 */
package com.elleto.dcpos.ui

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.elleto.dcpos.R

/**
 * 整单备注弹窗：输入框 + 字数 + 常用备注 chip（点即加入/移出，空格分隔）。
 * 确定回调去掉首尾空白的文本；「清除」回调空串。
 */
class RemarkDialog(
    private val ctx: Context,
    private val initial: String,
    private val onSave: (String) -> Unit,
) {
    private val dialog = Dialog(ctx)
    private lateinit var etNote: EditText
    private lateinit var tvCount: TextView
    private lateinit var layPresets: LinearLayout

    fun show() {
        dialog.setContentView(R.layout.dialog_remark)
        dialog.window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setLayout(dp(600), ViewGroup.LayoutParams.WRAP_CONTENT)
            setGravity(Gravity.CENTER)
        }
        // A tap outside closes the dialog the same way as Cancel, without calling onSave.
        dialog.setCanceledOnTouchOutside(true)

        dialog.findViewById<TextView>(R.id.tvTitle).text = "整单备注"
        dialog.findViewById<TextView>(R.id.tvSub).text = "备注随下单 / 挂单一并提交给后厨"
        etNote = dialog.findViewById(R.id.etNote)
        tvCount = dialog.findViewById(R.id.tvCount)
        layPresets = dialog.findViewById(R.id.layPresets)

        etNote.setText(initial)
        // Moves the cursor to the end so typing appends to the existing remark.
        etNote.setSelection(etNote.text.length)
        layPresets.removeAllViews()
        PRESETS.forEach { word ->
            layPresets.addView(TextView(ctx).apply {
                text = word
                // The tag holds the preset word, which refresh() reads back to decide whether the
                // chip is selected.
                tag = word
                gravity = Gravity.CENTER
                textSize = 14f
                setPadding(dp(16), dp(8), dp(16), dp(8))
                setOnClickListener { toggle(word) }
            }, LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
            ).apply { marginEnd = dp(10) })
        }
        etNote.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) { refresh() }
        })
        // Runs once by hand so the counter and chips match the initial text before the first edit.
        refresh()

        dialog.findViewById<TextView>(R.id.btnClear).setOnClickListener {
            // Clearing the field before dismissal keeps the view in step with the empty string
            // passed to onSave.
            etNote.setText("")
            dialog.dismiss()
            onSave("")
        }
        dialog.findViewById<TextView>(R.id.btnCancel).setOnClickListener { dialog.dismiss() }
        dialog.findViewById<TextView>(R.id.btnOk).setOnClickListener {
            val s = etNote.text.toString().trim()
            dialog.dismiss()
            onSave(s)
        }
        dialog.show()
    }

    private fun words(): MutableList<String> =
        etNote.text.toString().trim().split(Regex("\\s+")).filter { it.isNotEmpty() }.toMutableList()

    /**
     * Matching is by whole token, so typed "打包带走" does not select the 打包 chip.
     */
    private fun toggle(word: String) {
        val w = words()
        // Removing drops every copy of the word, and adding appends at the end.
        if (word in w) w.removeAll { it == word } else w.add(word)
        // Rejoining with single spaces normalizes the text: toggling 加急 on "打包   少辣" gives "打包 少辣
        // 加急". setText then fires the watcher, which calls refresh().
        etNote.setText(w.joinToString(" "))
        etNote.setSelection(etNote.text.length)
    }

    /** 字数 + chip 选中态 */
    private fun refresh() {
        // Counts characters of the raw field, spaces included; "打包 少辣" shows 5/100.
        tvCount.text = "${etNote.text.length}/$MAX"
        val w = words()
        for (i in 0 until layPresets.childCount) {
            // Children that are not tagged TextViews are skipped, so only preset chips are
            // restyled.
            val chip = layPresets.getChildAt(i) as? TextView ?: continue
            val word = chip.tag as? String ?: continue
            val on = word in w
            chip.isSelected = on
            chip.setBackgroundResource(if (on) R.drawable.bg_chip_soft else R.drawable.bg_chip_line)
            chip.setTextColor(if (on) 0xFFF97316.toInt() else 0xFF4B5563.toInt())
        }
    }

    /**
     * Converts density-independent pixels to whole pixels, truncating; 600 at density 1.5 gives
     * 900.
     */
    private fun dp(v: Int) = (v * ctx.resources.displayMetrics.density).toInt()

    private companion object {
        // Used only as the denominator of the counter text.
        const val MAX = 100
        val PRESETS = listOf("打包", "加急", "分开上", "少辣", "不要香菜", "餐具多备")
    }
}
