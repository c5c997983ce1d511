/*
 * Shows a store's orders page by page, 20 rows at a time, with status tabs, a keyword search,
 * cancelling with a required reason, and a tap on a card to open its detail. Four fields hold the
 * query state: statusFilter, keyword, currentPage and totalPages. The tabs, search, refresh, pager
 * and container resume change that state and then call loadOrders. loadOrders fetches the page
 * through Api.getOrderList and passes the rows to OrderAdapter. The adapter sends card taps and
 * cancel taps back to this fragment. A cancel goes through confirm, then prompt, then
 * Api.cancelOrder, and ends with a reload.
 */
package com.elleto.dcpos.ui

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
 * 订单管理（门店）。
 * 状态筛选（全部/用餐中/待支付/已完成/已取消）+ 关键词搜索 + 分页（每页20条）。
 * 行为：取消订单（需原因）；点卡片 -> 订单详情。
 */
class OrdersFragment : BaseFragment() {

    /**
     * Sent as is to getOrderList, where an empty value means no status filter. updateFilterUI also
     * reads it to choose which chip is highlighted.
     */
    private var statusFilter = ""      // '' 全部 | dining | paid | waitpay | canceled
    private var keyword = ""
    private var currentPage = 1
    private val pageSize = 20
    /**
     * Set from the last response's page count and used as the upper bound for Next. It starts at
     * 1, so Next does nothing until a load has succeeded.
     */
    private var totalPages = 1

    /**
     * Assigned in onViewCreated only after tvPage and rvOrders are both found.
     */
    private lateinit var adapter: OrderAdapter
    private lateinit var tvPage: TextView
    private var tvEmpty: TextView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_orders, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupChrome("orders")
        // If tvPage or the list is missing, setup stops here, so no listeners are attached and no
        // first load runs.
        tvPage = view.findViewById(R.id.tvPage) ?: return
        val rv = view.findViewById<RecyclerView>(R.id.rvOrders) ?: return

        rv.layoutManager = LinearLayoutManager(context)
        adapter = OrderAdapter(
            onClick = { o -> showOrderDetail(o) },
            onCancel = { o -> doCancelOrder(o) }
        )
        rv.adapter = adapter
        tvEmpty = view.findViewById(R.id.tvEmpty)

        // 状态筛选 chips
        view.findViewById<TextView>(R.id.tabAll)?.setOnClickListener { setStatus("") }
        view.findViewById<TextView>(R.id.tabDining)?.setOnClickListener { setStatus("dining") }
        view.findViewById<TextView>(R.id.tabWaitPay)?.setOnClickListener { setStatus("waitpay") }
        view.findViewById<TextView>(R.id.tabPaid)?.setOnClickListener { setStatus("paid") }
        view.findViewById<TextView>(R.id.tabCanceled)?.setOnClickListener { setStatus("canceled") }

        // 搜索
        view.findViewById<TextView>(R.id.btnSearch)?.setOnClickListener {
            // The keyword is read only when Search is pressed, so editing the field alone leaves
            // the query unchanged. Paging restarts at 1 because the old page may lie beyond the
            // new result count.
            keyword = view.findViewById<EditText>(R.id.etKeyword)?.text.toString().trim()
            currentPage = 1; loadOrders()
        }
        // 刷新
        view.findViewById<TextView>(R.id.btnRefresh)?.setOnClickListener { loadOrders() }
        // 分页
        view.findViewById<TextView>(R.id.btnPrev)?.setOnClickListener {
            // Prev stops at page 1, and Next stops at totalPages. For example, on page 3 of 3,
            // Next is ignored.
            if (currentPage > 1) { currentPage--; loadOrders() }
        }
        view.findViewById<TextView>(R.id.btnNext)?.setOnClickListener {
            if (currentPage < totalPages) { currentPage++; loadOrders() }
        }

        // The chips are painted before the first load, so the All tab shows as selected from the
        // start.
        updateFilterUI()
        loadOrders()
    }

    /**
     * Sets the filter, resets the page, repaints the chips, then reloads, in that order.
     */
    private fun setStatus(s: String) { statusFilter = s; currentPage = 1; updateFilterUI(); loadOrders() }
    private fun updateFilterUI() {
        paintChip(view?.findViewById(R.id.tabAll), statusFilter.isEmpty())
        paintChip(view?.findViewById(R.id.tabDining), statusFilter == "dining")
        paintChip(view?.findViewById(R.id.tabWaitPay), statusFilter == "waitpay")
        paintChip(view?.findViewById(R.id.tabPaid), statusFilter == "paid")
        paintChip(view?.findViewById(R.id.tabCanceled), statusFilter == "canceled")
    }
    /**
     * A null chip is skipped. The selected chip gets the filled background and white text, and the
     * others get the outline background and gray text.
     */
    private fun paintChip(v: TextView?, on: Boolean) {
        v ?: return
        v.setBackgroundResource(if (on) R.drawable.bg_chip_on else R.drawable.bg_chip_line)
        v.setTextColor(if (on) 0xFFFFFFFF.toInt() else 0xFF4B5563.toInt())
    }

    /**
     * Returning to this page reloads from page 1 but keeps the current filter and keyword.
     */
    override fun onContainerResume() {
        currentPage = 1
        loadOrders()
    }

    /** 订单详情入口：交由容器导航到 order 页，并传入 orderid。 */
    private fun showOrderDetail(o: OrderRow) {
        // Rows without a positive id do not navigate, and nothing happens while the fragment has
        // no container.
        if (o.orderid <= 0) return
        val c = container ?: return
        val args = Bundle().apply { putInt("orderid", o.orderid) }
        c.navigateWithParams("order", args)
    }

    /** 取消订单：先确认，再填写原因（必填）。 */
    private fun doCancelOrder(o: OrderRow) {
        // Uses the same label fallback as the card, so the dialog names the order the way the list
        // shows it.
        val orderLabel = if (o.code.isEmpty()) "#${o.orderid}" else o.code
        confirm("确定取消订单「$orderLabel」吗？\n取消后订单将标记为已取消，不可恢复。") {
            prompt("取消订单 · $orderLabel", "请输入取消原因（必填）") { reason ->
                val r = reason.trim()
                // A blank reason shows a toast and no request is sent.
                if (r.isEmpty()) { toast("请填写取消原因"); return@prompt }
                showLoading(true)
                Api.cancelOrder(o.orderid, r, -1) { _, err ->
                    showLoading(false)
                    if (err != null) { toast(err); return@cancelOrder }
                    // After a successful cancel, the current page is reloaded with the same
                    // filter, so the row's new status appears.
                    toast("订单已取消"); loadOrders()
                }
            }
        }
    }

    private fun loadOrders() {
        showLoading(true)
        Api.getOrderList(statusFilter, keyword, currentPage, pageSize) { data, err ->
            showLoading(false)
            if (err != null) { toast(err); return@getOrderList }
            // When there is no error but also no data, the loading indicator is hidden and nothing
            // else changes.
            if (data == null) return@getOrderList
            adapter.setData(data.list)
            totalPages = data.pages
            // For example, total 45 on page 2 of 3 shows "共 45 条 · 第 2/3 页".
            tvPage.text = "共 ${data.total} 条 · 第 $currentPage/${data.pages} 页"
            tvEmpty?.visibility = if (data.list.isEmpty()) View.VISIBLE else View.GONE
        }
    }

    /** 订单卡片适配器：整张卡片可点，点击事件由宿主提供（进入订单详情）。 */
    private class OrderAdapter(
        private val onClick: (OrderRow) -> Unit,
        private val onCancel: (OrderRow) -> Unit
    ) : RecyclerView.Adapter<OrderAdapter.VH>() {
        private var list: List<OrderRow> = emptyList()
        /**
         * Replaces the whole list and redraws every row.
         */
        fun setData(d: List<OrderRow>) { list = d; notifyDataSetChanged() }
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH =
            VH(LayoutInflater.from(parent.context).inflate(R.layout.item_order, parent, false))
        override fun getItemCount() = list.size
        override fun onBindViewHolder(h: VH, i: Int) {
            val o = list[i]
            h.tvCode.text = if (o.code.isEmpty()) "#${o.orderid}" else o.code
            // Uses the pickup number first, then the table name, then the table code.
            h.tvTable.text =
                if (o.pickNo.isNotEmpty()) "取餐号 ${o.pickNo}"
                else if (o.tableName.isEmpty()) o.tableCode else o.tableName
            h.tvCount.text = "${o.itemCount} 份"
            // Always shows two decimals, so 12.5 becomes ¥12.50.
            h.tvTotal.text = "¥${"%.2f".format(o.total)}"
            h.tvStatus.text = o.statusText
            h.tvTime.text = o.createTime
            h.itemView.setOnClickListener { onClick(o) }
            // payStatus == 1 或状态含“取消” -> 不显示取消按钮
            h.btnCancel.visibility = if (o.payStatus == 1 || o.statusText.contains("取消")) View.GONE else View.VISIBLE
            h.btnCancel.setOnClickListener { onCancel(o) }
        }
        class VH(v: View) : RecyclerView.ViewHolder(v) {
            val tvCode: TextView = v.findViewById(R.id.tvCode)
            val tvTable: TextView = v.findViewById(R.id.tvTable)
            val tvCount: TextView = v.findViewById(R.id.tvCount)
            val tvTotal: TextView = v.findViewById(R.id.tvAmount)
            val tvTime: TextView = v.findViewById(R.id.tvTime)
            val tvStatus: TextView = v.findViewById(R.id.tvStatus)
            val btnDetail: TextView = v.findViewById(R.id.btnDetail)
            val btnCancel: TextView = v.findViewById(R.id.btnCancel)
        }
    }
}
