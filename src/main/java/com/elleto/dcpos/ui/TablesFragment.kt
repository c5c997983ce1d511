/*
 * Shows the tables in a six-column grid, paged and filtered by status and area, and runs the open,
 * add-dish, checkout, move, merge, lock and clear actions on the one selected table. A grid tap
 * stores the table in selected, repaints the adapter highlight and calls syncActionState to enable
 * or dim the action buttons. Each action handler rereads selected and rejects a missing or
 * unsuitable table with a toast before calling Api. Filtering and paging work locally on the list
 * from Api.getTables, and successful server changes go through afterTableChange, which clears the
 * selection and reloads.
 */
package com.elleto.dcpos.ui

import android.app.AlertDialog
import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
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
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elleto.dcpos.Prefs
import com.elleto.dcpos.R
import com.elleto.dcpos.api.Api
import com.elleto.dcpos.api.TableItem

/**
 * 桌台页：按状态/区域筛选、分页展示桌台，
 * 并提供开台、加菜、结账、转台、并台、锁台、清台操作。
 */
class TablesFragment : BaseFragment() {

    /**
     * Created in onViewCreated. It holds only the rows of the current page plus the highlighted
     * id; selection state itself lives in selected.
     */
    private lateinit var adapter: TableAdapter
    /**
     * Read from the "mode" argument. MODE_PICK makes a grid tap act at once in onTableClick, and
     * doOpenTable reloads the grid only in MODE_MANAGE.
     */
    private var mode = MODE_MANAGE
    /**
     * A snapshot from the last load, so handlers check its orderid and lock fields as loaded;
     * afterTableChange and doClear reset it to null.
     */
    private var selected: TableItem? = null
    private lateinit var tvStat: TextView
    /**
     * Unlike tvStat, this has no early return, so a layout without it just leaves the scope label
     * unset.
     */
    private var tvStatScope: TextView? = null
    /**
     * Holds one of the FILTER_ constants; filtered() treats any value other than idle or dining as
     * all.
     */
    private var filter = FILTER_ALL
    /**
     * AREA_ALL or an area name compared literally with TableItem.area.
     */
    private var areaFilter = AREA_ALL

    private var areas = emptyList<String>()
    /**
     * Starts as the built-in presets; loadTables replaces it only when the server sends a
     * non-empty list, so an empty server list keeps the previous presets.
     */
    private var lockNotes: List<String> = PRESET_LOCK_NOTES
    /**
     * Every table from the last getTables. filtered() and the stat line both read this full list,
     * not the current page.
     */
    private var all = emptyList<TableItem>()
    /**
     * 1-based; renderList clamps it into 1..total before slicing.
     */
    private var page = 1
    /**
     * 18 cards fill three rows of the six-column grid.
     */
    private val pageSize = 18

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        inflater.inflate(R.layout.fragment_tables, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Read before any listener is wired, so onTableClick always sees the mode passed in.
        arguments?.let { mode = it.getInt("mode", MODE_MANAGE) }

        setupChrome("tables")

        // The stat line and the grid are required; if either is missing, setup stops here, before
        // any listener is attached or data is loaded.
        tvStat = view.findViewById(R.id.tvStat) ?: return
        tvStatScope = view.findViewById(R.id.tvStatScope)
        val rv = view.findViewById<RecyclerView>(R.id.rvTables) ?: return
        // The span count of 6 matches the first argument to GridGapDecoration below.
        rv.layoutManager = GridLayoutManager(context, 6)
        rv.addItemDecoration(GridGapDecoration(6, 16))
        // The adapter only draws the selection; the click is forwarded so onTableClick owns
        // selected and the button state.
        adapter = TableAdapter { onTableClick(it) }
        rv.adapter = adapter

        view.findViewById<TextView>(R.id.btnFilterAll)?.setOnClickListener { setFilter(FILTER_ALL) }
        view.findViewById<TextView>(R.id.btnFilterIdle)?.setOnClickListener { setFilter(FILTER_IDLE) }
        view.findViewById<TextView>(R.id.btnFilterDining)?.setOnClickListener { setFilter(FILTER_DINING) }
        view.findViewById<TextView>(R.id.btnAreaAll)?.setOnClickListener { setArea(AREA_ALL) }
        view.findViewById<TextView>(R.id.btnAreaRoom)?.setOnClickListener { setArea("包间") }
        view.findViewById<TextView>(R.id.btnAreaHall)?.setOnClickListener { setArea("大堂") }

        view.findViewById<TextView>(R.id.btnOpenTable)?.setOnClickListener { doOpen() }
        view.findViewById<TextView>(R.id.btnAddDish)?.setOnClickListener { doAddDish() }
        view.findViewById<TextView>(R.id.btnCheckout)?.setOnClickListener { doCheckoutBtn() }
        view.findViewById<TextView>(R.id.btnClearTable)?.setOnClickListener { doClear() }
        view.findViewById<TextView>(R.id.btnLockTable)?.setOnClickListener { doLock() }
        view.findViewById<TextView>(R.id.btnMergeTable)?.setOnClickListener { doMergeTable() }
        view.findViewById<TextView>(R.id.btnMoveTable)?.setOnClickListener { doMoveTable() }

        // renderFilter paints the default chips, loadTables fetches asynchronously, and
        // syncActionState dims the buttons at once because nothing is selected yet.
        renderFilter()
        loadTables()
        syncActionState()
    }

    /**
     * Example: a status-2 table gives idle=false and dining=true, so open is dimmed while add,
     * checkout, merge and move are enabled; a status-1 table enables open, clear and lock; with no
     * selection every button is dimmed. Lock state is not checked here; the handlers check it.
     */
    private fun syncActionState() {
        val s = selected
        // A missing selection counts as idle, but open still stays disabled because its enabled
        // flag needs s != null.
        val idle = s == null || s.status == 1
        // 只在就餐中才有单据可加菜/结账/并台/转台
        val dining = s != null && s.status != 1
        applyAction(view?.findViewById(R.id.btnOpenTable), idle, s != null)
        applyAction(view?.findViewById(R.id.btnAddDish), !idle, dining)
        applyAction(view?.findViewById(R.id.btnCheckout), !idle, dining)
        applyAction(view?.findViewById(R.id.btnMergeTable), !idle, dining)
        applyAction(view?.findViewById(R.id.btnMoveTable), !idle, dining)
        applyAction(view?.findViewById(R.id.btnClearTable), s != null, s != null)
        applyAction(view?.findViewById(R.id.btnLockTable), s != null, s != null)
    }

    private fun applyAction(v: TextView?, visible: Boolean, enabled: Boolean) {
        v ?: return
        // Only the enabled flag changes the view: full alpha when enabled, 0.4f when disabled.
        v.alpha = if (enabled) 1f else 0.4f
        v.isEnabled = enabled
    }

    override fun onResume() {
        super.onResume()
        container?.updateTopTable()
    }

    /**
     * Refetches the table list whenever the container reports a resume, so changes made on the
     * order or pay screens show up.
     */
    override fun onContainerResume() = loadTables()

    private fun loadTables() {
        showLoading(true)
        // Loading is hidden first, so it clears on both outcomes. On error, all and lockNotes keep
        // their previous values.
        Api.getTables("") { data, err ->
            showLoading(false)
            if (err != null) { toast(err); return@getTables }
            // Null data yields an empty list, and renderList then shows a single empty page.
            all = data?.list ?: emptyList()
            // 服务端返回了备注预设就用服务端的，否则保留当前预设
            data?.lockNotes?.takeIf { it.isNotEmpty() }?.let { lockNotes = it }
            // Keeps the current page, which renderList clamps if the list shrank.
            renderList()
        }
    }

    /**
     * Starts again from page 1 of the new result. Unlike setArea, it keeps the selection even when
     * the selected table is filtered out.
     */
    private fun setFilter(f: String) {
        filter = f
        page = 1
        renderFilter()
        renderList()
    }

    /** 切区域：取消已选但不在新区域的桌（避免选中不可见） */
    private fun setArea(a: String) {
        areaFilter = a
        page = 1
        val s = selected
        // Example: with a table in 大堂 selected, switching to 包间 clears it, while switching to
        // AREA_ALL never clears. Setting selectedId to 0 removes the card highlight.
        if (s != null && a != AREA_ALL && s.area != a) { selected = null; adapter.selectedId = 0 }
        renderFilter()
        renderList()
        // Needed because the selection may have just been cleared.
        syncActionState()
    }

    /** 选中态高亮：当前 filter / areaFilter 对应的胶囊切到激活样式 */
    private fun renderFilter() {
        paintChip(view?.findViewById(R.id.btnFilterAll), filter == FILTER_ALL)
        paintChip(view?.findViewById(R.id.btnFilterIdle), filter == FILTER_IDLE)
        paintChip(view?.findViewById(R.id.btnFilterDining), filter == FILTER_DINING)
        paintAreaChip(view?.findViewById(R.id.btnAreaAll), areaFilter == AREA_ALL)
        paintAreaChip(view?.findViewById(R.id.btnAreaRoom), areaFilter == "包间")
        paintAreaChip(view?.findViewById(R.id.btnAreaHall), areaFilter == "大堂")
    }

    /**
     * Status chips use the solid on style; paintAreaChip uses the soft style. Both share
     * bg_chip_line when inactive.
     */
    private fun paintChip(v: TextView?, on: Boolean) {
        v ?: return
        v.setBackgroundResource(if (on) R.drawable.bg_chip_on else R.drawable.bg_chip_line)
        v.setTextColor(if (on) 0xFFFFFFFF.toInt() else 0xFF4B5563.toInt())
    }

    private fun paintAreaChip(v: TextView?, on: Boolean) {
        v ?: return
        v.setBackgroundResource(if (on) R.drawable.bg_chip_soft else R.drawable.bg_chip_line)
        v.setTextColor(if (on) 0xFFF97316.toInt() else 0xFF4B5563.toInt())
    }

    /**
     * The area test is exact string equality. Idle keeps only status 1, dining keeps status 2 or
     * 3, and any other status appears only under FILTER_ALL. The lock flag is not considered here.
     */
    private fun filtered(): List<TableItem> = all.filter { t ->
        val areaOk = areaFilter == AREA_ALL || t.area == areaFilter
        val statusOk = when (filter) {
            FILTER_IDLE -> t.status == 1
            FILTER_DINING -> t.status == 2 || t.status == 3
            else -> true
        }
        areaOk && statusOk
    }

    private fun renderList() {
        val list = filtered()
        // Ceiling division. Example: 40 tables give (40+17)/18 = 3 pages; an empty list still
        // counts as 1 page.
        val total = if (list.isEmpty()) 1 else ((list.size + pageSize - 1) / pageSize)
        if (page > total) page = total
        if (page < 1) page = 1
        // Example: page 3 of 40 gives from=36 and to=min(54,40)=40, so the last page shows 4
        // cards.
        val from = (page - 1) * pageSize
        val to = minOf(from + pageSize, list.size)
        // When from equals to (an empty list gives 0 and 0), an empty list is set instead of
        // calling subList.
        adapter.setData(if (from < to) list.subList(from, to) else emptyList())
        // 页码按钮只有 3 个，第 3 页之后只能用“下一页”翻
        listOf(R.id.btnPage1, R.id.btnPage2, R.id.btnPage3).forEachIndexed { index, id ->
            val tv = view?.findViewById<TextView>(id) ?: return@forEachIndexed
            val p = index + 1
            // Example: with total 2, buttons 1 and 2 show and button 3 is GONE. Each button's
            // listener is set again on every render with its own p.
            if (p <= total) {
                tv.visibility = View.VISIBLE
                tv.text = p.toString()
                tv.setBackgroundResource(if (p == page) R.drawable.bg_pager_on else R.drawable.bg_pager)
                tv.setTextColor(if (p == page) 0xFFFFFFFF.toInt() else 0xFF4B5563.toInt())
                tv.setOnClickListener { page = p; renderList() }
            } else tv.visibility = View.GONE
        }
        // The listener captures this render's total and is replaced on each renderList, so it
        // always compares against the latest page count.
        view?.findViewById<TextView>(R.id.btnPageNext)?.setOnClickListener {
            if (page < total) { page++; renderList() } else toast("已是最后一页")
        }

        // 统计跟随当前区域筛选；锁定桌不计入空闲
        val scoped = if (areaFilter == AREA_ALL) all else all.filter { it.area == areaFilter }
        // Example: an unlocked status-1 table, a locked status-1 table and a status-2 table give 共
        // 3 台 · 空闲 1 · 就餐中 1 · 锁定 1.
        val idle = scoped.count { it.status == 1 && !it.isLocked }
        val busy = scoped.count { it.status == 2 || it.status == 3 }
        val locked = scoped.count { it.isLocked }
        val scopeName = if (areaFilter == AREA_ALL) "全部区域" else areaFilter
        // The counts come from all, narrowed only by area, so the status filter never changes
        // them.
        tvStatScope?.text = scopeName
        tvStat.text = buildString {
            append("共 ${scoped.size} 台 · 空闲 $idle · 就餐中 $busy")
            if (locked > 0) append(" · 锁定 $locked")
        }
    }

    private fun onTableClick(t: TableItem) {
        selected = t
        adapter.selectedId = t.id
        // A full refresh repaints both the old and the new highlighted card.
        adapter.notifyDataSetChanged()
        syncActionState()
        // In manage mode a tap only selects; the action buttons do the rest.
        if (mode != MODE_PICK) return
        // In pick mode, a table with an order goes straight to adding dishes on that order. A
        // locked table is refused as the open button refuses it; otherwise opening is confirmed.
        if (t.orderid > 0) {
            // 点餐模式点有单的桌 → 继续用该桌 orderid 加菜
            enterOrder(t, t.orderid)
        } else if (t.isLocked) {
            // Because t is selected and locked, doOpen only shows its locked toast and returns.
            doOpen()
        } else {
            confirm("确定开台「${t.name.ifEmpty { t.code }}」吗？") { openTable(t) }
        }
    }

    /** 结账：绑定桌台与订单后进收银台 */
    private fun doCheckout(t: TableItem) {
        // The Prefs snapshot is written before navigation, so the pay screen's table fields match
        // the orderid and tableid passed in.
        bindTable(t, t.orderid)
        container?.navigateWithParams("pay", Bundle().apply {
            putInt("orderid", t.orderid)
            putInt("tableid", t.id)
        })
    }

    /** 加菜按钮：取当前已选桌 → 复用它的 orderid 进点餐（不再新开单） */
    private fun doAddDish() {
        val t = selected
        if (t == null) { toast("请先选择桌台"); return }
        // An orderid of 0 or less means the table has no open order to add to.
        if (t.orderid <= 0) { toast("该桌台尚未开台"); return }
        enterOrder(t, t.orderid)
    }

    /**
     * Same guards as doAddDish but with a checkout message, then hands off to doCheckout.
     */
    private fun doCheckoutBtn() {
        val t = selected
        if (t == null) { toast("请先选择桌台"); return }
        if (t.orderid <= 0) { toast("该桌台尚无消费"); return }
        doCheckout(t)
    }

    /** 把桌台信息写入全局，带上订单号进点餐 */
    private fun enterOrder(t: TableItem, orderId: Int, seatNum: Int = 0) {
        // The default seatNum of 0 makes bindTable fall back to the table's own seatNum.
        bindTable(t, orderId, seatNum)
        container?.navigateWithParams("order", Bundle().apply {
            putInt("tableid", t.id)
            putInt("orderid", orderId)
        })
    }

    /** 写入全局桌台快照 */
    private fun bindTable(t: TableItem, orderId: Int, seatNum: Int = 0) {
        // All five Prefs fields are overwritten together, so no value from a previously bound
        // table remains.
        Prefs.tableId = t.id
        Prefs.tableName = t.name.ifEmpty { t.code }
        Prefs.tableArea = t.area
        // Example: entering 6 people at a 4-seat table stores 6; seatNum 0 stores 4.
        Prefs.tableSeat = if (seatNum > 0) seatNum else t.seatNum
        Prefs.tableOrderId = orderId
    }

    /** 点「确认开台」：空闲桌 → 输入就餐人数，确认后开台并进点餐 */
    private fun doOpen() {
        val t = selected
        if (t == null) { toast("请先选择桌台"); return }
        // The lock check comes first, so a locked table that also has an order gets the locked
        // message.
        if (t.isLocked) {
            // The lock note is appended in parentheses only when it is not empty.
            toast("该桌台已锁定${if (t.lockNote.isEmpty()) "" else "（${t.lockNote}）"}，请先解锁")
            return
        }
        if (t.orderid > 0) { toast("该桌台已开台，请使用加菜或结账"); return }
        // openTable may first ask about a legacy bill before asking for the head count.
        openTable(t)
    }

    /** 转台：把已选桌台的消费单转到另一张空闲桌 */
    private fun doMoveTable() {
        val t = selected
        if (t == null) { toast("请先选择桌台"); return }
        if (t.orderid <= 0) { toast("该桌台尚未开台"); return }
        showLoading(true)
        // Candidates are fetched fresh rather than taken from all, so they reflect the server
        // state at the moment of the tap.
        Api.getTables("") { data, err ->
            showLoading(false)
            if (err != null) { toast(err); return@getTables }
            val rows = data?.list ?: emptyList()
            // A target is any other table with no order that is not locked; its status field is
            // not checked.
            val idle = rows.filter { it.id != t.id && it.orderid <= 0 && !it.isLocked }
            if (idle.isEmpty()) { toast("暂无空闲桌台可转"); return@getTables }
            val names = idle.map { it.name.ifEmpty { it.code } }.toTypedArray()
            AlertDialog.Builder(requireContext())
                .setTitle("转台到")
                .setItems(names) { _, i ->
                    val target = idle[i]
                    showLoading(true)
                    Api.changeTable(t.orderid, target.id, -1) { _, err2 ->
                        showLoading(false)
                        if (err2 != null) { toast(err2); return@changeTable }
                        toast("已转台至「${target.name.ifEmpty { target.code }}」")
                        // Clears the selection, since t no longer carries the moved order.
                        afterTableChange()
                    }
                }
                .setNegativeButton("取消", null)
                .show()
        }
    }

    /** 并台：把已选桌台并到另一张就餐中的主桌（合并消费单） */
    private fun doMergeTable() {
        val t = selected
        if (t == null) { toast("请先选择桌台"); return }
        if (t.orderid <= 0) { toast("该桌台尚未开台，无法并台"); return }
        showLoading(true)
        Api.getTables("") { data, err ->
            showLoading(false)
            if (err != null) { toast(err); return@getTables }
            val rows = data?.list ?: emptyList()
            // 从其他未锁定的就餐中桌台里选主桌
            val mains = rows.filter { it.id != t.id && it.orderid > 0 && !it.isLocked }
            if (mains.isEmpty()) { toast("暂无可并台的就餐中桌台"); return@getTables }
            val names = mains.map { it.name.ifEmpty { it.code } }.toTypedArray()
            AlertDialog.Builder(requireContext())
                .setTitle("并台到")
                .setItems(names) { _, i ->
                    val main = mains[i]
                    showLoading(true)
                    // Merge passes two table ids, while changeTable above takes the order id plus
                    // the target table id.
                    Api.mergeTable(t.id, main.id) { _, err2 ->
                        showLoading(false)
                        if (err2 != null) { toast(err2); return@mergeTable }
                        toast("已并台，订单合并至「${main.name.ifEmpty { main.code }}」")
                        afterTableChange()
                    }
                }
                .setNegativeButton("取消", null)
                .show()
        }
    }

    /** 开台：桌上有过班未结账单时先确认，再输入就餐人数 */
    private fun openTable(t: TableItem) {
        if (t.legacy == 1) {
            // Bill details are shown only when legacyCode is not empty; the amount is formatted by
            // money().
            val bill = if (t.legacyCode.isNotEmpty()) "（${t.legacyCode} · ￥${money(t.legacyAmount)}）" else ""
            confirm("「${t.name.ifEmpty { t.code }}」上有一张过班未结账单$bill，" +
                "继续开台后它不再占用这张台，但仍保留在订单中心。确定开台吗？") { openTableForm(t) }
            return
        }
        openTableForm(t)
    }

    private fun openTableForm(t: TableItem) {
        // The field is prefilled with the table's seatNum, or with "4" when seatNum is 0 or less.
        prompt("开台", "请输入就餐人数", if (t.seatNum > 0) t.seatNum.toString() else "4") { input ->
            val n = input.toIntOrNull()
            // Input such as "abc" or "0" only shows a toast; no request is sent.
            if (n == null || n <= 0) { toast("人数必须大于 0"); return@prompt }
            doOpenTable(t, n)
        }
    }

    /**
     * force is sent as 1 or 0. Only the confirmed retry after code 5 passes true.
     */
    private fun doOpenTable(t: TableItem, seatNum: Int, force: Boolean = false) {
        showLoading(true)
        Api.openTable(t.id, seatNum, Prefs.mode, force = if (force) 1 else 0) { detail, err, code ->
            showLoading(false)
            // A null detail counts as failure even when err is null, falling back to a default
            // message.
            if (detail == null) {
                // code=5：尚未开始营业，确认后强制开台
                if (code == 5 && !force) {
                    confirm("${err ?: "尚未开始营业"} 仍要为「${t.name.ifEmpty { t.code }}」开台吗？") {
                        doOpenTable(t, seatNum, force = true)
                    }
                } else toast(err ?: "开台失败")
                return@openTable
            }
            toast("「${t.name.ifEmpty { t.code }}」已开台")
            // seatNum is the head count just entered, so Prefs.tableSeat holds it, not
            // the table's default seating.
            enterOrder(t, detail.orderid, seatNum)  // detail.orderid 是服务端开台返回的订单号
            // In MODE_PICK the list is not reloaded here; onContainerResume reloads it when
            // called.
            if (mode == MODE_MANAGE) loadTables()
        }
    }

    /** 点「锁台」按钮：就餐中的桌不能锁，其余弹出锁台对话框 */
    private fun doLock() {
        val t = selected
        if (t == null) { toast("请先选择桌台"); return }
        // Allowed: a locked table, so it can be unlocked or its note edited, and an unlocked table
        // without an order. Example: an unlocked table with orderid 12 is refused.
        if (!t.isLocked && t.orderid > 0) { toast("该桌台正在使用中，请先结账清台"); return }
        showLockDialog(t)
    }

    /**
     * 锁台对话框 + 备注 chip 标签选择。
     * - 空闲桌：「锁定」→ 带备注锁定。已锁定桌：「解锁」或「保存备注」。
     * - chip：点即在备注框里加入/移出该词（空格分隔，可多选）。
     */
    private fun showLockDialog(t: TableItem) {
        // If the fragment is detached, no dialog is shown.
        val ctx = context ?: return
        val dlg = Dialog(ctx)
        dlg.setContentView(R.layout.dialog_lock_table)
        dlg.window?.apply {
            // Color 0 is fully transparent, so only the layout's own background is visible.
            setBackgroundDrawable(ColorDrawable(0))
            // 560 is scaled by density so the width is in dp; at density 2 that is 1120 px.
            val w = (560 * ctx.resources.displayMetrics.density).toInt()
            setLayout(w, WindowManager.LayoutParams.WRAP_CONTENT)
            setGravity(Gravity.CENTER)
        }

        val etNote    = dlg.findViewById<EditText>(R.id.etNote)
        val tvTitle   = dlg.findViewById<TextView>(R.id.tvTitle)
        val tvTable   = dlg.findViewById<TextView>(R.id.tvTable)
        val tvSub     = dlg.findViewById<TextView>(R.id.tvSub)
        val tvCount   = dlg.findViewById<TextView>(R.id.tvCount)   // 字数计数「N/100」
        val btnOk     = dlg.findViewById<TextView>(R.id.btnOk)
        val btnCancel = dlg.findViewById<TextView>(R.id.btnCancel)
        val btnUnlock = dlg.findViewById<TextView>(R.id.btnUnlock)

        val locked = t.isLocked
        tvTitle.text = if (locked) "已锁定的桌台" else "锁台"
        tvTable.text = t.name.ifEmpty { t.code }
        tvSub.text   = if (locked) "解锁后恢复空闲" else "锁定后不能开台"
        etNote.setText(t.lockNote)
        // 字数同步回显
        etNote.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                tvCount.text = "${s?.length ?: 0}/100"
            }
        })
        // Set directly because setText ran before the watcher was attached, so the watcher never
        // saw the initial note.
        tvCount.text = "${t.lockNote.length}/100"

        // 备注预设逐个生成 chip，放入两行容器
        lockNotes.forEachIndexed { i, note ->
            // 前 3 个为第一行，其余为第二行
            val row = dlg.findViewById<LinearLayout>(if (i < 3) R.id.rowTag1 else R.id.rowTag2) ?: return@forEachIndexed
            val chip = TextView(ctx).apply {
                text = note
                gravity = Gravity.CENTER
                textSize = 14f
                setPadding(24, 18, 24, 18)
                // margin 在 LinearLayout.LayoutParams 上（TextView.setPadding 管内边距）
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                ).apply { if (row.childCount > 0) marginStart = 10 }
                setOnClickListener { toggleLockTag(etNote, dlg, note) }
            }
            row.addView(chip)
        }
        // Highlights the chips already present in the prefilled note.
        refreshLockTags(etNote, dlg)

        if (locked) {
            btnUnlock.visibility = View.VISIBLE
            // 备注框非空 → 保存备注；为空 → 等同解锁
            btnOk.text = "保存备注"
            // The dialog is dismissed before the request starts.
            btnUnlock.setOnClickListener { dlg.dismiss(); runUnlock(t) }
            btnOk.setOnClickListener {
                val note = etNote.text.toString().trim()
                dlg.dismiss()
                // The note is trimmed, so a note of only spaces also unlocks the table.
                if (note.isEmpty()) runUnlock(t) else runUpdateNote(t, note)
            }
        } else {
            btnOk.text = "锁定"
            btnOk.setOnClickListener {
                val note = etNote.text.toString().trim()
                dlg.dismiss()
                // An empty note still locks; runLock then leaves the note out of its toast.
                runLock(t, note)
            }
        }
        btnCancel.setOnClickListener { dlg.dismiss() }
        dlg.show()
    }

    /** 同步备注 chip 的选中态（当前备注里是否含该词） */
    private fun refreshLockTags(et: EditText, dlg: Dialog) {
        // A tag is on only when it exactly matches one space-separated word. Example: "预订 维修"
        // highlights both chips, but "预订维修" highlights neither.
        val cur = et.text.toString()
        for (rowId in listOf(R.id.rowTag1, R.id.rowTag2)) {
            val row = dlg.findViewById<LinearLayout>(rowId) ?: continue
            for (i in 0 until row.childCount) {
                // Any child that is not a TextView is skipped.
                val chip = row.getChildAt(i) as? TextView ?: continue
                val on = cur.split(" ").contains(chip.text.toString())
                chip.setBackgroundResource(if (on) R.drawable.bg_chip_soft else R.drawable.bg_chip_line)
                chip.setTextColor(if (on) 0xFFF97316.toInt() else 0xFF4B5563.toInt())
            }
        }
    }

    /** 点 chip：词加入/移出当前备注（空格分隔，可多选），再重画 */
    private fun toggleLockTag(et: EditText, dlg: Dialog, word: String) {
        // Example: note "预订 维修" plus a tap on 维修 gives "预订"; tapping it again gives "预订 维修". A
        // blank note starts from an empty list, not one empty token.
        val tokens = et.text.toString().trim()
            .let { if (it.isEmpty()) mutableListOf() else it.split(" ").toMutableList() }
        if (word in tokens) tokens.remove(word) else tokens.add(word)
        et.setText(tokens.joinToString(" "))
        // setText puts the cursor at the start, so it is moved to the end, after the tags.
        et.setSelection(et.text.length)
        // The setText above has already updated the counter through the watcher; this call
        // repaints the chips.
        refreshLockTags(et, dlg)
    }

    /** 已锁定桌：保存备注（通过解锁接口带备注提交） */
    private fun runUpdateNote(t: TableItem, note: String) {
        showLoading(true)
        Api.unlockTable(t.id, note) { _, err ->
            showLoading(false)
            if (err != null) { toast(err); return@unlockTable }
            // Reloading through afterTableChange refreshes lockNote on the card and for the next
            // dialog.
            toast("备注已更新：$note")
            afterTableChange()
        }
    }

    private fun runLock(t: TableItem, note: String) {
        showLoading(true)
        Api.lockTable(t.id, note) { _, err ->
            showLoading(false)
            if (err != null) { toast(err); return@lockTable }
            toast(if (note.isEmpty()) "「${t.name.ifEmpty { t.code }}」已锁定"
                  else "「${t.name.ifEmpty { t.code }}」已锁定：$note")
            afterTableChange()
        }
    }

    private fun runUnlock(t: TableItem) {
        showLoading(true)
        // Called without a note, unlike runUpdateNote, which goes through the same call with one.
        Api.unlockTable(t.id) { _, err ->
            showLoading(false)
            if (err != null) { toast(err); return@unlockTable }
            toast("「${t.name.ifEmpty { t.code }}」已解锁，恢复空闲")
            afterTableChange()
        }
    }

    /** 桌台变更后重新拉列表 + 清空选中态 + 同步按钮状态 */
    private fun afterTableChange() {
        // The selection is cleared before syncActionState, so the buttons dim at once while
        // loadTables is still in flight.
        selected = null
        adapter.selectedId = 0
        loadTables()
        syncActionState()
    }

    private fun doClear() {
        val t = selected
        if (t == null) { toast("请先选择桌台"); return }
        // Clearing needs an open order; a table with no order is already reported as idle.
        if (t.orderid <= 0) { toast("该桌台已是空闲状态"); return }
        confirm("确定清台「${t.name.ifEmpty { t.code }}」吗？") {
            showLoading(true)
            Api.clearTable(t.id) { _, err ->
                showLoading(false)
                if (err != null) { toast(err); return@clearTable }
                toast("「${t.name.ifEmpty { t.code }}」已清台")
                // The selection and highlight are cleared here directly rather than through
                // afterTableChange.
                selected = null
                adapter.selectedId = 0
                loadTables()
            }
        }
    }

    companion object {
        const val MODE_MANAGE = 0
        const val MODE_PICK = 1  // 点餐选桌
        const val FILTER_ALL = "all"
        const val FILTER_IDLE = "idle"
        const val FILTER_DINING = "dining"
        /**
         * Compared against areaFilter to mean no area restriction, in both filtered() and the stat
         * line.
         */
        const val AREA_ALL = ""
        // 内置备注预设；服务端返回预设时以服务端为准
        val PRESET_LOCK_NOTES = listOf("预订", "维修", "清洁消毒", "设备检修", "留位", "暂不开放")
    }

    /**
     * Holds only the current page. selectedId is compared with each row's id to draw the
     * highlight, and taps go back through onClick.
     */
    internal class TableAdapter(
        private val onClick: (TableItem) -> Unit
    ) : RecyclerView.Adapter<TableAdapter.VH>() {

        private var list = emptyList<TableItem>()
        var selectedId = 0

        /**
         * Replaces the whole page and redraws every card.
         */
        fun setData(d: List<TableItem>) { list = d; notifyDataSetChanged() }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH =
            VH(LayoutInflater.from(parent.context).inflate(R.layout.item_table, parent, false))

        override fun getItemCount() = list.size

        internal class VH(v: View) : RecyclerView.ViewHolder(v) {
            val tvCode: TextView = v.findViewById(R.id.tvCode)
            val tvStatus: TextView = v.findViewById(R.id.tvStatus)
            val tvInfo: TextView = v.findViewById(R.id.tvInfo)
            val tvAmount: TextView = v.findViewById(R.id.tvAmount)
            val dotSelected: View = v.findViewById(R.id.dotSelected)
        }

        /**
         * The badge priority is locked, then idle, then everything else, which uses statusText or
         * falls back to 就餐中.
         */
        override fun onBindViewHolder(h: VH, position: Int) {
            val t = list[position]
            val isIdle = t.status == 1
            // 锁定态优先于空闲/就餐中显示
            val locked = t.isLocked
            h.tvCode.text = t.name.ifEmpty { t.code }
            h.tvStatus.text = when {
                locked -> "已锁定"
                isIdle -> "空闲"
                else -> t.statusText.ifEmpty { "就餐中" }
            }
            h.tvStatus.setTextColor(when {
                // 锁定用冷灰，跟绿（空闲可开）/橙（占用）区分
                locked -> 0xFF6B7280.toInt()
                isIdle -> 0xFF16A34A.toInt()
                else -> 0xFFF97316.toInt()
            })
            h.tvStatus.setBackgroundResource(when {
                locked -> R.drawable.bg_badge_lock
                isIdle -> R.drawable.bg_badge_idle
                else -> R.drawable.bg_badge_busy
            })
            // 副文：锁定桌显示区域·座位·锁定备注；空闲桌显示分区·座位；就餐中桌显示分区·人数·时长
            h.tvInfo.text = when {
                locked -> buildString {
                    append(t.area).append(" · ").append(t.seatNum).append("人")
                    if (t.lockNote.isNotEmpty()) append("\n").append(t.lockNote)
                }
                isIdle -> "${t.area} · ${t.seatNum}人"
                else -> {
                    // Example: seatNumNow 3 at a 4-seat table shows "3/4人"; with seatNumNow 0 it
                    // shows "4/4人".
                    val cur = if (t.seatNumNow > 0) t.seatNumNow else t.seatNum
                    // 有时长就附上，没有就只留人数
                    buildString {
                        append(t.area).append(" · ").append(cur).append("/").append(t.seatNum).append("人")
                        if (t.durationText.isNotEmpty()) append(" · ").append(t.durationText)
                    }
                }
            }
            // 右侧金额：仅非空闲且有金额的桌
            h.tvAmount.text = if (!isIdle && t.amount > 0.001) "¥" + String.format("%.2f", t.amount) else ""
            // The 0.001 threshold hides zero amounts. Example: 12.5 is shown as ¥12.50; idle
            // tables never show an amount.
            h.tvAmount.visibility = if (!isIdle && t.amount > 0.001) View.VISIBLE else View.GONE

            h.itemView.setBackgroundResource(if (t.id == selectedId) R.drawable.bg_table_card_on else R.drawable.bg_table_card)
            h.dotSelected.visibility = if (t.id == selectedId) View.VISIBLE else View.GONE
            // Set again on every bind, so a recycled view reports the table it currently shows.
            h.itemView.setOnClickListener { onClick(t) }
        }
    }
}
