/*
 * Shows a paged order list, filtered by a status tab and a trimmed search keyword, and fetched
 * through Api.getOrderList. Every filter change (tab, search or refresh) resets the page to 1 and
 * calls load. On success, load stores the requested page and the server's page count, and the
 * pager buttons read both to decide whether to move. Row taps go from OrderAdapter back to
 * onRowClick, which either shows a summary for paid orders or asks for confirmation before opening
 * PayActivity with the order id.
 */
package com.elleto.dcpos.ui

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elleto.dcpos.R
import com.elleto.dcpos.api.Api
import com.elleto.dcpos.api.OrderRow

/**
 * 订单列表：工具栏 搜索框 + 搜索按钮 + 刷新；状态 Tab 切换；列表 单号/桌台/份数/金额/时间/状态；底部分页。
 * 行 → 点击：已结账则弹出订单摘要；否则先弹确认，确定后才进入收银台。
 */
class OrdersActivity : BaseActivity() {

    /**
     * Status key sent to the server. An empty string means the "all" tab, and renderTabs
     * highlights the chip whose key equals this value.
     */
    private var status = ""
    private var keyword = ""
    /**
     * page is the last page that loaded successfully and pages is the page count the server
     * reported. Both start at 1, so the pager does nothing until the first response arrives.
     */
    private var page = 1
    private var pages = 1

    private lateinit var adapter: OrderAdapter
    private lateinit var tvEmpty: TextView
    private lateinit var tvPage: TextView
    private lateinit var btnPrev: TextView
    private lateinit var btnNext: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_orders)
        setupChrome("orders")

        tvEmpty = findViewById(R.id.tvEmpty)
        tvPage = findViewById(R.id.tvPage)
        btnPrev = findViewById(R.id.btnPrev)
        btnNext = findViewById(R.id.btnNext)

        val rv = findViewById<RecyclerView>(R.id.rvOrders)
        rv.layoutManager = LinearLayoutManager(this)
        adapter = OrderAdapter(::onRowClick)
        rv.adapter = adapter

        // 搜索框 + 搜索按钮（回车也可触发）
        val etKeyword = findViewById<EditText>(R.id.etKeyword)
        // Any editor action starts a search, not only Enter, and returning true consumes the
        // event.
        etKeyword.setOnEditorActionListener { _, _, _ ->
            keyword = etKeyword.text.toString().trim(); refresh(); true
        }
        findViewById<TextView>(R.id.btnSearch).setOnClickListener {
            keyword = etKeyword.text.toString().trim(); refresh()
        }
        // Refresh clears the search text as well as the keyword but keeps the current status tab.
        findViewById<TextView>(R.id.btnRefresh).setOnClickListener {
            etKeyword.setText(""); keyword = ""; refresh()
        }

        // 状态 Tab
        findViewById<TextView>(R.id.tabAll).setOnClickListener { setTab("") }
        findViewById<TextView>(R.id.tabDining).setOnClickListener { setTab("dining") }
        findViewById<TextView>(R.id.tabWaitPay).setOnClickListener { setTab("waitpay") }
        findViewById<TextView>(R.id.tabPaid).setOnClickListener { setTab("paid") }
        findViewById<TextView>(R.id.tabCanceled).setOnClickListener { setTab("canceled") }

        // These guards use the page count from the last successful load, so on page 3 of 3 Next
        // does nothing.
        btnPrev.setOnClickListener { if (page > 1) load(page - 1) }
        btnNext.setOnClickListener { if (page < pages) load(page + 1) }

        renderTabs()
        load()
    }

    private fun setTab(s: String) { status = s; page = 1; renderTabs(); load() }
    private fun refresh() { page = 1; load() }

    private fun renderTabs() {
        listOf(
            "" to R.id.tabAll, "dining" to R.id.tabDining, "waitpay" to R.id.tabWaitPay,
            "paid" to R.id.tabPaid, "canceled" to R.id.tabCanceled
        ).forEach { (s, id) ->
            val tv = findViewById<TextView>(id)
            // Only the chip whose key matches status is drawn as selected, and setTab only passes
            // one of these five keys.
            val on = (s == status)
            tv.setBackgroundResource(if (on) R.drawable.bg_chip_on else R.drawable.bg_chip_line)
            tv.setTextColor(if (on) Color.WHITE else 0xFF4B5563.toInt())
        }
    }

    private fun load(p: Int = page) {
        showLoading(true)
        // Requests 20 rows per page. The callback hides the spinner before checking the error, so
        // it is cleared on failure too; on error the previous rows, page and page count stay as
        // they were.
        Api.getOrderList(status, keyword, p, 20) { data, err ->
            showLoading(false)
            if (err != null) { toast(err); return@getOrderList }
            // page changes only here, after a successful response, so a failed request for page 4
            // leaves page at 3.
            page = p
            val rows = data?.list ?: emptyList()
            // If data is missing, the count falls back to one page and a total of 0, which greys
            // out both pager directions.
            pages = data?.pages ?: 1
            adapter.setData(rows)
            tvEmpty.visibility = if (rows.isEmpty()) View.VISIBLE else View.GONE
            val total = data?.total ?: 0
            tvPage.text = "共 $total 条 · 第 $page/$pages 页"
            // Prev's background is reset on every load, and only the text colours show whether a
            // direction is available.
            btnPrev.setBackgroundResource(R.drawable.bg_pager)
            btnPrev.setTextColor(if (page > 1) 0xFF374151.toInt() else 0xFF8A909A.toInt())
            btnNext.setTextColor(if (page < pages) Color.WHITE else 0xFF8A909A.toInt())
        }
    }

    private fun onRowClick(r: OrderRow) {
        // A payStatus of 1 counts as settled, so a summary is shown instead of opening the
        // cashier.
        if (r.payStatus == 1) {
            alert(buildString {
                append("订单 ").append(r.code).append("\n")
                append("桌台：").append(r.tableName).append("\n")
                append("金额：￥").append(money(r.total)).append("\n")
                append("状态：").append(r.statusText).append("\n")
                if (!r.payTime.isNullOrEmpty()) append("结账时间：").append(r.payTime)
            })
            return
        }
        // PayActivity is started only from the confirm callback, with the order id under the key
        // "orderid".
        confirm("进入「${r.tableName}」收银台结账？") {
            startActivity(Intent(this, PayActivity::class.java).putExtra("orderid", r.orderid))
        }
    }

    /** 列表：每行 单号/桌台/份数/金额/时间/状态 + 详情按钮 */
    private class OrderAdapter(private val onClick: (OrderRow) -> Unit) :
        RecyclerView.Adapter<OrderAdapter.VH>() {
        private var list: List<OrderRow> = emptyList()
        /**
         * Replaces the whole list and redraws every row without diffing.
         */
        fun setData(d: List<OrderRow>) { list = d; notifyDataSetChanged() }
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
            val v = LayoutInflater.from(parent.context).inflate(R.layout.item_order, parent, false)
            return VH(v)
        }
        override fun getItemCount() = list.size
        override fun onBindViewHolder(h: VH, pos: Int) {
            val r = list[pos]
            h.tvCode.text = r.code
            // Uses tableCode when tableName is empty.
            h.tvTable.text = r.tableName.ifEmpty { r.tableCode }
            h.tvCount.text = "${r.itemCount} 份"
            // Formats the amount to two decimals with the default locale, so 12.5 becomes
            // "￥12.50".
            h.tvAmount.text = "￥" + "%.2f".format(r.total)
            h.tvTime.text = r.createTime
            // When statusText is empty, the label comes from payStatus: 1 gives 已完成 and any other
            // value gives 就餐中. The colour below follows the same split.
            h.tvStatus.text = r.statusText.ifEmpty { if (r.payStatus == 1) "已完成" else "就餐中" }
            h.tvStatus.setTextColor(if (r.payStatus == 1) 0xFF16A34A.toInt() else 0xFFEA580C.toInt())
            // The detail button and the whole row call the same handler. The listeners are set
            // again on each bind, so a recycled holder always refers to its current row.
            h.btnDetail.setOnClickListener { onClick(r) }
            h.itemView.setOnClickListener { onClick(r) }
        }
        class VH(v: View) : RecyclerView.ViewHolder(v) {
            val tvCode: TextView = v.findViewById(R.id.tvCode)
            val tvTable: TextView = v.findViewById(R.id.tvTable)
            val tvCount: TextView = v.findViewById(R.id.tvCount)
            val tvAmount: TextView = v.findViewById(R.id.tvAmount)
            val tvTime: TextView = v.findViewById(R.id.tvTime)
            val tvStatus: TextView = v.findViewById(R.id.tvStatus)
            val btnDetail: TextView = v.findViewById(R.id.btnDetail)
        }
    }
}
