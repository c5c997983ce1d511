/*
 * Checkout screen for one table's order. It takes the order and table ids from the launching
 * Intent, or from Prefs when the Intent has none, then loads the order through Api.getOrder and
 * renders its items and totals. It tracks the amount received and the change due, and sends a
 * single-method payment through Api.payOrder. The fields order, orderId, tableId, received and
 * method are shared by the click handlers and the API callbacks. A table picker can switch to
 * another occupied table, which updates Prefs and reloads. After a successful payment the saved
 * table is cleared and PaySuccessDialog leads on to OrderActivity or TablesActivity.
 */
package com.elleto.dcpos.ui

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.elleto.dcpos.R
import com.elleto.dcpos.Prefs
import com.elleto.dcpos.api.Api
import com.elleto.dcpos.api.OrderDetail
import com.elleto.dcpos.api.OrderItem
import com.elleto.dcpos.api.TableItem

class PayActivity : BaseActivity() {

    /**
     * Zero or less means no order to settle; loadOrder checks this before calling the API.
     */
    private var orderId = 0
    private var tableId = 0
    private lateinit var itemAdapter: ItemAdapter
    /**
     * Holds one of the payViews keys, set by selectPay and sent as the method of the single
     * payment entry.
     */
    private var method = "cash"
    /**
     * Amount tendered by the customer; each successful load resets it to the order total, and the
     * exact button or the amount prompt can change it.
     */
    var received = 0.0

    private lateinit var tvTableInfo: TextView
    private lateinit var tvOrderCode: TextView
    private lateinit var tvRemark: TextView
    private lateinit var tvFoodTotal: TextView
    private lateinit var tvDiscount: TextView
    private lateinit var tvSumTotal: TextView
    private lateinit var tvTotal: TextView
    private lateinit var tvNeedPay: TextView
    private lateinit var tvReceived: TextView
    private lateinit var tvChange: TextView

    /**
     * Stays null until a load succeeds and is set back to null when a load fails; every handler
     * that needs totals returns early while it is null.
     */
    private var order: OrderDetail? = null
    private var allTables: List<TableItem> = emptyList() // Store table list once fetched

    /**
     * Maps each selectable method key to its view so that selectPay can restyle all of them in one
     * pass.
     */
    private val payViews = mutableMapOf<String, TextView>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pay)

        orderId = intent.getIntExtra("orderid", 0)
        tableId = intent.getIntExtra("tableid", 0)

        // Fallback to Prefs if Intent data is missing
        if (orderId <= 0) {
            // tableId is also replaced here, even when the Intent supplied one, so the pair always
            // comes from the same source.
            orderId = Prefs.tableOrderId
            tableId = Prefs.tableId
        }

        setupChrome("pay")

        tvTableInfo = findViewById(R.id.tvTableInfo)
        tvOrderCode = findViewById(R.id.tvOrderCode)
        tvRemark = findViewById(R.id.tvRemark)
        tvFoodTotal = findViewById(R.id.tvFoodTotal)
        tvDiscount = findViewById(R.id.tvDiscount)
        tvSumTotal = findViewById(R.id.tvSumTotal)
        tvTotal = findViewById(R.id.tvTotal)
        tvNeedPay = findViewById(R.id.tvNeedPay)
        tvReceived = findViewById(R.id.tvReceived)
        tvChange = findViewById(R.id.tvChange)

        val rv = findViewById<RecyclerView>(R.id.rvItems)
        rv.layoutManager = LinearLayoutManager(this)
        itemAdapter = ItemAdapter()
        rv.adapter = itemAdapter

        payViews["cash"] = findViewById(R.id.payCash)
        payViews["wechat"] = findViewById(R.id.payWechat)
        payViews["alipay"] = findViewById(R.id.payAlipay)
        // Each listener captures its own key k, so a tap selects exactly that method.
        payViews.forEach { (k, v) -> v.setOnClickListener { selectPay(k) } }
        findViewById<TextView>(R.id.payCard).setOnClickListener { toast("会员余额支付暂未开通") }

        findViewById<TextView>(R.id.btnMixPay).setOnClickListener { toast("组合支付暂未开通") }

        findViewById<TextView>(R.id.btnExact).setOnClickListener {
            // Sets received to exactly the total, so the change becomes zero; does nothing before
            // an order has loaded.
            val o = order ?: return@setOnClickListener
            received = o.total
            updateChange()
        }
        tvReceived.setOnClickListener {
            val o = order ?: return@setOnClickListener
            // Prefills the current tender if positive, else the total; e.g. received 0 with total
            // 58.5 prefills 58.50. Input that does not parse leaves received unchanged and shows a
            // toast.
            prompt("收款金额", "请输入实收金额", money(if (received > 0) received else o.total)) { s ->
                val v = s.toDoubleOrNull()
                if (v == null) toast("金额格式不正确") else {
                    received = v
                    updateChange()
                }
            }
        }
        findViewById<TextView>(R.id.btnConfirmPay).setOnClickListener { doPay() }

        tvTableInfo.setOnClickListener { showTablePickerDialog() }

        // Highlights cash before the order arrives, which matches the initial value of method.
        selectPay("cash")
        loadOrder()
    }

    private fun showTablePickerDialog() {
        showLoading(true)
        // Only tables with orderid > 0 are offered, since only they have an order to settle.
        Api.getTables("") { data, err ->
            showLoading(false)
            if (err != null) { toast(err); return@getTables }
            allTables = data?.list ?: emptyList()
            val occupied = allTables.filter { it.orderid > 0 }
            
            if (occupied.isEmpty()) {
                toast("暂无进行中的订单")
                return@getTables
            }

            val names = occupied.map { 
                // A table with an empty name is labelled by its code; the amount is shown with two
                // decimals.
                val name = it.name.ifEmpty { it.code }
                "$name (￥${"%.2f".format(it.amount)})"
            }.toTypedArray()

            AlertDialog.Builder(this)
                .setTitle("选择待结账桌台")
                .setItems(names) { _, i ->
                    val t = occupied[i]
                    tableId = t.id
                    orderId = t.orderid
                    // Persisting the choice means a later launch without Intent extras reopens
                    // this table through the fallback in onCreate.
                    Prefs.tableId = t.id
                    Prefs.tableName = t.name.ifEmpty { t.code }
                    Prefs.tableArea = t.area
                    Prefs.tableOrderId = t.orderid
                    loadOrder()
                }
                .setNegativeButton("取消", null)
                .show()
        }
    }

    private fun loadOrder() {
        if (orderId <= 0) {
            toast("暂无待结账订单")
            renderEmpty()
            return
        }
        showLoading(true)
        Api.getOrder(orderId, tableId) { d, err ->
            showLoading(false)
            // The old order is dropped, so confirm cannot send its total and version for orderId.
            if (err != null) { toast(err); order = null; renderEmpty(); return@getOrder }
            order = d
            // Resetting to the total stops a tender from a previously shown table carrying over to
            // the new order.
            received = d?.total ?: 0.0
            render()
        }
    }

    private fun render() {
        val o = order ?: return
        itemAdapter.setData(o.items)
        tvTableInfo.text = if (o.tableName.isEmpty()) "桌台 —" else "${o.tableName} (点击切换)"
        tvOrderCode.text = if (o.code.isEmpty()) "单号 —" else "单号 ${o.code}"
        tvFoodTotal.text = "共 ${o.itemCount} 份"
        // Discounts of 0.001 or less, including negative values, display as zero.
        tvDiscount.text = if (o.discount > 0.001) "优惠 -￥${money(o.discount)}" else "优惠 -￥0.00"
        tvSumTotal.text = "￥${money(o.total)}"
        tvTotal.text = "￥${money(o.total)}"
        tvNeedPay.text = "￥${money(o.total)}"
        tvRemark.text = "备注：${if (o.remark.isEmpty()) "—" else o.remark}"
        updateChange()
    }

    private fun renderEmpty() {
        itemAdapter.setData(emptyList())
        tvTableInfo.text = "桌台 — (点击选择)"
        tvOrderCode.text = "单号 —"
        tvFoodTotal.text = "共 0 份"
        tvDiscount.text = "优惠 -￥0.00"
        tvSumTotal.text = "￥0.00"
        tvTotal.text = "￥0.00"
        tvNeedPay.text = "￥0.00"
        tvRemark.text = "备注：—"
        received = 0.0
        tvReceived.text = "￥0.00"
        tvChange.text = "￥0.00"
        // Same grey as an unselected payment method.
        tvChange.setTextColor(0xFF4B5563.toInt())
    }

    fun updateChange() {
        // With no order loaded nothing is touched; renderEmpty sets these views itself.
        val total = order?.total ?: return
        tvReceived.text = "￥${money(received)}"
        // Example: total 58.50, received 100 gives change 41.50 in green; received 50 gives d =
        // -8.5, shown as 0.00 in red.
        val d = received - total
        tvChange.text = "￥${money(if (d > 0) d else 0.0)}"
        tvChange.setTextColor(if (d >= 0) 0xFF16A34A.toInt() else 0xFFE11D48.toInt())
    }

    private fun selectPay(m: String) {
        method = m
        payViews.forEach { (k, v) ->
            val on = k == m
            v.setBackgroundResource(if (on) R.drawable.bg_pay_item_on else R.drawable.bg_pay_item)
            // The selected method gets the "on" background and orange text; all others revert to
            // the plain style.
            v.setTextColor(if (on) 0xFFEA580C.toInt() else 0xFF4B5563.toInt())
        }
    }

    private fun doPay() {
        val o = order ?: return
        if (o.items.isEmpty()) { toast("没有可结账的菜品"); return }
        // The 0.001 margin absorbs floating-point residue, so 58.4995 against 58.50 passes while
        // 58.49 is rejected.
        if (received + 0.001 < o.total) { toast("实收金额不足"); return }
        // The payment entry carries the order total, not the tender; received is sent separately,
        // along with the discount and the order's version.
        val pays = listOf(mapOf("method" to method, "amount" to o.total))
        showLoading(true)
        Api.payOrder(orderId, pays, received, o.discount, o.version) { res, err ->
            showLoading(false)
            if (err != null) { toast(err); return@payOrder }
            if (res == null) return@payOrder
            
            // Read from the field at callback time for the table label and order code shown in the
            // dialog.
            val details = order
            val result = PaySuccessDialog.PayResult(
                res.total,
                res.payAmount,
                res.change,
                methodLabel(),
                details?.tableName?.ifEmpty { details.tableCode } ?: "",
                details?.code ?: ""
            )

            // Cleared before the dialog opens, so the onCreate fallback cannot reopen the table
            // that was just paid.
            Prefs.clearTable()

            // The first callback opens OrderActivity and the second opens TablesActivity; both
            // finish this screen so it is not left on the back stack.
            PaySuccessDialog(this, result, 
                {
                    startActivity(Intent(this, OrderActivity::class.java))
                    finish()
                },
                {
                    startActivity(Intent(this, TablesActivity::class.java))
                    finish()
                }
            ).show()
        }
    }

    /**
     * Any method not listed falls back to the cash label.
     */
    private fun methodLabel(): String = when (method) {
        "wechat" -> "微信"
        "alipay" -> "支付宝"
        "cash" -> "现金"
        "balance" -> "会员"
        else -> "现金"
    }

    /**
     * Read-only item list that reuses the cart row layout with its quantity buttons hidden.
     */
    private class ItemAdapter : RecyclerView.Adapter<ItemAdapter.VH>() {
        private var list: List<OrderItem> = emptyList()
        /**
         * Replaces the list reference and redraws every row, since no item-level change is
         * computed.
         */
        fun setData(d: List<OrderItem>) { list = d; notifyDataSetChanged() }
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
            val v = LayoutInflater.from(parent.context).inflate(R.layout.item_cart, parent, false); return VH(v)
        }
        override fun getItemCount(): Int = list.size
        override fun onBindViewHolder(h: VH, position: Int) {
            val item = list[position]
            h.tvName.text = item.name
            // Price is formatted with two decimals after a currency sign.
            h.tvPrice.text = "¥ " + "%.2f".format(item.price)
            h.tvQty.text = item.quantity.toString()
            h.btnPlus.visibility = View.GONE
            h.btnMinus.visibility = View.GONE
        }
        class VH(v: View) : RecyclerView.ViewHolder(v) {
            val tvName: TextView = v.findViewById(R.id.tvName)
            val tvPrice: TextView = v.findViewById(R.id.tvPrice)
            val tvQty: TextView = v.findViewById(R.id.tvQty)
            val btnPlus: TextView = v.findViewById(R.id.btnPlus)
            val btnMinus: TextView = v.findViewById(R.id.btnMinus)
        }
    }
}
