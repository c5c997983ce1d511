/*
 * Lets staff list, add, edit and delete business shifts, each with a time range, a cross-day flag,
 * weekdays, a status, a default flag and a sort value. reload fetches the shifts through
 * Api.scheduleList and stores the rows plus the current and default ids in activity fields, and
 * the inner ShiftAdapter reads those same fields when binding rows. Edit and delete taps on a row
 * come back to the activity through callbacks. ShiftEditDialog builds its form in code and saves
 * through Api.saveSchedule, then calls its onSaved hook, which the activity sets to reload. A
 * successful delete also ends in reload, so the list is always redrawn from the server's latest
 * answer.
 */
package com.elleto.dcpos.ui

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.text.InputType
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elleto.dcpos.R
import com.elleto.dcpos.api.Api
import com.elleto.dcpos.api.ScheduleRow

/**
 * 班次管理 —— 营业班次增删改查
 *   - 新增/编辑：班次名称 + 开始/结束时间 + 跨天 + 生效星期 + 状态 + 默认班次 + 排序
 *   - 删除：若被订单引用，服务端返回错误
 */
class ShiftManageActivity : BaseActivity() {

    /**
     * Created in onCreate before the first reload, because reload's callback calls
     * notifyDataSetChanged on it.
     */
    private lateinit var adapter: ShiftAdapter
    /**
     * Shared with ShiftAdapter, an inner class that reads this field directly for its item count
     * and rows, so it must be reassigned before the adapter is notified.
     */
    private var list = listOf<ScheduleRow>()
    /**
     * Id of the shift reported as currently in effect; only used to build the hint line.
     */
    private var currentId = 0
    /**
     * Id of the default shift; the adapter shows the default badge only on the row whose id
     * matches it.
     */
    private var defaultId = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_shift_manage)

        findViewById<TextView>(R.id.btnBack).setOnClickListener { finish() }
        findViewById<TextView>(R.id.btnAdd).setOnClickListener { showEditDialog(null) }

        val rv = findViewById<RecyclerView>(R.id.rvList)
        rv.layoutManager = LinearLayoutManager(this)
        adapter = ShiftAdapter(
            onEdit = { showEditDialog(it) },
            onDelete = { doDelete(it) }
        )
        rv.adapter = adapter
        reload()
    }

    /**
     * Public so other code can refresh the screen; each call replaces all three fields with the
     * server's answer.
     */
    fun reload() {
        showLoading(true)
        Api.scheduleList { data, e ->
            showLoading(false)
            // On error the old list stays on screen; a null result with no error changes nothing
            // either.
            if (e != null) { toast(e); return@scheduleList }
            if (data == null) return@scheduleList
            list = data.list
            currentId = data.currentId
            defaultId = data.defaultId
            // A full refresh, since the whole list is replaced rather than patched.
            adapter.notifyDataSetChanged()
            // The current shift's name is looked up by id in the new list; if currentId matches no
            // row, for example 0 with shifts 1 and 2, the hint reads 未排班 with a count of 2.
            findViewById<TextView>(R.id.tvHint).text =
                "当前生效：${data.list.find { it.id == data.currentId }?.name ?: "未排班"} · 共 ${data.list.size} 个班次"
            findViewById<TextView>(R.id.tvEmpty).visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
        }
    }

    /**
     * The server is asked to delete only after the user confirms, and rows still referenced by
     * orders are refused there.
     */
    private fun doDelete(s: ScheduleRow) {
        confirm("确定删除班次「${s.name}」吗？已被订单引用的班次会被服务端拒绝。") {
            showLoading(true)
            Api.delSchedule(s.id) { _, e ->
                showLoading(false)
                if (e != null) { toast(e); return@delSchedule }
                toast("班次「${s.name}」已删除")
                // Reloads rather than removing the row locally, so the count, hint and default
                // badge also update.
                reload()
            }
        }
    }

    /**
     * Passing null opens the dialog in create mode and passing a row opens it filled in for
     * editing; either way a successful save reloads the list.
     */
    private fun showEditDialog(old: ScheduleRow?) {
        val d = ShiftEditDialog(this, old)
        d.onSaved = { reload() }
        d.show()
    }

    /**
     * Maps weekday numbers 1 to 7 onto Monday through Sunday characters and returns any other text
     * unchanged, so "1,7" shows as 星期一、日 and " 2" with a space stays " 2".
     */
    fun weekCn(n: String): String = when (n) {
        "1" -> "一"; "2" -> "二"; "3" -> "三"; "4" -> "四"; "5" -> "五"; "6" -> "六"; "7" -> "日"
        else -> n
    }

    // ---------- 删除 / 编辑 Adapter ----------
    inner class ShiftAdapter(
        private val onEdit: (ScheduleRow) -> Unit,
        private val onDelete: (ScheduleRow) -> Unit
    ) : RecyclerView.Adapter<ShiftAdapter.VH>() {
        inner class VH(v: View) : RecyclerView.ViewHolder(v)
        override fun onCreateViewHolder(p: ViewGroup, vt: Int): VH =
            VH(LayoutInflater.from(p.context).inflate(R.layout.item_shift, p, false))
        override fun getItemCount() = list.size
        /**
         * Rebinds every view and both click listeners on each call, since recycled holders still
         * carry the previous row's values.
         */
        override fun onBindViewHolder(h: VH, pos: Int) {
            val s = list[pos]
            h.itemView.findViewById<TextView>(R.id.tvName).text = s.name
            // A non-empty text from the server wins; otherwise the range is built from the times,
            // e.g. 22:00 - 06:00（跨天） when crossDay is 1.
            h.itemView.findViewById<TextView>(R.id.tvTime).text = s.text.ifEmpty { "${s.startTime} - ${s.endTime}${if (s.crossDay == 1) "（跨天）" else ""}" }
            h.itemView.findViewById<TextView>(R.id.tvWeek).text =
                if (s.weeks.isBlank()) "每天" else "星期" + s.weeks.split(",").joinToString("、") { weekCn(it) }
            h.itemView.findViewById<TextView>(R.id.tvDefault).visibility =
                if (s.id == defaultId) View.VISIBLE else View.GONE
            val st = h.itemView.findViewById<TextView>(R.id.tvStatus)
            // Only status 1 counts as enabled; any other value is drawn as disabled.
            if (s.status == 1) {
                st.setBackgroundResource(R.drawable.bg_chip_soft)
                st.setTextColor(ContextCompat.getColor(h.itemView.context, R.color.primary))
                st.text = "启用"
            } else {
                st.setBackgroundResource(R.drawable.bg_chip_line)
                st.setTextColor(ContextCompat.getColor(h.itemView.context, R.color.text_hint))
                st.text = "停用"
            }
            // The lambdas capture this row's object, so taps act on the row as it was bound.
            h.itemView.findViewById<TextView>(R.id.btnEdit).setOnClickListener { onEdit(s) }
            h.itemView.findViewById<TextView>(R.id.btnDelete).setOnClickListener { onDelete(s) }
        }
    }

    // ---------- 班次编辑弹窗 ----------
    class ShiftEditDialog(
        private val ctx: Context,
        private val old: ScheduleRow?
    ) {
        /**
         * Assigned in show; the cancel button and a successful save both dismiss through it.
         */
        private var dialog: AlertDialog? = null
        /**
         * Called only after a save succeeds, after the dialog has been dismissed.
         */
        var onSaved: (() -> Unit)? = null

        /**
         * Converts dp to pixels and truncates, so 10 dp at density 1.5 gives 15 px.
         */
        private fun dp(v: Float) = (v * ctx.resources.displayMetrics.density).toInt()
        private fun money(v: Double) = String.format("%.2f", v)

        private val weekChips = mutableMapOf<Int, TextView>()
        /**
         * Holds weekday numbers 1 to 7; it is seeded from the edited row and flipped by chip taps,
         * and the save handler reads it.
         */
        private val selectedWeeks = mutableSetOf<Int>()

        private fun bg(color: Int, radius: Float): android.graphics.drawable.GradientDrawable =
            android.graphics.drawable.GradientDrawable().apply {
                setColor(color); cornerRadius = radius
            }

        private fun label(text: String): TextView = TextView(ctx).apply {
            this.text = text; setTextColor(ContextCompat.getColor(ctx, R.color.text_sub))
            textSize = 13f; setPadding(0, dp(10f), 0, dp(4f))
        }

        private fun input(hint: String, isNum: Boolean = false, def: String = ""): EditText =
            EditText(ctx).apply {
                this.hint = hint; setHintTextColor(ContextCompat.getColor(ctx, R.color.text_hint))
                setTextColor(ContextCompat.getColor(ctx, R.color.text_main)); textSize = 14f
                setPadding(dp(14f), 0, dp(14f), 0)
                background = bg(android.graphics.Color.WHITE, dp(10f).toFloat())
                minHeight = dp(42f)
                inputType = if (isNum) InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL else InputType.TYPE_CLASS_TEXT
                if (def.isNotEmpty()) setText(def)
            }

        private fun chip(text: String, sel: Boolean = false): TextView = TextView(ctx).apply {
            this.text = text; textSize = 13f; gravity = Gravity.CENTER
            setPadding(dp(16f), dp(7f), dp(16f), dp(7f))
            if (sel) { setBackgroundResource(R.drawable.bg_chip_soft); setTextColor(ContextCompat.getColor(ctx, R.color.primary)) }
            else     { setBackgroundResource(R.drawable.bg_chip_line); setTextColor(ContextCompat.getColor(ctx, R.color.text_sub)) }
        }

        /**
         * Builds the whole form on every call and keeps all form state in views and fields, so one
         * instance should be shown once.
         */
        fun show() {
            val root = LinearLayout(ctx).apply { orientation = LinearLayout.VERTICAL }

            root.addView(TextView(ctx).apply {
                text = if (old == null) "新增班次" else "编辑班次"
                setTextColor(ContextCompat.getColor(ctx, R.color.text_main)); textSize = 17f
                setTypeface(typeface, android.graphics.Typeface.BOLD)
            })

            val etName = input("班次名称（必填）", def = old?.name ?: "")
            root.addView(label("班次名称")); root.addView(etName)

            val etStart = input("开始时间，如 08:00", def = old?.startTime ?: "")
            root.addView(label("开始时间")); root.addView(etStart)

            val etEnd = input("结束时间，如 16:00", def = old?.endTime ?: "")
            root.addView(label("结束时间")); root.addView(etEnd)

            val crossRow = LinearLayout(ctx).apply {
                orientation = LinearLayout.HORIZONTAL; gravity = Gravity.CENTER_VERTICAL
                setPadding(0, dp(8f), 0, 0)
            }
            crossRow.addView(TextView(ctx).apply {
                text = "跨天（结束早于开始）"; setTextColor(ContextCompat.getColor(ctx, R.color.text_main)); textSize = 14f
            })
            // The chip's tag holds the on/off state as a Boolean; the save button reads only the
            // tag, not the label.
            val crossChip = chip(if (old?.crossDay == 1) "是" else "否", sel = old?.crossDay == 1).apply {
                setOnClickListener {
                    // Because tag is compared with == true, a null tag counts as off, so a tap
                    // always turns an off chip on.
                    tag = if (tag == true) false else true
                    text = if (tag == true) "是" else "否"
                    setBackgroundResource(if (tag == true) R.drawable.bg_chip_soft else R.drawable.bg_chip_line)
                    setTextColor(ContextCompat.getColor(ctx, if (tag == true) R.color.primary else R.color.text_sub))
                }
                // Set after the listener is attached; that is fine because the listener reads tag
                // only when tapped.
                tag = old?.crossDay == 1
            }
            crossRow.addView(crossChip, LinearLayout.LayoutParams(
                dp(60f), ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply { marginStart = dp(10f) })
            root.addView(crossRow)

            // 星期选择
            root.addView(label("生效星期（不选=每天）"))
            val weekRow = LinearLayout(ctx).apply { orientation = LinearLayout.HORIZONTAL }
            val weeks = listOf("一","二","三","四","五","六","日")
            // Parses the stored list such as "1,3,5" into {1,3,5} and drops entries that are not
            // numbers; a new shift starts with none selected.
            val initWeeks = old?.weeks?.split(",")?.mapNotNull { it.toIntOrNull() }?.toSet() ?: emptySet()
            weeks.forEachIndexed { idx, cn ->
                val n = idx + 1
                val sel = n in initWeeks
                val tv = chip("周" + cn, sel).apply {
                    if (sel) selectedWeeks.add(n)
                    setOnClickListener {
                        if (n in selectedWeeks) { selectedWeeks.remove(n); setBackgroundResource(R.drawable.bg_chip_line); setTextColor(ContextCompat.getColor(ctx, R.color.text_sub)) }
                        else { selectedWeeks.add(n); setBackgroundResource(R.drawable.bg_chip_soft); setTextColor(ContextCompat.getColor(ctx, R.color.primary)) }
                    }
                }
                weekChips[n] = tv
                weekRow.addView(tv)
                // Adds an 8 dp gap between chips but not after the last one.
                if (idx < weeks.size - 1) weekRow.addView(android.view.View(ctx).apply {
                    layoutParams = LinearLayout.LayoutParams(dp(8f), 1)
                })
            }
            root.addView(weekRow)

            // 状态
            val statusRow = LinearLayout(ctx).apply {
                orientation = LinearLayout.HORIZONTAL; gravity = Gravity.CENTER_VERTICAL
                setPadding(0, dp(8f), 0, 0)
            }
            statusRow.addView(TextView(ctx).apply {
                text = "状态"; setTextColor(ContextCompat.getColor(ctx, R.color.text_main)); textSize = 14f
            })
            // With no row, status defaults to 1 and old?.status != 0 is true, so a new shift
            // starts as enabled.
            val statusChip = chip(if ((old?.status ?: 1) == 1) "启用" else "停用", sel = old?.status != 0).apply {
                setOnClickListener {
                    tag = if (tag == true) false else true
                    text = if (tag == true) "启用" else "停用"
                    setBackgroundResource(if (tag == true) R.drawable.bg_chip_soft else R.drawable.bg_chip_line)
                    setTextColor(ContextCompat.getColor(ctx, if (tag == true) R.color.primary else R.color.text_sub))
                }
                tag = old?.status != 0
            }
            statusRow.addView(statusChip, LinearLayout.LayoutParams(
                dp(72f), ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply { marginStart = dp(10f) })
            root.addView(statusRow)

            // 默认班次
            val defRow = LinearLayout(ctx).apply {
                orientation = LinearLayout.HORIZONTAL; gravity = Gravity.CENTER_VERTICAL
                setPadding(0, dp(8f), 0, 0)
            }
            defRow.addView(TextView(ctx).apply {
                text = "默认班次"; setTextColor(ContextCompat.getColor(ctx, R.color.text_main)); textSize = 14f
            })
            // Saves only this shift's flag; the list marks whichever id the server later returns
            // as defaultId.
            val defaultChip = chip(if (old?.isDefault == 1) "是" else "否", sel = old?.isDefault == 1).apply {
                setOnClickListener {
                    tag = if (tag == true) false else true
                    text = if (tag == true) "是" else "否"
                    setBackgroundResource(if (tag == true) R.drawable.bg_chip_soft else R.drawable.bg_chip_line)
                    setTextColor(ContextCompat.getColor(ctx, if (tag == true) R.color.primary else R.color.text_sub))
                }
                tag = old?.isDefault == 1
            }
            defRow.addView(defaultChip, LinearLayout.LayoutParams(
                dp(60f), ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply { marginStart = dp(10f) })
            root.addView(defRow)

            // 排序
            val etSort = input("排序值，越小越靠前", isNum = true, def = "${old?.sort ?: 0}")
            root.addView(label("排序")); root.addView(etSort)

            root.addView(LinearLayout(ctx).apply {
                orientation = LinearLayout.HORIZONTAL; gravity = Gravity.END
                setPadding(0, dp(16f), 0, 0)
            }.apply {
                addView(TextView(ctx).apply {
                    text = "取消"; textSize = 14f; gravity = Gravity.CENTER
                    setPadding(dp(20f), dp(9f), dp(20f), dp(9f))
                    setBackgroundResource(R.drawable.bg_btn_ghost)
                    setTextColor(ContextCompat.getColor(ctx, R.color.text_sub))
                    setOnClickListener { dialog?.dismiss() }
                })
                addView(android.view.View(ctx).apply { layoutParams = LinearLayout.LayoutParams(dp(10f), 1) })
                addView(TextView(ctx).apply {
                    text = "保存"; textSize = 14f; gravity = Gravity.CENTER
                    setPadding(dp(20f), dp(9f), dp(20f), dp(9f))
                    setBackgroundResource(R.drawable.bg_btn_primary)
                    setTextColor(ContextCompat.getColor(ctx, R.color.text_white))
                    // Validation runs in order and stops at the first failure with a toast,
                    // leaving the dialog open for correction.
                    setOnClickListener {
                        val name = etName.text.toString().trim()
                        if (name.isEmpty()) { toast("请输入班次名称"); return@setOnClickListener }
                        val start = etStart.text.toString().trim()
                        val end = etEnd.text.toString().trim()
                        // Checks only the shape: 8:30 and 08:30 pass, while 8:3 and 0830 are
                        // rejected.
                        if (!start.matches(Regex("^\\d{1,2}:\\d{2}$"))) { toast("开始时间格式应为 HH:mm"); return@setOnClickListener }
                        if (!end.matches(Regex("^\\d{1,2}:\\d{2}$"))) { toast("结束时间格式应为 HH:mm"); return@setOnClickListener }
                        val cd = if (crossChip.tag == true) 1 else 0
                        // Sorted so the saved string does not depend on tap order: tapping 5 then
                        // 1 sends "1,5", and no selection sends an empty string.
                        val wStr = selectedWeeks.sorted().joinToString(",")
                        val st = if (statusChip.tag == true) 1 else 0
                        val isDef = if (defaultChip.tag == true) 1 else 0
                        // Anything that is not a whole number falls back to 0, so "1.5", which the
                        // decimal keypad allows, is saved as 0.
                        val sort = etSort.text.toString().trim().toIntOrNull() ?: 0
                        (ctx as? BaseActivity)?.setLoadingVisible(true)
                        // A new shift is sent with id 0, and an edit sends the existing id.
                        Api.saveSchedule(old?.id ?: 0, name, start, end, cd, wStr, st, isDef, sort) { _, err ->
                            (ctx as? BaseActivity)?.setLoadingVisible(false)
                            // On error the dialog stays open with the user's input intact.
                            if (err != null) { toast(err); return@saveSchedule }
                            toast("班次「${name}」已保存"); dialog?.dismiss(); onSaved?.invoke()
                        }
                    }
                })
            })

            // The form sits in a scroll view so tall content can scroll on short screens, and the
            // card background and padding wrap the whole form.
            val container = ScrollView(ctx).apply {
                setBackgroundResource(R.drawable.bg_card)
                isFillViewport = true
                addView(LinearLayout(ctx).apply {
                    orientation = LinearLayout.VERTICAL
                    setPadding(dp(20f), dp(20f), dp(20f), dp(20f))
                    addView(root)
                })
                minimumWidth = dp(420f)
            }

            // Back can cancel the dialog, but taps outside it are ignored, so a stray touch cannot
            // discard what the user has typed.
            dialog = AlertDialog.Builder(ctx).setView(container).setCancelable(true).create()
            dialog?.setCanceledOnTouchOutside(false)
            dialog?.show()
            // The width is set only after show, once the window exists, and it keeps the dialog
            // 460 dp wide whatever width the default dialog theme would give.
            dialog?.window?.setLayout(dp(460f), ViewGroup.LayoutParams.WRAP_CONTENT)
        }

        private fun toast(s: String) = Toast.makeText(ctx, s, Toast.LENGTH_SHORT).show()
    }
}
