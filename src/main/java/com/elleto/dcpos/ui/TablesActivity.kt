/*
 * Shows the store's tables in a six-column grid. The list is loaded through Api.getTables into
 * all, then renderList filters it by status and cuts it into pages of 18. A tap records the table
 * in selected and highlights it in the adapter. In pick mode the tap opens or resumes that table's
 * order at once; in manage mode it shows an action menu, and the bottom buttons open, merge, move
 * or clear the selected table. Before OrderActivity or PayActivity starts, bindTable writes the
 * chosen table into Prefs. Merge, move, clear and a manage-mode open reload the list afterwards.
 */
package com.elleto.dcpos.ui

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elleto.dcpos.Prefs
import com.elleto.dcpos.R
import com.elleto.dcpos.api.Api
import com.elleto.dcpos.api.TableItem

/**
 * 桌台页面。
 *  MODE_MANAGE：点桌台出操作菜单（开台/点餐/加菜/结账），底部 开台/并台/转台/清台
 *  MODE_PICK  ：开台进入下单时的选台，点桌台即开台进入点餐
 */
class TablesActivity : BaseActivity() {

    /**
     * Values of the "mode" intent extra; a missing extra falls back to MODE_MANAGE in onCreate.
     */
    companion object {
        const val MODE_MANAGE = 0
        const val MODE_PICK = 1
    }

    private var pageMode = MODE_MANAGE
    /**
     * Holds one of the three chip labels; renderList and renderFilter match these exact strings,
     * so a label and its branches must change together.
     */
    private var filter = "全部"
    /**
     * Full unfiltered result of the last successful load; the stats line and findTable read this,
     * not the visible page.
     */
    private var all: List<TableItem> = emptyList()
    /**
     * Snapshot of the last tapped table from the current load; the bottom buttons act on it, and
     * it is cleared on every successful reload.
     */
    private var selected: TableItem? = null

    /**
     * Eighteen cells fill three rows of the six-column grid.
     */
    private val PAGE_SIZE = 18
    /**
     * One-based page number; renderList clamps it into 1..totalPage before slicing.
     */
    private var page = 1

    private val adapter = TableAdapter { onTableClick(it) }

    private lateinit var tvStat: TextView
    private lateinit var btnPage1: TextView
    private lateinit var btnPage2: TextView
    private lateinit var btnPage3: TextView
    private lateinit var btnPageNext: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tables)
        pageMode = intent.getIntExtra("mode", MODE_MANAGE)

        setupChrome("tables")

        tvStat = findViewById(R.id.tvStat)
        btnPage1 = findViewById(R.id.btnPage1)
        btnPage2 = findViewById(R.id.btnPage2)
        btnPage3 = findViewById(R.id.btnPage3)
        btnPageNext = findViewById(R.id.btnPageNext)

        // Only pick mode shows and wires the back button; in manage mode it keeps whatever
        // visibility the layout gives it.
        findViewById<TextView>(R.id.btnBack).let {
            if (pageMode == MODE_PICK) {
                it.visibility = View.VISIBLE
                it.setOnClickListener { finish() }
            }
        }

        findViewById<RecyclerView>(R.id.rvTables).apply {
            layoutManager = GridLayoutManager(this@TablesActivity, 6)
            adapter = this@TablesActivity.adapter
        }

        findViewById<TextView>(R.id.btnFilterAll).setOnClickListener { setFilter("全部") }
        findViewById<TextView>(R.id.btnFilterIdle).setOnClickListener { setFilter("空闲") }
        findViewById<TextView>(R.id.btnFilterDining).setOnClickListener { setFilter("就餐中") }

        findViewById<TextView>(R.id.btnOpenTable).setOnClickListener { doOpen() }
        findViewById<TextView>(R.id.btnMergeTable).setOnClickListener { doMerge() }
        findViewById<TextView>(R.id.btnMoveTable).setOnClickListener { doMove() }
        findViewById<TextView>(R.id.btnClearTable).setOnClickListener { doClear() }

        // Chips are painted before the request, so the default "全部" state shows while loading.
        renderFilter()
        loadTables()
    }

    /** 回到前台时刷新顶部桌台信息。 */
    override fun onResume() {
        super.onResume()
        bindTopTable()
    }

    // ---------- 加载 ----------
    fun loadTables() {
        showLoading(true)
        // On error the callback returns early, so the old list and selection stay; a null data or
        // list becomes an empty list.
        Api.getTables("") { data, err ->
            showLoading(false)
            if (err != null) { toast(err); return@getTables }
            all = data?.list ?: emptyList()
            // The old selection holds the order state from before the reload.
            selected = null; adapter.selectedId = 0
            renderList()
        }
    }

    private fun setFilter(f: String) {
        // Resetting page to 1 stops a later page of the previous filter from carrying over.
        filter = f; page = 1; renderFilter(); renderList()
    }

    private fun renderFilter() {
        paintChip(findViewById(R.id.btnFilterAll), filter == "全部")
        paintChip(findViewById(R.id.btnFilterIdle), filter == "空闲")
        paintChip(findViewById(R.id.btnFilterDining), filter == "就餐中")
    }

    private fun paintChip(v: TextView, on: Boolean) {
        v.setBackgroundResource(if (on) R.drawable.bg_chip_on else R.drawable.bg_chip_line)
        v.setTextColor(if (on) 0xFFFFFFFF.toInt() else 0xFF4B5563.toInt())
    }

    private fun renderList() {
        val filtered = when (filter) {
            "空闲" -> all.filter { it.status == 1 }
            "就餐中" -> all.filter { it.status != 1 }
            else -> all
        }
        // Ceiling division, for example 40 tables give (40+17)/18 = 3 pages, and page 3 shows
        // items 36..39; an empty list still counts as one page.
        val totalPage = if (filtered.isEmpty()) 1 else (filtered.size + PAGE_SIZE - 1) / PAGE_SIZE
        // After a reload or a narrower filter the old page may be too high, for example page 2
        // with only 10 matches is clamped to page 1.
        if (page > totalPage) page = totalPage
        if (page < 1) page = 1
        val start = (page - 1) * PAGE_SIZE
        val end = minOf(start + PAGE_SIZE, filtered.size)
        // start < end fails only when nothing matched, since the clamped page always starts inside
        // a non-empty list.
        adapter.setData(if (start < end) filtered.subList(start, end) else emptyList())

        // The total follows the filter, but the idle and dining counts come from all, so they
        // always add up to the whole list.
        val idle = all.count { it.status == 1 }
        tvStat.text = "共 ${filtered.size} 台 · 空闲 $idle · 就餐中 ${all.size - idle}"

        val pages = listOf(btnPage1, btnPage2, btnPage3)
        // Only three numbered buttons exist; pages above 3 are reached only through btnPageNext.
        pages.forEachIndexed { index, tv ->
            val p = index + 1
            if (p <= totalPage) {
                tv.visibility = View.VISIBLE
                tv.text = p.toString()
                tv.setBackgroundResource(if (p == page) R.drawable.bg_pager_on else R.drawable.bg_pager)
                tv.setTextColor(if (p == page) 0xFFFFFFFF.toInt() else 0xFF4B5563.toInt())
                tv.setOnClickListener { page = p; renderList() }
            } else tv.visibility = View.GONE
        }
        // The listener is replaced on each render so it captures the current totalPage.
        btnPageNext.setOnClickListener {
            if (page < totalPage) { page++; renderList() } else toast("已是最后一页")
        }
    }

    // ---------- 点桌台 ----------
    private fun onTableClick(t: TableItem) {
        selected = t
        adapter.selectedId = t.id
        // The whole grid is redrawn so the previous table's highlight is cleared.
        adapter.notifyDataSetChanged()
        if (pageMode == MODE_PICK) {
            // An orderid above zero counts as an order in progress here and in every action below;
            // status is used only for filtering and display.
            if (t.orderid > 0) {
                // 已是就餐中，直接进入该单
                enterOrder(t, t.orderid); return
            }
            confirm("确定开台「${t.name}」吗？") { openTable(t) }
            return
        }
        showActionMenu(t)
    }

    /** 管理模式：开台 / 点餐 / 加菜 / 结账 */
    private fun showActionMenu(t: TableItem) {
        // Idle here is judged by orderid, not by status.
        val idle = t.orderid <= 0
        val items = arrayOf("开台", "点餐", "加菜", "结账")
        AlertDialog.Builder(this)
            .setTitle("桌台「${t.name}」")
            .setItems(items) { _, which ->
                when (which) {
                    // which is the index into items: 0 opens the table, 1 and 2 both enter the
                    // order, and 3 checks out.
                    0 -> if (idle) confirm("确定开台「${t.name}」吗？") { openTable(t) }
                        else toast("「${t.name}」已开台")
                    1, 2 -> if (idle) confirm("「${t.name}」尚未开台，现在开台并点餐？") { openTable(t) }
                        else enterOrder(t, t.orderid)
                    3 -> if (idle) toast("「${t.name}」暂无进行中的订单") else doCheckout(t)
                }
            }
            .setNegativeButton("取消", null)
            .show()
    }

    /** 结账：订单号+桌台id交给收银页。 */
    private fun doCheckout(t: TableItem) {
        // Unlike enterOrder, checkout leaves this screen open in both modes.
        bindTable(t, t.orderid)
        startActivity(
            Intent(this, PayActivity::class.java)
                .putExtra("orderid", t.orderid)
                .putExtra("tableid", t.id)
        )
    }

    /**
     * A seatNum of 0 makes bindTable fall back to the table's own seatNum.
     */
    private fun enterOrder(t: TableItem, orderId: Int, seatNum: Int = 0) {
        bindTable(t, orderId, seatNum)
        startActivity(
            Intent(this, OrderActivity::class.java)
                .putExtra("mode", Prefs.mode)
                .putExtra("tableid", t.id)
                .putExtra("orderid", orderId)
        )
        // 选台进入下单后关掉选台页
        if (pageMode == MODE_PICK) finish()
    }

    private fun bindTable(t: TableItem, orderId: Int, seatNum: Int = 0) {
        Prefs.tableId = t.id
        // Same fallback as the grid cells, so an unnamed table is stored under its code.
        Prefs.tableName = t.name.ifEmpty { t.code }
        Prefs.tableArea = t.area
        // For example, opening a 4-seat table for 6 guests stores 6, while a call with 0 stores 4.
        Prefs.tableSeat = if (seatNum > 0) seatNum else t.seatNum
        Prefs.tableOrderId = orderId
    }

    // ---------- 底部操作 ----------
    private fun doOpen() {
        // The elvis branch returns the toast call's result, so the function stops when nothing is
        // selected.
        val t = selected ?: return toast("请先选择要开台的桌台")
        if (t.orderid > 0) return toast("「${t.name}」已有进行中的订单")
        openTable(t)
    }

    /** 先问就餐人数，再开台。 */
    fun openTable(t: TableItem) {
        // The prompt is prefilled with the table's seat count, or "4" when that is zero or less.
        prompt("开台", "请输入就餐人数", if (t.seatNum > 0) t.seatNum.toString() else "4") { s ->
            val n = s.toIntOrNull()
            // Empty, non-numeric, zero or negative input is rejected, and the user must start the
            // open again.
            if (n == null || n <= 0) { toast("人数必须大于0"); return@prompt }
            doOpenTable(t, n)
        }
    }

    /** 提交开台；force=true 表示用户已确认仍要开台（强制）。 */
    fun doOpenTable(t: TableItem, seatNum: Int, force: Boolean = false) {
        showLoading(true)
        // force is sent as 1 only after the user has confirmed the retry.
        Api.openTable(t.id, seatNum, Prefs.mode, force = if (force) 1 else 0) { od, err, code ->
            showLoading(false)
            // A non-null order counts as success whatever err holds.
            if (od != null) {
                toast("「${t.name.ifEmpty { t.code }}」已开台")
                enterOrder(t, od.orderid, seatNum)
                // enterOrder already finishes this screen in pick mode, so only manage mode
                // reloads.
                if (pageMode == MODE_MANAGE) loadTables()
                return@openTable
            }
            // 状态码 5 且未强制 → 二次确认后强制开台
            if (code == 5 && !force) {
                // A null err gets this default reason text.
                val reason = err ?: "尚未开始营业"
                confirm("$reason 仍要为「${t.name.ifEmpty { t.code }}」开台吗？") {
                    // With force set, a second code 5 falls to the else branch and shows a toast
                    // instead of asking again.
                    doOpenTable(t, seatNum, force = true)
                }
            } else {
                toast(err ?: "开台失败")
            }
        }
    }

    private fun doMerge() {
        val t = selected ?: return toast("请先选择要并出的桌台")
        if (t.orderid <= 0) return toast("「${t.name}」没有进行中的订单")
        // The entered text is matched by findTable, so a partial code with no exact match may pick
        // the first partial match.
        prompt("并台", "输入目标桌台编号，如 A03", "") { code ->
            val target = findTable(code) ?: return@prompt toast("未找到桌台「$code」")
            // The self-check compares ids after the lookup, so typing the selected table's own
            // code or name is caught.
            if (target.id == t.id) return@prompt toast("不能并到同一桌台")
            confirm("确定把「${t.name}」并入「${target.name}」吗？") {
                showLoading(true)
                // The merge is sent as two table ids, source first.
                Api.mergeTable(t.id, target.id) { _, err ->
                    showLoading(false)
                    if (err != null) { toast(err); return@mergeTable }
                    // If the merged-away table is the one bound in Prefs, the binding moves to the
                    // target with the target's orderid from the pre-merge list.
                    if (Prefs.tableId == t.id) bindTable(target, target.orderid)
                    toast("并台成功")
                    loadTables()
                }
            }
        }
    }

    private fun doMove() {
        val t = selected ?: return toast("请先选择要转出的桌台")
        if (t.orderid <= 0) return toast("「${t.name}」没有进行中的订单")
        prompt("转台", "输入目标桌台编号，如 A05", "") { code ->
            val target = findTable(code) ?: return@prompt toast("未找到桌台「$code」")
            if (target.id == t.id) return@prompt toast("不能转到同一桌台")
            // A move needs a target with no order in progress; an occupied target must be merged
            // instead.
            if (target.orderid > 0) return@prompt toast("「${target.name}」正在就餐中，请改用并台")
            confirm("确定把「${t.name}」转到「${target.name}」吗？") {
                showLoading(true)
                // The move is addressed by the order id rather than the source table id.
                Api.changeTable(t.orderid, target.id, -1) { _, err ->
                    showLoading(false)
                    if (err != null) { toast(err); return@changeTable }
                    // The bound order id stays t.orderid because the same order now sits on the
                    // target table.
                    if (Prefs.tableId == t.id) bindTable(target, t.orderid)
                    toast("转台成功")
                    loadTables()
                }
            }
        }
    }

    private fun doClear() {
        val t = selected ?: return toast("请先选择要清台的桌台")
        // A table with no order in progress has nothing to clear.
        if (t.orderid <= 0) return toast("「${t.name}」已是空闲状态")
        confirm("确定清台「${t.name}」吗？该桌台当前订单将被结束。") {
            showLoading(true)
            Api.clearTable(t.id) { _, err ->
                showLoading(false)
                if (err != null) { toast(err); return@clearTable }
                // 当前绑定的正是这台时一并清掉本地桌台信息
                if (Prefs.tableId == t.id) Prefs.clearTable()
                toast("「${t.name}」已清台")
                loadTables()
            }
        }
    }

    /**
     * Case-insensitive. An exact code or name wins over a substring of "code name"; among
     * substrings the first in the list wins. An empty input matches nothing.
     */
    private fun findTable(code: String): TableItem? =
        all.firstOrNull { it.code.equals(code, true) || it.name.equals(code, true) }
            ?: all.firstOrNull { code.isNotEmpty() && "${it.code} ${it.name}".contains(code, true) }

    // ---------- adapter ----------
    private class TableAdapter(private val onClick: (TableItem) -> Unit) :
        RecyclerView.Adapter<TableAdapter.VH>() {
        /**
         * Holds only the slice for the current page.
         */
        private var list: List<TableItem> = emptyList()
        /**
         * Set by the activity and compared with each table's id when binding; reloads reset it to
         * 0.
         */
        var selectedId = 0
        /**
         * Swaps the reference and redraws every cell.
         */
        fun setData(d: List<TableItem>) { list = d; notifyDataSetChanged() }
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            VH(LayoutInflater.from(parent.context).inflate(R.layout.item_table, parent, false))
        override fun getItemCount() = list.size
        override fun onBindViewHolder(h: VH, position: Int) {
            val t = list[position]
            // Status 1 means idle, the same rule the filter uses.
            val idle = t.status == 1
            h.tvCode.text = t.name.ifEmpty { t.code }
            // Text from the table's statusText wins; the local idle or dining label is used only
            // when it is empty.
            h.tvStatus.text = t.statusText.ifEmpty { if (idle) "空闲" else "就餐中" }
            h.tvStatus.setTextColor(if (idle) 0xFF16A34A.toInt() else 0xFFEA580C.toInt())
            // For example, 3 guests at a 4-seat table show "3/4人", and with no current count it
            // shows "4人".
            val cnt = if (t.seatNumNow > 0) "${t.seatNumNow}/${t.seatNum}人" else "${t.seatNum}人"
            h.tvInfo.text = buildString {
                // An empty area or empty duration is left out together with its separator, so the
                // line can be just the count.
                if (t.area.isNotEmpty()) append(t.area).append(" · ")
                append(cnt)
                if (t.durationText.isNotEmpty()) append(" · ").append(t.durationText)
            }
            // Amounts at or below 0.001 are blanked; 12.5 shows as "￥12.50".
            h.tvAmount.text = if (t.amount > 0.001) "￥%.2f".format(t.amount) else ""
            h.itemView.setBackgroundResource(
                if (t.id == selectedId) R.drawable.bg_card_on else R.drawable.bg_panel
            )
            // The listener is reset on every bind so a recycled view reports the table now at this
            // position.
            h.itemView.setOnClickListener { onClick(t) }
        }
        /**
         * Looks up the four text views once per holder so binding does not search the layout
         * again.
         */
        class VH(v: View) : RecyclerView.ViewHolder(v) {
            val tvCode: TextView = v.findViewById(R.id.tvCode)
            val tvStatus: TextView = v.findViewById(R.id.tvStatus)
            val tvInfo: TextView = v.findViewById(R.id.tvInfo)
            val tvAmount: TextView = v.findViewById(R.id.tvAmount)
        }
    }
}
