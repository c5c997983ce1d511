/*
 * Builds the member dialogs entirely in code: opening a card with an optional first top-up,
 * topping up a balance, and showing a member's profile with the balance log. Each public entry
 * builds a vertical body from the small mk* helpers. mkDialogView wraps that body and show
 * displays it, keeping at most one dialog in the shared current field by closing any earlier one
 * first. Confirm buttons validate input, then call Api with loading turned on. The callback turns
 * loading off, then either toasts the error and leaves the dialog open, or dismisses it, toasts
 * and runs onDone.
 */
package com.elleto.dcpos.ui

import android.app.AlertDialog
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.text.InputType
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.elleto.dcpos.R
import com.elleto.dcpos.api.Api
import com.elleto.dcpos.api.MemberInfo

/**
 * 会员相关纯 Android 对话框：
 * - 办理 / 开卡（含首充金额）
 * - 充值
 * - 会员详情（档位 / 累计 / 流水）
 *
 * onDone 用于刷新父层。
 */
object MemberDialogs {

    /**
     * The only dialog this object tracks; show replaces it and dismiss clears it, so dismiss
     * closes whichever dialog show opened last.
     */
    private var current: AlertDialog? = null

    /**
     * Converts dp to pixels and truncates the result; at density 1.5, 14dp gives 21 px.
     */
    private fun dp(ctx: Context, v: Float): Int = (v * ctx.resources.displayMetrics.density).toInt()
    /**
     * Rounds to two decimals through String.format: 12.5 gives "12.50" and 3.456 gives "3.46".
     */
    fun money(v: Double): String = String.format("%.2f", v)

    private fun bg(color: Int, radius: Float): GradientDrawable =
        GradientDrawable().apply { setColor(color); cornerRadius = radius }

    private fun mkTitle(ctx: Context, text: String): TextView = TextView(ctx).apply {
        this.text = text
        setTextColor(ContextCompat.getColor(ctx, R.color.text_main))
        textSize = 17f
        setTypeface(typeface, Typeface.BOLD)
    }

    private fun mkInput(ctx: Context, hint: String, digits: Boolean = false): EditText = EditText(ctx).apply {
        this.hint = hint
        setHintTextColor(ContextCompat.getColor(ctx, R.color.text_hint))
        setTextColor(ContextCompat.getColor(ctx, R.color.text_main))
        textSize = 14f
        setPadding(dp(ctx, 14f), 0, dp(ctx, 14f), 0)
        background = bg(Color.WHITE, dp(ctx, 10f).toFloat())
        minimumHeight = dp(ctx, 42f)
        inputType = if (digits) InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
        else InputType.TYPE_CLASS_TEXT
    }

    private fun mkLabel(ctx: Context, text: String): TextView = TextView(ctx).apply {
        this.text = text
        setTextColor(ContextCompat.getColor(ctx, R.color.text_sub))
        textSize = 13f
        setPadding(0, dp(ctx, 10f), 0, dp(ctx, 4f))
    }

    private fun mkRow(ctx: Context): LinearLayout = LinearLayout(ctx).apply {
        orientation = LinearLayout.HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
    }

    // 简易选择条（性别 / 渠道）
    private fun mkChip(ctx: Context, text: String): TextView = TextView(ctx).apply {
        this.text = text
        textSize = 13f
        gravity = Gravity.CENTER
        setPadding(dp(ctx, 18f), dp(ctx, 7f), dp(ctx, 18f), dp(ctx, 7f))
        // Gives single-choice behaviour. The click resets every sibling TextView to the unselected
        // look and clears its tag, then marks this chip with tag true, which selectedChip reads.
        // Spacer Views in the row fail the TextView cast and are skipped.
        setOnClickListener {
            val parent = (this.parent as? ViewGroup) ?: return@setOnClickListener
            for (i in 0 until parent.childCount) {
                val c = parent.getChildAt(i) as? TextView ?: continue
                if (c === this) continue
                c.setBackgroundResource(R.drawable.bg_chip_line)
                c.setTextColor(ContextCompat.getColor(ctx, R.color.text_sub))
                c.tag = null
            }
            setBackgroundResource(R.drawable.bg_chip_soft)
            setTextColor(ContextCompat.getColor(ctx, R.color.primary))
            tag = true
        }
    }

    private fun mkChipRow(ctx: Context, texts: List<String>): LinearLayout = mkRow(ctx).apply {
        texts.forEachIndexed { i, t ->
            val chip = mkChip(ctx, t)
            if (i > 0) chip.setPadding(dp(ctx, 18f), dp(ctx, 7f), dp(ctx, 18f), dp(ctx, 7f))
            // The first chip only looks selected and gets no tag, so selectedChip falls back to it
            // until the user taps another chip.
            if (i == 0) {
                chip.setBackgroundResource(R.drawable.bg_chip_soft)
                chip.setTextColor(ContextCompat.getColor(ctx, R.color.primary))
            }
            addView(chip)
            // Adds an 8dp spacer between chips and none after the last, so two chips give three
            // children: chip, spacer, chip.
            if (i < texts.size - 1) {
                val sp = View(ctx); sp.layoutParams = LinearLayout.LayoutParams(dp(ctx, 8f), 1)
                addView(sp)
            }
        }
    }

    /**
     * Returns the tagged chip's text, else the first chip's text, else "" for a row with no chips.
     * An untouched ["男","女"] row gives "男"; after 女 is tapped it gives "女".
     */
    private fun selectedChip(row: LinearLayout): String {
        for (i in 0 until row.childCount) {
            val c = row.getChildAt(i) as? TextView ?: continue
            if (c.tag == true) return c.text.toString()
        }
        for (i in 0 until row.childCount) {
            val c = row.getChildAt(i) as? TextView ?: continue
            return c.text.toString()
        }
        return ""
    }

    /**
     * Wraps the body in a scrollable card with 20dp padding on every side and a 420dp minimum
     * width, while show sizes the window itself to 440dp.
     */
    private fun mkDialogView(ctx: Context, body: View): View {
        val sv = ScrollView(ctx).apply {
            isFillViewport = true
            setBackgroundResource(R.drawable.bg_card)
            val p = dp(ctx, 20f)
            val wrap = LinearLayout(ctx).apply {
                orientation = LinearLayout.VERTICAL
                setPadding(p, p, p, p)
            }
            wrap.addView(body)
            addView(wrap)
        }
        sv.minimumWidth = dp(ctx, 420f)
        return sv
    }

    // ---- 办理开卡 ----

    fun edit(ctx: Context, onDone: () -> Unit) {
        // These lateinit locals are assigned while the body is built and are only read later
        // inside the confirm lambda, after the dialog is shown.
        lateinit var phone: EditText
        lateinit var name: EditText
        lateinit var birth: EditText
        lateinit var initial: EditText
        lateinit var sexChips: LinearLayout

        val body = LinearLayout(ctx).apply {
            orientation = LinearLayout.VERTICAL
            addView(mkTitle(ctx, "办理会员"))

            phone = mkInput(ctx, "手机号（必填）", true); addView(mkLabel(ctx, "手机号")); addView(phone)

            name = mkInput(ctx, "姓名（选填）"); addView(mkLabel(ctx, "姓名")); addView(name)

            addView(mkLabel(ctx, "性别"))
            sexChips = mkChipRow(ctx, listOf("男", "女"))
            addView(sexChips)

            birth = mkInput(ctx, "生日（选填，如 1990-01-01）"); addView(mkLabel(ctx, "生日")); addView(birth)

            initial = mkInput(ctx, "首充金额，0 表示只建档不储值", true); addView(mkLabel(ctx, "首充金额")); addView(initial)

            val preview = TextView(ctx).apply {
                text = "充值后余额 ¥0.00"
                setTextColor(ContextCompat.getColor(ctx, R.color.primary))
                textSize = 14f
                setPadding(0, dp(ctx, 8f), 0, 0)
            }
            addView(preview)
            // The preview shows just the typed amount because a new member starts from zero;
            // unparsable text such as "." shows ¥0.00.
            initial.addTextChangedListener(object : android.text.TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: android.text.Editable?) {
                    val v = s.toString().toDoubleOrNull() ?: 0.0
                    preview.text = "充值后余额 ¥" + money(v)
                }
            })

            addView(btnBar(ctx, cancel = "取消", ok = "确定开卡") {
                val p = phone.text.toString().trim()
                // validatePhone returns an error message or null; any message stops here and keeps
                // the dialog open.
                val phoneErr = Api.validatePhone(p)
                if (phoneErr != null) { toast(ctx, phoneErr); return@btnBar }
                // An empty or unparsable amount counts as 0.0, which passes and creates the member
                // without stored value; -1 or 10000 are rejected.
                val v = initial.text.toString().trim().toDoubleOrNull() ?: 0.0
                if (v < 0 || v > 9999.99) { toast(ctx, "首充金额需在 0~9999.99 之间"); return@btnBar }
                val n = name.text.toString().trim()
                val sex = selectedChip(sexChips)
                val b = birth.text.toString().trim()
                doSave(ctx, p, n, sex, b, v, onDone)
            })
        }
        show(ctx, "办理会员", body)
    }

    /**
     * Loading is shown while the request runs. On error the message is toasted and the dialog
     * stays open for correction. On success the dialog is dismissed and the toast names the member
     * by name, or by masked phone when the name is empty. Finally onDone lets the caller refresh.
     */
    private fun doSave(ctx: Context, phone: String, name: String, sex: String, birthday: String, amount: Double, onDone: () -> Unit) {
        loading(ctx, true)
        Api.saveMember(phone, name, sex, birthday, amount) { res, err ->
            loading(ctx, false)
            if (err != null) { toast(ctx, err); return@saveMember }
            dismiss(ctx)
            val tip = if (res != null) {
                val who = if (res.name.isEmpty()) res.maskedPhone else res.name
                "会员「$who」开卡成功"
            } else "开卡成功"
            toast(ctx, tip)
            onDone()
        }
    }

    // ---- 充值 ----

    fun recharge(ctx: Context, m: MemberInfo, onDone: () -> Unit) {
        lateinit var input: EditText
        lateinit var payChips: LinearLayout

        val body = LinearLayout(ctx).apply {
            orientation = LinearLayout.VERTICAL
            // All three dialogs use the same fallback: the masked phone when the name is empty.
            val who = if (m.name.isEmpty()) m.maskedPhone else m.name
            addView(mkTitle(ctx, "充值 · $who（余额 ¥${money(m.balance)}）"))

            input = mkInput(ctx, "充值金额", true); addView(mkLabel(ctx, "充值金额")); addView(input)

            val preview = TextView(ctx).apply {
                text = "充值后余额 ¥" + money(m.balance)
                setTextColor(ContextCompat.getColor(ctx, R.color.primary))
                textSize = 14f
                setPadding(0, dp(ctx, 8f), 0, 0)
            }
            addView(preview)
            input.addTextChangedListener(object : android.text.TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                // The preview adds the typed amount to the balance known when the dialog opened: a
                // balance of 20.00 and input "15.5" show ¥35.50.
                override fun afterTextChanged(s: android.text.Editable?) {
                    val v = s.toString().toDoubleOrNull() ?: 0.0
                    preview.text = "充值后余额 ¥" + money(m.balance + v)
                }
            })

            addView(mkLabel(ctx, "收款渠道"))
            // Channels come from Api.rechargeChannels, and the first one is the default until
            // another is tapped.
            payChips = mkChipRow(ctx, Api.rechargeChannels)
            addView(payChips)

            addView(btnBar(ctx, cancel = "取消", ok = "确认充值") {
                // Empty or unparsable text becomes 0.0 and is rejected by the <= 0 check, so
                // accepted amounts lie above 0 up to 9999.99.
                val amt = input.text.toString().trim().toDoubleOrNull() ?: 0.0
                if (amt <= 0) { toast(ctx, "请输入充值金额"); return@btnBar }
                if (amt > 9999.99) { toast(ctx, "单次充值上限 ¥9999.99"); return@btnBar }
                val pm = selectedChip(payChips)
                loading(ctx, true)
                Api.rechargeMember(m.userid, amt, pm) { res, err ->
                    loading(ctx, false)
                    if (err != null) { toast(ctx, err); return@rechargeMember }
                    dismiss(ctx)
                    // The success toast shows the before and after balances returned by Api, not
                    // the local preview.
                    val tip = if (res != null)
                        "充值成功：余额 ¥${money(res.before)} → ¥${money(res.after)}"
                    else "充值成功"
                    toast(ctx, tip)
                    onDone()
                }
            })
        }
        show(ctx, "会员充值", body)
    }

    // ---- 详情 ----

    fun detail(ctx: Context, m: MemberInfo, onDone: () -> Unit) {
        val body = LinearLayout(ctx).apply {
            orientation = LinearLayout.VERTICAL
            addView(mkTitle(ctx, "会员详情 · ${if (m.name.isEmpty()) m.maskedPhone else m.name}"))

            // The benefits line is appended only when discount is non-empty, and a missing
            // creation time shows as "-".
            val profile = TextView(ctx).apply {
                val lines = buildString {
                    append("等级：${m.level}\n")
                    append("手机：${m.maskedPhone}\n")
                    append("余额：¥${money(m.balance)}　积分：${m.points}\n")
                    append("累计消费：¥${money(m.total)}　开卡：${if (m.createTime.isEmpty()) "-" else m.createTime}\n")
                    if (m.discount.isNotEmpty()) append("权益：${m.discount}")
                }
                text = lines
                setTextColor(ContextCompat.getColor(ctx, R.color.text_main))
                textSize = 14f
                setLineSpacing(dp(ctx, 6f).toFloat(), 1.0f)
                setPadding(0, dp(ctx, 10f), 0, 0)
            }
            addView(profile)

            val rbtn = TextView(ctx).apply {
                text = "充值"
                textSize = 14f
                gravity = Gravity.CENTER
                setPadding(dp(ctx, 20f), dp(ctx, 9f), dp(ctx, 20f), dp(ctx, 9f))
                setBackgroundResource(R.drawable.bg_btn_primary)
                setTextColor(ContextCompat.getColor(ctx, R.color.text_white))
                // Opening recharge goes through show, which closes this detail dialog; onDone is
                // passed on so the caller refreshes after a successful top-up.
                setOnClickListener { recharge(ctx, m) { onDone() } }
            }
            addView(rbtn)

            addView(TextView(ctx).apply {
                text = "余额流水（近 50 条）"
                setTextColor(ContextCompat.getColor(ctx, R.color.text_main))
                textSize = 15f
                setTypeface(typeface, Typeface.BOLD)
                setPadding(0, dp(ctx, 14f), 0, dp(ctx, 2f))
            })

            val logsText = TextView(ctx).apply {
                text = "加载中…"
                setTextColor(ContextCompat.getColor(ctx, R.color.text_hint))
                textSize = 13f
                setLineSpacing(dp(ctx, 5f).toFloat(), 1.0f)
                setPadding(0, dp(ctx, 4f), 0, 0)
            }
            addView(logsText)

            // Requests page 1 with 50 entries once the body is built, and the view shows 加载中…
            // until the callback fills it. The callback writes the error message, or the empty
            // notice for a null result or empty list. Otherwise it writes one line per entry:
            // time, type, brief, signed amount and remaining balance.
            Api.memberDetail(m.userid, 1, 50) { result, err ->
                if (err != null) { logsText.text = err; return@memberDetail }
                val list = result?.list ?: emptyList()
                logsText.text = if (list.isEmpty()) "暂无流水记录"
                else list.joinToString("\n") { l ->
                    val sign = if (l.isAdd) "+" else "-"
                    "${l.createTime} ${if (l.isAdd) "充值" else "消费"}（${l.brief}） $sign¥${money(l.exchange)} → 余额 ¥${money(l.remain)}"
                }
            }

            // An empty ok text makes btnBar leave out the confirm button, so only 关闭 remains.
            addView(btnBar(ctx, cancel = "关闭", ok = "") {})
        }
        show(ctx, "会员详情", body)
    }

    // ---- 底栏按钮 ----

    private fun btnBar(ctx: Context, cancel: String, ok: String, onOk: () -> Unit): LinearLayout =
        mkRow(ctx).apply {
            // Builds a right-aligned bar in which each button appears only when its text is
            // non-empty, and the 10dp spacer appears only before a confirm button. Cancel
            // dismisses the current dialog, while confirm only runs onOk. Each onOk therefore
            // closes the dialog itself, as doSave and the recharge callback do on success.
            gravity = Gravity.END
            setPadding(0, dp(ctx, 16f), 0, 0)

            if (cancel.isNotEmpty()) {
                val btn = TextView(ctx).apply {
                    text = cancel; textSize = 14f; gravity = Gravity.CENTER
                    setPadding(dp(ctx, 20f), dp(ctx, 9f), dp(ctx, 20f), dp(ctx, 9f))
                    setBackgroundResource(R.drawable.bg_btn_ghost)
                    setTextColor(ContextCompat.getColor(ctx, R.color.text_sub))
                }
                addView(btn)
                btn.setOnClickListener { dismiss(ctx) }
            }
            if (ok.isNotEmpty()) {
                val sp = View(ctx); sp.layoutParams = LinearLayout.LayoutParams(dp(ctx, 10f), 1)
                addView(sp)
                val btn = TextView(ctx).apply {
                    text = ok; textSize = 14f; gravity = Gravity.CENTER
                    setPadding(dp(ctx, 20f), dp(ctx, 9f), dp(ctx, 20f), dp(ctx, 9f))
                    setBackgroundResource(R.drawable.bg_btn_primary)
                    setTextColor(ContextCompat.getColor(ctx, R.color.text_white))
                }
                addView(btn)
                btn.setOnClickListener { onOk() }
            }
        }

    // ---- 弹窗管理 ----

    private fun show(ctx: Context, title: String, body: View) {
        // Closing the previous dialog keeps at most one open. The back key can close the new one,
        // but touches outside it cannot. The window is set to 440dp wide with wrapped height after
        // show() is called.
        current?.dismiss()
        current = AlertDialog.Builder(ctx)
            .setView(mkDialogView(ctx, body))
            .setCancelable(true)
            .create()
            .apply { setCanceledOnTouchOutside(false) }
            .also { it.show() }
            .apply { window?.setLayout(dp(ctx, 440f), ViewGroup.LayoutParams.WRAP_CONTENT) }
    }

    /**
     * Clearing the reference means a later dismiss or show does not act on a dialog that is
     * already closed.
     */
    fun dismiss(ctx: Context) { current?.dismiss(); current = null }
    fun toast(ctx: Context, msg: String) = Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show()
    /**
     * The loading indicator works only when ctx is a BaseActivity; any other context skips it
     * silently.
     */
    fun loading(ctx: Context, on: Boolean) { (ctx as? BaseActivity)?.setLoadingVisible(on) }
}
