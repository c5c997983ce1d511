/*
 * Drives the table-ordering screen: it shows the current table's order details, a category list
 * with a product grid, and the cart of items already on the order. The table and order ids come
 * from the intent or Prefs, loadMenu and loadOrder fetch data through Api, and each reply is
 * rendered into the info panel and the cart. Cart changes never edit the views directly; they
 * become CartOp values fed through CartQueue, which sends one request at a time and hands each
 * returned OrderDetail back, so order and its version stay current for the next request. Switching
 * or opening a table writes Prefs first, then resets local state and reloads both menu and order.
 */
package com.elleto.dcpos.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elleto.dcpos.Prefs
import com.elleto.dcpos.R
import com.elleto.dcpos.api.Api
import com.elleto.dcpos.api.ClassItem
import com.elleto.dcpos.api.OrderDetail
import com.elleto.dcpos.api.OrderItem
import com.elleto.dcpos.api.Product
import com.elleto.dcpos.api.SpecData
import com.elleto.dcpos.api.TableItem
import java.util.ArrayDeque

/** 点餐：桌台信息、分类+商品网格、购物车 */
class OrderActivity : BaseActivity() {
    /** 已开台桌台的订单 id；0 表示尚未开台 */
    private var orderId = 0
    /** 当前桌台 id */
    private var tableId = 0
    /** 就餐人数 */
    private var seatNum = 0
    /**
     * Last order returned by the server; its version is sent with every cart, hold and submit
     * request, and -1 is sent instead while it is null.
     */
    private var order: OrderDetail? = null
    /**
     * Selected category id, sent to getMenu and passed back to the category adapter as the
     * highlighted row.
     */
    private var classId = 0
    /**
     * Trimmed search text sent with every menu load; the clear button resets it to empty.
     */
    private var keyword = ""
    /**
     * Whole-order remark kept on the client; loadOrder overwrites it only when the server returns
     * a non-empty remark, and it is sent with hold and submit.
     */
    private var remark = ""

    private lateinit var tvInfoTable: TextView
    private lateinit var tvInfoArea: TextView
    private lateinit var tvInfoSeat: TextView
    private lateinit var tvInfoDuration: TextView
    private lateinit var tvInfoAmount: TextView
    private lateinit var tvInfoStatus: TextView
    private lateinit var tvInfoRemark: TextView
    private lateinit var tvCartTitle: TextView
    private lateinit var tvCartEmpty: TextView
    private lateinit var tvCartCount: TextView
    private lateinit var tvCartDiscount: TextView
    private lateinit var tvCartTotal: TextView
    private lateinit var cateAdapter: CateAdapter
    private lateinit var goodsAdapter: GoodsAdapter
    private lateinit var cartAdapter: CartAdapter
    /** 全部桌台：换台弹窗打开时缓存，换台或回到前台后重新拉取 */
    private var allTables: List<TableItem> = emptyList()
    /** 规格组已拉取过的商品缓存，加购时免重复请求 */
    private val specCache = HashMap<Int, SpecData>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order)
        // An orderid of 0 means there is no open order, so loadOrder renders an empty cart instead
        // of calling the server.
        orderId = intent.getIntExtra("orderid", 0)
        tableId = intent.getIntExtra("tableid", 0)
        // intent 未带桌台时取 Prefs 里当前桌台
        if (tableId <= 0) tableId = Prefs.tableId
        setupChrome("order")

        tvInfoTable = findViewById(R.id.tvInfoTable)
        tvInfoArea = findViewById(R.id.tvInfoArea)
        tvInfoSeat = findViewById(R.id.tvInfoSeat)
        tvInfoDuration = findViewById(R.id.tvInfoDuration)
        tvInfoAmount = findViewById(R.id.tvInfoAmount)
        tvInfoStatus = findViewById(R.id.tvInfoStatus)
        tvInfoRemark = findViewById(R.id.tvInfoRemark)
        tvCartTitle = findViewById(R.id.tvCartTitle)
        tvCartEmpty = findViewById(R.id.tvCartEmpty)
        tvCartCount = findViewById(R.id.tvCartCount)
        tvCartDiscount = findViewById(R.id.tvCartDiscount)
        tvCartTotal = findViewById(R.id.tvCartTotal)

        val rvCate = findViewById<RecyclerView>(R.id.rvCate)
        rvCate.layoutManager = LinearLayoutManager(this)
        // A category tap changes classId and reloads the menu; by then the adapter has already
        // highlighted the new row.
        cateAdapter = CateAdapter { c ->
            classId = c.classId
            loadMenu()
        }
        rvCate.adapter = cateAdapter

        val rvGoods = findViewById<RecyclerView>(R.id.rvGoods)
        rvGoods.layoutManager = GridLayoutManager(this, 6)
        goodsAdapter = GoodsAdapter(
            onAdd = { addDish(it) },
            onSoldOut = { p ->
                toast("「${p.name}」今日已估清，如需恢复请到「菜品管理」点「取消估清」")
            },
        )
        rvGoods.adapter = goodsAdapter

        val rvCart = findViewById<RecyclerView>(R.id.rvCart)
        rvCart.layoutManager = LinearLayoutManager(this)
        cartAdapter = CartAdapter(plus = { plus(it) }, minus = { minus(it) })
        rvCart.adapter = cartAdapter

        // 搜索：回车、点搜索、点清空
        val etSearch = findViewById<EditText>(R.id.etSearch)
        // Returning true consumes every editor action, so any IME action key runs a search.
        etSearch.setOnEditorActionListener { _, _, _ ->
            keyword = etSearch.text.toString().trim()
            loadMenu()
            true
        }
        findViewById<TextView>(R.id.btnSearch).setOnClickListener {
            keyword = etSearch.text.toString().trim()
            loadMenu()
        }
        findViewById<TextView>(R.id.btnSearchClear).setOnClickListener {
            etSearch.setText("")
            keyword = ""
            loadMenu()
        }

        findViewById<TextView>(R.id.btnRemark).setOnClickListener { editRemark() }
        findViewById<TextView>(R.id.btnClearCart).setOnClickListener { doClearCart() }
        findViewById<TextView>(R.id.btnHold).setOnClickListener { doSubmit(hold = true) }
        findViewById<TextView>(R.id.btnSubmit).setOnClickListener { doSubmit(hold = false) }
        findViewById<TextView>(R.id.btnChangeTable).setOnClickListener { showSwitchTableDialog() }

        // Menu and order load independently; their replies may arrive in either order, and each
        // renders only its own views.
        loadMenu()
        loadOrder()
    }

    override fun onResume() {
        super.onResume()
        bindTopTable()
        // Prefs 里的当前桌台已变时按 Prefs 同步
        if (tableId != Prefs.tableId && Prefs.tableId > 0) {
            tableId = Prefs.tableId
            orderId = Prefs.tableOrderId
            seatNum = Prefs.tableSeat; remark = ""; order = null
        }
        // Tables may have been opened or cleared on other screens meanwhile.
        allTables = emptyList()
        loadOrder()
    }

    /** 换台：拉桌台列表弹选择，空闲开台 / 已开台切过去 */
    private fun showSwitchTableDialog() {
        // Once fetched, the table list is reused until a table is switched or the activity resumes.
        // An empty result leaves the cache empty, so the next tap fetches again.
        if (allTables.isNotEmpty()) { openSwapDialog(allTables); return }
        Api.getTables("") { data, err ->
            if (err != null) {
                toast(err)
                return@getTables
            }
            allTables = data?.list ?: emptyList()
            if (allTables.isEmpty()) toast("暂无可用桌台") else openSwapDialog(allTables)
        }
    }

    /** 弹出换台弹窗 */
    private fun openSwapDialog(list: List<TableItem>) {
        // The table list arrives asynchronously, so the activity may already be closing; no dialog
        // is shown on a finishing or destroyed activity.
        if (isFinishing || isDestroyed) return
        SwapTableDialog(this, list, tableId) { t -> onTableSelected(t) }.show()
    }

    private fun onTableSelected(t: TableItem) {
        // An orderid above 0 marks a table that is already open. Otherwise the seat count is asked
        // for, prefilled with the table's own seat count or 4, and input such as "0", "-2" or
        // "abc" is rejected with a toast before any request is sent.
        if (t.orderid > 0) {
            switchToTable(t, t.orderid) // 已开台：直接切过去
        } else {
            prompt("开台", "请输入就餐人数", if (t.seatNum > 0) t.seatNum.toString() else "4") { s ->
                val n = s.toIntOrNull()
                if (n == null || n <= 0) toast("人数必须大于0") else doOpenAndSwitch(t, n)
            }
        }
    }

    /** 开台 → 切到新台。force=true 仍要开台（营业时段外二次确认） */
    private fun doOpenAndSwitch(t: TableItem, seatNum: Int, force: Boolean = false) {
        showLoading(true)
        // Prefs.mode is forwarded unchanged, and force is sent as 1 or 0.
        Api.openTable(t.id, seatNum, Prefs.mode, force = if (force) 1 else 0) { od, err, code ->
            showLoading(false)
            if (od == null) {
                // 营业时段外（5）→ 弹窗再次确认
                if (code == 5 && !force) {
                    // A table without a name is shown by its code; switchToTable stores the same
                    // fallback in Prefs.
                    val name = t.name.ifEmpty { t.code }
                    confirm("${err ?: "尚未开始营业"} 仍要为「$name」开台吗？") {
                        doOpenAndSwitch(t, seatNum, force = true)
                    }
                } else {
                    toast(err ?: "开台失败")
                }
                return@openTable
            }
            val name = t.name.ifEmpty { t.code }
            toast("「$name」已开台")
            // Passing seatNum makes switchToTable store the count just entered. For tables that
            // are already open it stays 0, and the old count is kept until loadOrder reads the
            // order's own.
            switchToTable(t, od.orderid, seatNum)
        }
    }

    /** 把当前桌台切到 t：更新 Prefs + 页面状态，重拉订单 */
    private fun switchToTable(t: TableItem, newOrderId: Int, newSeatNum: Int = 0) {
        // Prefs is written before the local fields, so onResume, which compares tableId with
        // Prefs.tableId, finds them equal and does not reset the state a second time.
        Prefs.tableId = t.id
        Prefs.tableName = t.name.ifEmpty { t.code }
        Prefs.tableArea = t.area
        Prefs.tableOrderId = newOrderId
        if (newSeatNum > 0) Prefs.tableSeat = newSeatNum
        tableId = t.id
        orderId = newOrderId
        if (newSeatNum > 0) seatNum = newSeatNum
        remark = "" // loadOrder 拉到订单备注时再填上
        order = null
        // The list still shows the table just opened as free.
        allTables = emptyList()
        bindTopTable()
        loadMenu()
        loadOrder()
        toast("已切换到「${Prefs.tableName}」")
    }

    /** 拉分类 + 商品 */
    private fun loadMenu() {
        // classId and keyword are read at call time, so the request uses the latest category and
        // search text; an error leaves the current lists in place.
        Api.getMenu(MODE_TABLE, classId, keyword) { data, err ->
            if (err != null) {
                toast(err)
                return@getMenu
            }
            if (data == null) return@getMenu
            // classId is passed back as the selection so the highlight matches the category the
            // menu was loaded for.
            cateAdapter.setData(data.classes, classId)
            goodsAdapter.setData(data.products)
        }
    }

    private fun loadOrder() {
        // Without an order there is nothing to fetch, so the cart and info panel are reset to
        // their empty state at once.
        if (orderId <= 0) {
            order = null
            renderCart(null)
            renderTableInfo(null)
            return
        }
        Api.getOrder(orderId, tableId) { od, err ->
            if (err != null) {
                toast(err)
                return@getOrder
            }
            order = od
            if (od != null) {
                // An empty remark or a zero seat count from the server keeps the local values, so
                // a remark typed before the first submit survives a reload.
                if (od.remark.isNotEmpty()) remark = od.remark
                if (od.seatNum > 0) seatNum = od.seatNum
            }
            renderCart(od)
            renderTableInfo(od)
        }
    }

    /** 桌台信息：桌名优先取 Prefs 当前桌台，否则取订单 */
    private fun renderTableInfo(od: OrderDetail?) {
        // The button reads 选择桌台 only while neither this screen nor Prefs has a table.
        findViewById<TextView>(R.id.btnChangeTable).text =
            if (tableId <= 0 && Prefs.tableId <= 0) "选择桌台" else "切换桌台"
        if (od == null) {
            tvInfoTable.text = "桌号：—"
            tvInfoArea.text = "区域：—"
            tvInfoSeat.text = "人数：—"
            tvInfoDuration.text = "时长：—"
            tvInfoAmount.text = "金额：￥0.00"
            tvInfoStatus.text = "状态：未开台"
            tvInfoStatus.setTextColor(0xFF6B7280.toInt())
            tvInfoRemark.text = "备注：—"
            return
        }
        // The name prefers Prefs because switchToTable stores the table's name or code there; the
        // area always comes from Prefs.
        val name = if (Prefs.tableId > 0) Prefs.tableName else od.tableName
        val area = Prefs.tableArea
        // The local seatNum wins over the order's. For example, 6 entered when opening the table
        // is shown even while od.seatNum is still 0.
        val seat = if (seatNum > 0) seatNum else od.seatNum
        tvInfoTable.text = "桌号：$name"
        tvInfoArea.text = "区域：${area.ifEmpty { "—" }}"
        tvInfoSeat.text = "人数：${if (seat > 0) "${seat}人" else "—"}"
        tvInfoDuration.text = "时长：${if (od.openMinutes > 0) "${od.openMinutes}分钟" else "—"}"
        tvInfoAmount.text = "金额：￥${"%.2f".format(od.total)}"
        tvInfoStatus.text = "状态：${od.statusText}"
        tvInfoStatus.setTextColor(0xFFEA580C.toInt())
        tvInfoRemark.text = "备注：${remark.ifEmpty { "—" }}"
    }

    /** 购物车合计：有订单用订单数据，否则全 0 */
    private fun renderCart(od: OrderDetail?) {
        val items = od?.items ?: emptyList()
        val discount = od?.discount ?: 0.0
        val count = items.sumOf { it.quantity }
        // 订单没有 items 时退回 foodTotal
        val foodTotal = if (items.isEmpty()) {
            od?.foodTotal ?: 0.0
        } else {
            items.sumOf { it.subtotal }
        }
        // Example: item subtotals of 30.0 and 12.5 give a foodTotal of 42.5; with seatFee 8.0 and
        // discount 5.0 the total is 45.5, while a discount of 60.0 clamps it to 0.0 instead of a
        // negative amount.
        val total =
            if (od == null) 0.0 else (foodTotal + od.seatFee - od.discount).coerceAtLeast(0.0)
        cartAdapter.setData(items)
        tvCartEmpty.visibility = if (items.isNotEmpty()) View.GONE else View.VISIBLE
        tvCartTitle.text = "已点菜品"
        tvCartCount.text = "共 $count 份"
        // The 0.001 threshold treats tiny floating-point leftovers as no discount.
        tvCartDiscount.text = if (discount > 0.001) "优惠 -￥${money(discount)}" else "优惠 -￥0.00"
        tvCartTotal.text = "￥${money(total)}"
    }

    /** 局部刷新购物车（DiffUtil）；整单刷新仍用 renderCart */
    private fun renderCartPartial(od: OrderDetail) {
        // Unlike renderCart, this diffs against the adapter's current rows so unchanged lines are
        // not rebound, and it also picks up the remark and seat count from the reply.
        val items = od.items
        cartAdapter.updateWith(items)
        val count = items.sumOf { it.quantity }
        val foodTotal = if (items.isEmpty()) od.foodTotal else items.sumOf { it.subtotal }
        val total = (foodTotal + od.seatFee - od.discount).coerceAtLeast(0.0)
        // updateCartMeta sets the empty hint from whether an order exists, and the next line
        // overrides it from the item list, so these two lines must stay in this order.
        updateCartMeta(count, total, od.discount)
        tvCartEmpty.visibility = if (items.isNotEmpty()) View.GONE else View.VISIBLE
        if (od.remark.isNotEmpty()) remark = od.remark
        if (od.seatNum > 0) seatNum = od.seatNum
        renderTableInfo(od)
    }

    private fun updateCartMeta(count: Int, total: Double, discount: Double) {
        // Shows the empty hint only when there is no order; renderCartPartial resets it right
        // afterwards from the items.
        tvCartEmpty.visibility = if (order == null) View.VISIBLE else View.GONE
        tvCartTitle.text = "已点菜品"
        tvCartCount.text = "共 $count 份"
        tvCartDiscount.text = if (discount > 0.001) "优惠 -￥${money(discount)}" else "优惠 -￥0.00"
        tvCartTotal.text = "￥${money(total)}"
    }

    /** 购物车操作队列：串行请求 API */
    internal sealed class CartOp {
        /**
         * The defaults describe one plain portion: no options, a spec price of 0.0 and quantity 1.
         */
        class Add(val productId: Int, val options: String = "", val specPrice: Double = 0.0, val qty: Int = 1) : CartOp()
        /**
         * Step carries a relative change; the absolute quantity is worked out only when the op is
         * sent.
         */
        class Step(val itemId: Int, val delta: Int) : CartOp()
        class Del(val itemId: Int) : CartOp()
        object Clear : CartOp()
    }

    /** 购物车操作串行执行（点餐页与点餐 Activity 共用）；回包交给 onReply */
    internal class CartQueue(
        private val currentOrderId: () -> Int,
        private val currentOrder: () -> OrderDetail?,
        private val onReply: (OrderDetail?, String?) -> Unit,
    ) {
        /**
         * orderId and order are read through the lambdas at send time, not at enqueue time, so
         * each request uses the state left by the previous reply.
         */
        private val orderId get() = currentOrderId()
        private val order get() = currentOrder()
        private val cartOps = ArrayDeque<CartOp>()
        /**
         * True while a request is in flight; this flag alone keeps requests from overlapping.
         */
        private var cartOpRunning = false

        fun enqueueCartOp(op: CartOp) {
            cartOps.addLast(op)
            pumpCartOps()
        }

        /** 丢弃还没发出的操作（换台时） */
        fun clear() = cartOps.clear()

        /**
         * The next op starts only when nothing is in flight. The completion callback clears the
         * flag and calls back in, so the queue drains one request at a time until it is empty.
         */
        private fun pumpCartOps() {
            if (cartOpRunning) return
            val op = cartOps.pollFirst() ?: return
            cartOpRunning = true
            runCartOp(op) {
                cartOpRunning = false
                pumpCartOps()
            }
        }

        private fun runCartOp(op: CartOp, done: () -> Unit) {
            // onReply runs before done, so the activity stores the returned order and its version
            // before the next queued op reads them. done runs on errors as well, so a failed op
            // does not stall the queue.
            val cb: (OrderDetail?, String?) -> Unit = { od, err ->
                onReply(od, err)
                done()
            }
            // A missing order sends version -1.
            when (op) {
                is CartOp.Add -> Api.addItem(orderId, op.productId, op.qty, op.options, op.specPrice, order?.version ?: -1, cb)
                is CartOp.Del -> Api.delItem(op.itemId, order?.version ?: -1, cb)
                is CartOp.Clear -> Api.clearOrder(orderId, order?.version ?: -1, cb)
                is CartOp.Step -> {
                    // Example: quantity 2 with delta -1 gives 1 and calls setItemNum, while
                    // quantity 1 with delta -1 gives 0 and deletes the item. An item no longer in
                    // the order counts as 0, so +1 sets it to 1.
                    val cur = order?.items?.find { it.id == op.itemId }?.quantity ?: 0
                    val next = cur + op.delta
                    if (next <= 0) Api.delItem(op.itemId, order?.version ?: -1, cb)
                    else Api.setItemNum(op.itemId, next, order?.version ?: -1, cb)
                }
            }
        }
    }

    /**
     * The reply handler stores od before rendering so the next queued op sees its version; an
     * error only shows a toast and leaves order unchanged.
     */
    private val cartQueue = CartQueue({ orderId }, { order }) { od, err ->
        if (err != null) toast(err)
        else if (od != null) {
            order = od
            renderCartPartial(od)
        }
    }

    private fun enqueueCartOp(op: CartOp) = cartQueue.enqueueCartOp(op)

    /** 商品列表直接添加一份：有规格点菜 → 拉规格组弹窗选规格；无规格直接入队 */
    private fun addDish(p: Product) {
        // Items can only be added to an open order.
        if (orderId <= 0) {
            toast("请先选择桌台")
            return
        }
        // A specGroups value above 0 goes through the spec picker; otherwise one plain portion is
        // queued.
        if (p.specGroups > 0) {
            addDishWithSpec(p)
            return
        }
        enqueueCartOp(CartOp.Add(p.id))
    }

    /** 有规格点菜：拉规格组弹窗选规格 → 入队 addItem */
    private fun addDishWithSpec(p: Product) {
        // 同一商品规格组缓存，二次点加不再请求
        specCache[p.id]?.let { openSpecPick(p, it); return }
        showLoading(true)
        Api.getSpecs(p.id) { spec, err ->
            showLoading(false)
            if (err != null) {
                toast(err)
                return@getSpecs
            }
            // This fallback is not cached, so the next tap on the same product fetches the specs
            // again.
            if (spec == null || spec.groups.isEmpty()) {
                // specGroups 标了但拉不到规格组：按无规格点
                enqueueCartOp(CartOp.Add(p.id))
                return@getSpecs
            }
            // Only spec data with groups is cached. The cache lives as long as the activity and is
            // never cleared here, so server-side spec changes are not picked up until the activity
            // is recreated.
            specCache[p.id] = spec
            openSpecPick(p, spec)
        }
    }

    /** 弹出规格选择框，确认后入队 */
    private fun openSpecPick(p: Product, spec: SpecData) {
        // The picker returns the chosen options string, the spec price and the quantity, which go
        // into a single Add op.
        SpecPickDialog(this, p, spec) { options, price, qty ->
            enqueueCartOp(CartOp.Add(p.id, options, price, qty))
        }.show()
    }

    /** 购物车「＋」入队 */
    private fun plus(item: OrderItem) {
        enqueueCartOp(CartOp.Step(item.id, 1))
    }

    /** 购物车「－」：减到 0 走删除 */
    private fun minus(item: OrderItem) {
        // The bound item can be stale after queued replies, so the quantity is re-read from the
        // latest order and falls back to the row's own; a quantity of 1 or less deletes the line.
        val cur = order?.items?.find { it.id == item.id }?.quantity ?: item.quantity
        if (cur <= 1) {
            enqueueCartOp(CartOp.Del(item.id))
        } else {
            enqueueCartOp(CartOp.Step(item.id, -1))
        }
    }

    /** 清空购物车：清空当前订单的全部菜品 */
    private fun doClearCart() {
        if (orderId <= 0) {
            toast("尚未开台点单")
            return
        }
        // isNullOrEmpty is also true for a null order, so both cases are caught.
        if (order?.items.isNullOrEmpty()) {
            toast("尚未点菜")
            return
        }
        confirm("确定清空当前订单的全部菜品吗？") {
            enqueueCartOp(CartOp.Clear)
        }
    }

    /** 全单备注：仅保存在客户端，下单/挂单时一并提交 */
    private fun editRemark() {
        // Saving only updates the local remark and re-renders; nothing is sent until hold or
        // submit.
        RemarkDialog(this, remark) { s ->
            remark = s
            renderCart(order)
            renderTableInfo(order)
            toast(if (s.isEmpty()) "已清除备注" else "备注已保存，下单时一并提交")
        }.show()
    }

    private fun doSubmit(hold: Boolean) {
        if (orderId <= 0) {
            toast("请先选择桌台")
            return
        }
        // This check passes only with a non-null order, so the version sent below comes from that
        // order.
        if (order?.items.isNullOrEmpty()) {
            toast("请先点菜")
            return
        }
        showLoading(true)
        // Hold and submit replies follow the same path as cart ops: store the order, then
        // partially re-render.
        val cb: (OrderDetail?, String?) -> Unit = { od, err ->
            showLoading(false)
            if (err != null) toast(err)
            else if (od != null) {
                order = od
                renderCartPartial(od)
                toast(if (hold) "已挂单" else "已下单")
            }
        }
        if (hold) Api.holdOrder(orderId, remark, order?.version ?: -1, cb) else Api.submitOrder(orderId, remark, order?.version ?: -1, cb)
    }

    internal class CateAdapter(
        private val onClick: (ClassItem) -> Unit,
    ) : RecyclerView.Adapter<CateAdapter.VH>() {
        private var list: List<ClassItem> = emptyList()
        /**
         * classId of the highlighted row, compared against each item on bind.
         */
        private var selected = 0

        fun setData(d: List<ClassItem>, sel: Int) {
            list = d
            selected = sel
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
            val v = LayoutInflater.from(parent.context).inflate(R.layout.item_category, parent, false)
            return VH(v)
        }

        override fun getItemCount() = list.size

        override fun onBindViewHolder(h: VH, position: Int) {
            val c = list[position]
            val active = c.classId == selected
            h.tvCate.text = c.className
            h.tvCate.setTextColor(if (active) 0xFFEA580C.toInt() else 0xFF4B5563.toInt())
            h.tvCate.setBackgroundColor(if (active) 0xFFFFF4EC.toInt() else 0x00000000)
            h.tvCate.setOnClickListener {
                // Tapping the category that is already selected does nothing, so the menu is not
                // reloaded for it.
                if (selected != c.classId) {
                    selected = c.classId
                    // All rows are repainted so the old highlight is cleared before the activity
                    // reloads the menu.
                    notifyDataSetChanged()
                    onClick(c)
                }
            }
        }

        class VH(v: View) : RecyclerView.ViewHolder(v) {
            val tvCate: TextView = v.findViewById(R.id.tvCate)
        }
    }

    internal class GoodsAdapter(
        private val onAdd: (Product) -> Unit,
        private val onSoldOut: (Product) -> Unit,
    ) : RecyclerView.Adapter<GoodsAdapter.VH>() {
        private var list: List<Product> = emptyList()

        fun setData(d: List<Product>) {
            list = d
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
            val v = LayoutInflater.from(parent.context).inflate(R.layout.item_product, parent, false)
            return VH(v)
        }

        override fun getItemCount() = list.size

        override fun onBindViewHolder(h: VH, position: Int) {
            val p = list[position]
            h.tvName.text = p.name
            h.tvBrief.text = p.brief
            h.tvHot.visibility = if (p.isHot == 1) View.VISIBLE else View.GONE
            // Holders are recycled, so the image is cleared on every bind to avoid showing another
            // product's picture.
            h.ivPic.setImageDrawable(null)
            // 估清：角标 + 灰显 + 价位换提示 + 整卡点击提示恢复
            val soldOut = p.soldOut == 1
            h.tvSoldOut.visibility = if (soldOut) View.VISIBLE else View.GONE
            h.tvPrice.text = if (soldOut) "今日已售完" else "￥${"%.2f".format(p.price)}"
            h.tvPrice.setTextColor(if (soldOut) 0xFF6B7280.toInt() else 0xFFF97316.toInt())
            h.itemView.alpha = if (soldOut) 0.62f else 1f
            // INVISIBLE keeps the button's space, so sold-out cards keep the same layout as the
            // others.
            h.btnAdd.visibility = if (soldOut) View.INVISIBLE else View.VISIBLE
            // Listeners are reset on every bind because a recycled holder would otherwise keep the
            // previous product's action; sold-out cards send both taps to the hint instead of
            // adding.
            if (soldOut) {
                h.itemView.setOnClickListener { onSoldOut(p) }
                h.btnAdd.setOnClickListener { onSoldOut(p) }
            } else {
                h.itemView.setOnClickListener { onAdd(p) }
                h.btnAdd.setOnClickListener { onAdd(p) }
            }
        }

        class VH(v: View) : RecyclerView.ViewHolder(v) {
            val ivPic: ImageView = v.findViewById(R.id.ivPic)
            val tvName: TextView = v.findViewById(R.id.tvName)
            val tvBrief: TextView = v.findViewById(R.id.tvBrief)
            val tvPrice: TextView = v.findViewById(R.id.tvPrice)
            val tvHot: TextView = v.findViewById(R.id.tvHot)
            val btnAdd: TextView = v.findViewById(R.id.btnAdd)
            val tvSoldOut: TextView = v.findViewById(R.id.tvSoldOut)
        }
    }

    internal class CartAdapter(
        private val plus: (OrderItem) -> Unit,
        private val minus: (OrderItem) -> Unit,
    ) : RecyclerView.Adapter<CartAdapter.VH>() {
        private var list: List<OrderItem> = emptyList()

        fun setData(d: List<OrderItem>) {
            list = d
            notifyDataSetChanged()
        }

        /** 用 DiffUtil 局部刷新购物车 */
        fun updateWith(newList: List<OrderItem>) {
            val old = list
            // calculateDiff runs synchronously on the calling thread.
            val diff = DiffUtil.calculateDiff(object : DiffUtil.Callback() {
                override fun getOldListSize() = old.size
                override fun getNewListSize() = newList.size
                // Rows match by item id, and contents compare quantity, subtotal and name, so a
                // row is rebound only when one of those changes.
                override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
                    old[oldItemPosition].id == newList[newItemPosition].id
                override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                    val o = old[oldItemPosition]
                    val n = newList[newItemPosition]
                    return o.quantity == n.quantity && o.subtotal == n.subtotal && o.name == n.name
                }
            })
            // list must hold the new rows before dispatchUpdatesTo, because the rebinds it
            // triggers read from list.
            list = newList
            diff.dispatchUpdatesTo(this)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
            val v = LayoutInflater.from(parent.context).inflate(R.layout.item_cart, parent, false)
            return VH(v)
        }

        override fun getItemCount() = list.size

        override fun onBindViewHolder(h: VH, position: Int) {
            val item = list[position]
            h.tvName.text = item.name
            h.tvPrice.text = "¥ ${"%.2f".format(item.price)}"
            h.tvQty.text = item.quantity.toString()
            h.btnPlus.visibility = View.VISIBLE
            h.btnMinus.visibility = View.VISIBLE
            // Each listener captures the row's item as it was bound; minus re-reads the quantity
            // from the activity's order, and the queue works out Step quantities at send time.
            h.btnPlus.setOnClickListener { plus(item) }
            h.btnMinus.setOnClickListener { minus(item) }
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
