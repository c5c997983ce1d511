/*
 * Drives one order screen. It resolves which order and table to show from the arguments or from
 * Prefs, loads the menu and the order, and keeps the cached OrderDetail in order as the single
 * source from which the cart, the totals and the info panel are drawn. Every server call that
 * changes the order returns a new OrderDetail, which replaces order and is drawn through
 * renderCartPartial. Edits send order.version, or -1 when no order is loaded. Cart edits go
 * through cartQueue, which reads orderId and order through lambdas and so always sees the current
 * ones. In fast mode an order is opened lazily on the first add.
 */
package com.elleto.dcpos.ui

import android.app.AlertDialog
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elleto.dcpos.Prefs
import com.elleto.dcpos.R
import com.elleto.dcpos.api.Api
import com.elleto.dcpos.api.OrderDetail
import com.elleto.dcpos.api.OrderItem
import com.elleto.dcpos.api.Product
import com.elleto.dcpos.api.SpecData
import com.elleto.dcpos.api.TableItem
import com.elleto.dcpos.print.PrinterAuto

/**
 * 点餐页（容器的默认页）：OrderActivity 的页面搬进片段，外加
 * 菜品备注（标签）、退菜申请、取消订单、退款 + 退款记录、补打后厨单、快餐模式（mode=2，无桌台，fastOpen 开单）。
 *
 * 参数（arguments）：orderid、tableid。都没带时按 Prefs 的当前桌台 / 当前快餐单。
 */
class OrderFragment : BaseFragment() {
    /** 快餐模式：无桌台，订单由 fastOpen 创建 */
    val isFast: Boolean get() = Prefs.mode == 2

    /**
     * 0 means no order yet; most actions check orderId <= 0 before calling the server.
     */
    private var orderId = 0
    /**
     * Forced to 0 in fast mode, and sent along with getOrder.
     */
    private var tableId = 0
    /**
     * The party size on the info panel; it takes precedence over od.seatNum there and is replaced
     * only by a positive value from the server.
     */
    private var seatNum = 0
    /** 服务端最新订单快照：版本号随每次改动提交，菜品驱动购物车 */
    private var order: OrderDetail? = null
    /**
     * Category sent with getMenu; the first load sends 0.
     */
    private var classId = 0
    /**
     * Trimmed search text, sent with every getMenu call until it is cleared.
     */
    private var keyword = ""
    /** 整单备注：只存在客户端，下单/挂单时一并提交；服务端有非空备注时覆盖 */
    private var remark = ""
    /** 最近一次拉到的桌台列表 */
    private var allTables: List<TableItem> = emptyList()
    /** 规格组缓存，同一商品二次加购不再请求 */
    private val specCache = HashMap<Int, SpecData>()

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
    private lateinit var btnChangeTable: TextView
    /**
     * Nullable, unlike the other views; every write uses ?. so the layout may lack these views.
     */
    private var layGoodsEmpty: View? = null
    private var tvGoodsEmpty: TextView? = null
    private lateinit var cateAdapter: OrderActivity.CateAdapter
    private lateinit var goodsAdapter: OrderActivity.GoodsAdapter
    private lateinit var cartAdapter: CartAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, b: Bundle?): View =
        inflater.inflate(R.layout.fragment_order, container, false)

    /**
     * Arguments win. Prefs is used only when no positive orderid came in: fast mode takes the
     * saved fast order, and table mode takes the saved table and its order.
     */
    override fun onViewCreated(view: View, b: Bundle?) {
        super.onViewCreated(view, b)
        arguments?.let { orderId = it.getInt("orderid", 0); tableId = it.getInt("tableid", 0) }
        if (orderId <= 0) {
            if (isFast) orderId = Prefs.fastOrderId
            else { orderId = Prefs.tableOrderId; tableId = Prefs.tableId }
        }
        // 快餐单没有桌台
        if (isFast) tableId = 0
        setupChrome("order")
        // Views and adapters must exist before loadMenu and loadOrder, whose callbacks write into
        // them.
        initViews(view)
        loadMenu()
        loadOrder()
    }

    /**
     * In fast mode only a positive saved order replaces the current one. In table mode a different
     * positive saved table resets seat, remark and the cached order, so the old order is not
     * shown. loadOrder always runs to pick up changes made elsewhere.
     */
    override fun onContainerResume() {
        // Prefs 里的当前桌台 / 快餐单已变时按 Prefs 同步
        if (isFast) {
            if (Prefs.fastOrderId > 0) orderId = Prefs.fastOrderId
        } else if (tableId != Prefs.tableId && Prefs.tableId > 0) {
            tableId = Prefs.tableId
            orderId = Prefs.tableOrderId
            seatNum = Prefs.tableSeat; remark = ""; order = null
        }
        loadOrder()
        container?.updateTopTable()
    }

    /** 顶栏桌台条被点：弹换台 */
    fun onTablePickerRequested() { showSwitchTableDialog() }

    /* ======================= 视图 ======================= */

    private fun initViews(v: View) {
        tvInfoTable = v.findViewById(R.id.tvInfoTable)
        tvInfoArea = v.findViewById(R.id.tvInfoArea)
        tvInfoSeat = v.findViewById(R.id.tvInfoSeat)
        tvInfoDuration = v.findViewById(R.id.tvInfoDuration)
        tvInfoAmount = v.findViewById(R.id.tvInfoAmount)
        tvInfoStatus = v.findViewById(R.id.tvInfoStatus)
        tvInfoRemark = v.findViewById(R.id.tvInfoRemark)
        tvCartTitle = v.findViewById(R.id.tvCartTitle)
        tvCartEmpty = v.findViewById(R.id.tvCartEmpty)
        tvCartCount = v.findViewById(R.id.tvCartCount)
        tvCartDiscount = v.findViewById(R.id.tvCartDiscount)
        tvCartTotal = v.findViewById(R.id.tvCartTotal)
        btnChangeTable = v.findViewById(R.id.btnChangeTable)
        layGoodsEmpty = v.findViewById(R.id.layGoodsEmpty)
        tvGoodsEmpty = v.findViewById(R.id.tvGoodsEmpty)

        val rvCate = v.findViewById<RecyclerView>(R.id.rvCate)
        rvCate.layoutManager = LinearLayoutManager(requireContext())
        // Picking a category reloads the menu with the current keyword still applied.
        cateAdapter = OrderActivity.CateAdapter { c -> classId = c.classId; loadMenu() }
        rvCate.adapter = cateAdapter

        val rvGoods = v.findViewById<RecyclerView>(R.id.rvGoods)
        rvGoods.layoutManager = GridLayoutManager(requireContext(), 6)
        goodsAdapter = OrderActivity.GoodsAdapter(
            onAdd = { addDish(it) },
            onSoldOut = { p -> toast("「${p.name}」今日已估清，如需恢复请到「菜品管理」点「取消估清」") },
        )
        rvGoods.adapter = goodsAdapter

        val rvCart = v.findViewById<RecyclerView>(R.id.rvCart)
        rvCart.layoutManager = LinearLayoutManager(requireContext())
        cartAdapter = CartAdapter(
            plus = { plus(it) }, minus = { minus(it) },
            onNote = { openItemNote(it) }, onReturn = { applyReturn(it) },
        )
        rvCart.adapter = cartAdapter

        // 搜索：回车、点搜索、点清空
        val etSearch = v.findViewById<EditText>(R.id.etSearch)
        // Any editor action, not only Enter, runs the search; returning true consumes it.
        etSearch.setOnEditorActionListener { _, _, _ ->
            keyword = etSearch.text.toString().trim(); loadMenu(); true
        }
        v.findViewById<TextView>(R.id.btnSearch).setOnClickListener {
            keyword = etSearch.text.toString().trim(); loadMenu()
        }
        v.findViewById<TextView>(R.id.btnSearchClear).setOnClickListener {
            etSearch.setText(""); keyword = ""; loadMenu()
        }

        v.findViewById<TextView>(R.id.btnRemark).setOnClickListener { editRemark() }
        v.findViewById<TextView>(R.id.btnClearCart).setOnClickListener { doClearCart() }
        v.findViewById<TextView>(R.id.btnHold).setOnClickListener { doSubmit(hold = true) }
        v.findViewById<TextView>(R.id.btnSubmit).setOnClickListener { doSubmit(hold = false) }
        btnChangeTable.setOnClickListener { showSwitchTableDialog() }
        v.findViewById<TextView>(R.id.btnCancel).setOnClickListener { doCancelOrder() }
        v.findViewById<TextView>(R.id.btnRefund).setOnClickListener { doRefund() }
        v.findViewById<TextView>(R.id.btnReprint).setOnClickListener { openReprint(orderId, tableId) }
        // Draws the empty state at once, before any order request returns.
        renderCart(null)
        renderTableInfo(null)
    }

    /* ======================= 订单状态 ======================= */

    private fun isPaid(od: OrderDetail?) = od != null && od.payStatus == 1
    /**
     * Cancellation is read only from the server's status text, so a text without the cancel word
     * counts as not canceled.
     */
    private fun isCanceled(od: OrderDetail?) = od != null && od.statusText.contains("取消")
    /** 还能点菜/改菜的订单：未结账、未取消 */
    private fun editable(od: OrderDetail?) = !isPaid(od) && !isCanceled(od)

    /** 改单前的检查：返回 false 时已提示原因 */
    private fun checkEditable(): Boolean {
        // A null order passes, so actions on an order that has not loaded yet fall through to
        // their own orderId checks.
        val od = order
        if (isPaid(od)) { toast("该订单已结账，不能再修改"); return false }
        if (isCanceled(od)) { toast("该订单已取消，不能再修改"); return false }
        return true
    }

    /* ======================= 换台 / 开台 ======================= */

    private fun showSwitchTableDialog() {
        // 快餐模式没有桌台
        if (isFast) return
        // Tables are fetched fresh each time and kept in allTables, so the dialog reflects current
        // occupancy.
        showLoading(true)
        Api.getTables("") { data, err ->
            showLoading(false)
            if (err != null) { toast(err); return@getTables }
            allTables = data?.list ?: emptyList()
            if (allTables.isEmpty()) { toast("暂无可用桌台"); return@getTables }
            // The fragment may be detached by the time the callback runs; the dialog is then
            // skipped.
            val ctx = context ?: return@getTables
            SwapTableDialog(ctx, allTables, tableId) { t -> onTableSelected(t) }.show()
        }
    }

    private fun onTableSelected(t: TableItem) {
        // A table with an order is joined as it is. A free table first asks for a party size,
        // prefilled with its seat count or 4, and rejects text and values below 1.
        if (t.orderid > 0) {
            switchToTable(t, t.orderid) // 已开台：直接切过去
        } else {
            prompt("开台", "请输入就餐人数", if (t.seatNum > 0) t.seatNum.toString() else "4") { s ->
                val n = s.toIntOrNull()
                if (n == null || n <= 0) toast("人数必须大于0") else doOpenAndSwitch(t, n)
            }
        }
    }

    /** 开台 → 切到新台。force=true 为营业时段外确认后的强制开台（OpenAndSwitchAction） */
    fun doOpenAndSwitch(t: TableItem, seatNum: Int, force: Boolean = false) {
        showLoading(true)
        Api.openTable(t.id, seatNum, Prefs.mode, force = if (force) 1 else 0) { od, err, code ->
            showLoading(false)
            val name = t.name.ifEmpty { t.code }
            // Only one forced retry is offered; a second refusal with force set just shows the
            // error, so this cannot loop.
            if (od == null) {
                // 营业时段外（5）→ 确认后带 force 重试一次
                if (code == 5 && !force) confirm("${err ?: "尚未开始营业"} 仍要为「$name」开台吗？", OpenAndSwitchAction(this, t, seatNum))
                else toast(err ?: "开台失败")
                return@openTable
            }
            toast("「$name」已开台")
            // The typed party size is passed on, so switchToTable prefers it over the table's own
            // numbers.
            switchToTable(t, od.orderid, seatNum)
        }
    }

    /** 把当前桌台切到 t：写 Prefs + 页面状态，刷新顶栏，重拉订单 */
    private fun switchToTable(t: TableItem, newOrderId: Int, newSeatNum: Int = 0) {
        // Prefs is written first because renderTableInfo takes the name and area from Prefs when
        // tableId equals Prefs.tableId.
        Prefs.tableId = t.id
        Prefs.tableName = t.name.ifEmpty { t.code }
        Prefs.tableArea = t.area
        Prefs.tableOrderId = newOrderId
        // 没输入人数时取桌台当前就餐人数，再没有取座位数
        Prefs.tableSeat = if (newSeatNum > 0) newSeatNum else if (t.seatNumNow > 0) t.seatNumNow else t.seatNum
        tableId = t.id
        orderId = newOrderId
        seatNum = Prefs.tableSeat
        remark = ""
        order = null
        // Whatever cartQueue still holds belongs to the previous order, so it is cleared before
        // the new order loads.
        cartQueue.clear()
        refreshTopTable()
        loadOrder()
        toast("已切换到「${Prefs.tableName}」")
    }

    /** 快餐模式没有订单时先 fastOpen 开单，再继续 */
    private var fastOpening = false

    /**
     * On success the new order becomes current, is saved as Prefs.fastOrderId and is rendered
     * before next runs, so next sees orderId > 0. On failure next never runs.
     */
    private fun fastOpenThen(next: () -> Unit) {
        // 开单请求在途时忽略连点，避免开出两张单
        if (fastOpening) return
        fastOpening = true
        showLoading(true)
        Api.fastOpen { od, err ->
            fastOpening = false
            showLoading(false)
            // fastOpening was already cleared above, so a failed open can be tried again with the
            // next tap.
            if (od == null) { toast(err ?: "开单失败"); return@fastOpen }
            orderId = od.orderid
            Prefs.fastOrderId = od.orderid
            order = od
            renderCart(od)
            renderTableInfo(od)
            // addDish passes itself as next, so the tapped dish is added once the order exists.
            next()
        }
    }

    /* ======================= 菜单 / 订单 ======================= */

    private fun loadMenu() {
        // Sends the current mode, category and keyword. On error the grid keeps its old products
        // and only the empty panel shows the message.
        Api.getMenu(Prefs.mode, classId, keyword) { data, err ->
            if (err != null) {
                toast(err)
                showGoodsEmpty(true, "菜单加载失败：$err")
                return@getMenu
            }
            // A null result without an error leaves the menu unchanged.
            if (data == null) return@getMenu
            cateAdapter.setData(data.classes, classId)
            goodsAdapter.setData(data.products)
            // The empty message depends on whether a keyword is active.
            showGoodsEmpty(data.products.isEmpty(),
                if (keyword.isNotEmpty()) "没有找到「$keyword」相关的菜品" else "该分类下暂无菜品")
        }
    }

    private fun showGoodsEmpty(empty: Boolean, msg: String) {
        layGoodsEmpty?.visibility = if (empty) View.VISIBLE else View.GONE
        tvGoodsEmpty?.text = msg
    }

    /** 拉订单；没有订单时清空购物车与桌台信息 */
    fun loadOrder() {
        // Without an order id nothing is requested, and the screen falls back to its empty state.
        if (orderId <= 0) {
            order = null
            renderCart(null)
            renderTableInfo(null)
            return
        }
        Api.getOrder(orderId, tableId) { od, err ->
            if (err != null) { toast(err); return@getOrder }
            // A null result without an error also clears the cached order, and with it the cart.
            order = od
            if (od != null) {
                // 服务端备注为空时不覆盖本地已填的备注；人数同理
                if (od.remark.isNotEmpty()) remark = od.remark
                if (od.seatNum > 0) seatNum = od.seatNum
            }
            renderCart(od)
            renderTableInfo(od)
        }
    }

    /** 桌台信息区；快餐模式显示取餐号 */
    private fun renderTableInfo(od: OrderDetail?) {
        btnChangeTable.visibility = if (isFast) View.GONE else View.VISIBLE
        // The button offers to select a table only when neither this page nor Prefs has one.
        btnChangeTable.text = if (tableId <= 0 && Prefs.tableId <= 0) "选择桌台" else "切换桌台"
        if (od == null) {
            tvInfoTable.text = if (isFast) "取餐号：—" else "桌号：—"
            tvInfoArea.text = if (isFast) "类型：快餐" else "区域：—"
            tvInfoSeat.text = "人数：—"
            tvInfoDuration.text = "时长：—"
            tvInfoAmount.text = "金额：￥0.00"
            tvInfoStatus.text = if (isFast) "状态：未开单" else "状态：未开台"
            tvInfoStatus.setTextColor(0xFF6B7280.toInt())
            tvInfoRemark.text = "备注：${remark.ifEmpty { "—" }}"
            return
        }
        if (isFast) {
            // The pick number falls back to the order code and then to # plus the id, e.g. #1024
            // when both are blank.
            tvInfoTable.text = "取餐号：${od.pickNo.ifEmpty { od.code.ifEmpty { "#${od.orderid}" } }}"
            tvInfoArea.text = "类型：快餐"
        } else {
            // The locally saved name and area are used only for the table saved in Prefs;
            // otherwise the order's table name is shown, or its table code when the name is blank.
            val own = tableId > 0 && tableId == Prefs.tableId
            val name = if (own) Prefs.tableName else od.tableName.ifEmpty { od.tableCode }
            val area = if (own) Prefs.tableArea else od.area
            tvInfoTable.text = "桌号：${name.ifEmpty { "—" }}"
            tvInfoArea.text = "区域：${area.ifEmpty { "—" }}"
        }
        // The page's seatNum wins over the order's, e.g. a typed 5 shows 5 even if the order says
        // 4.
        val seat = if (seatNum > 0) seatNum else od.seatNum
        tvInfoSeat.text = "人数：${if (seat > 0) "${seat}人" else "—"}"
        // Shows minutes when openMinutes is positive, otherwise the server's durationText.
        tvInfoDuration.text = "时长：${if (od.openMinutes > 0) "${od.openMinutes}分钟" else od.durationText.ifEmpty { "—" }}"
        tvInfoAmount.text = "金额：￥${money(od.total)}"
        tvInfoStatus.text = "状态：${od.statusText.ifEmpty { if (isPaid(od)) "已结账" else "进行中" }}"
        // Orange marks an order that is still editable; paid or canceled orders are grey.
        tvInfoStatus.setTextColor(if (editable(od)) 0xFFEA580C.toInt() else 0xFF6B7280.toInt())
        tvInfoRemark.text = "备注：${remark.ifEmpty { "—" }}"
    }

    /** 整单刷新购物车 */
    private fun renderCart(od: OrderDetail?) {
        val items = od?.items ?: emptyList()
        cartAdapter.editable = editable(od)
        cartAdapter.setData(items)
        updateCartMeta(od)
    }

    /** 局部刷新购物车（DiffUtil，CartDiffCallback） */
    private fun renderCartPartial(od: OrderDetail) {
        // Unlike renderCart, this diffs against the previous list, and like loadOrder it takes
        // over the server's non-empty remark and positive seat count.
        cartAdapter.editable = editable(od)
        cartAdapter.updateWith(od.items)
        updateCartMeta(od)
        if (od.remark.isNotEmpty()) remark = od.remark
        if (od.seatNum > 0) seatNum = od.seatNum
        renderTableInfo(od)
    }

    private fun updateCartMeta(od: OrderDetail?) {
        val items = od?.items ?: emptyList()
        val count = items.sumOf { it.quantity }
        // Item subtotals are summed when there are items, and only an empty list falls back to
        // od.foodTotal. E.g. food 88, seat fee 6 and discount 10 give 84, while a discount of 100
        // gives 0 instead of -6.
        val foodTotal = if (items.isEmpty()) od?.foodTotal ?: 0.0 else items.sumOf { it.subtotal }
        // 食品 + 茶位费 − 优惠，不低于 0；没有订单时为 0
        val total = if (od == null) 0.0 else (foodTotal + od.seatFee - od.discount).coerceAtLeast(0.0)
        val discount = od?.discount ?: 0.0
        tvCartEmpty.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
        tvCartTitle.text = "已点菜品"
        tvCartCount.text = "共 $count 份"
        // A discount up to 0.001 counts as none, so rounding noise shows as 0.00.
        tvCartDiscount.text = if (discount > 0.001) "优惠 -￥${money(discount)}" else "优惠 -￥0.00"
        tvCartTotal.text = "￥${money(total)}"
    }

    /* ======================= 购物车操作（串行队列） ======================= */

    private val cartQueue = OrderActivity.CartQueue({ orderId }, { order }) { od, err ->
        if (err != null) toast(err)
        else if (od != null) { order = od; renderCartPartial(od) }
    }

    /**
     * Every cart edit goes through here; the queue's callback stores each returned order and
     * redraws the cart partially, or shows the error.
     */
    private fun enqueueCartOp(op: OrderActivity.CartOp) = cartQueue.enqueueCartOp(op)

    /** 商品网格加一份：有规格弹规格选择；快餐模式没单先开单 */
    private fun addDish(p: Product) {
        // checkEditable runs before the order check, so a paid or canceled order shows its own
        // reason first.
        if (!checkEditable()) return
        if (orderId <= 0) {
            if (isFast) { fastOpenThen { addDish(p) }; return }
            toast("请先选择桌台")
            return
        }
        // Products flagged with spec groups go through the spec dialog; others are added by id
        // alone.
        if (p.specGroups > 0) { addDishWithSpec(p); return }
        enqueueCartOp(OrderActivity.CartOp.Add(p.id))
    }

    private fun addDishWithSpec(p: Product) {
        // A cached spec opens the dialog without a request; the cache lasts as long as this
        // fragment.
        specCache[p.id]?.let { openSpecPick(p, it); return }
        showLoading(true)
        Api.getSpecs(p.id) { spec, err ->
            showLoading(false)
            if (err != null) { toast(err); return@getSpecs }
            // 标了规格组却拉不到：按无规格加
            if (spec == null || spec.groups.isEmpty()) { enqueueCartOp(OrderActivity.CartOp.Add(p.id)); return@getSpecs }
            // Only non-empty specs are cached, so after an error or an empty result the next tap
            // asks the server again.
            specCache[p.id] = spec
            openSpecPick(p, spec)
        }
    }

    private fun openSpecPick(p: Product, spec: SpecData) {
        val ctx = context ?: return
        // The options, price and quantity chosen in the dialog all go into one Add operation.
        SpecPickDialog(ctx, p, spec) { options, price, qty ->
            enqueueCartOp(OrderActivity.CartOp.Add(p.id, options, price, qty))
        }.show()
    }

    private fun plus(item: OrderItem) {
        if (!checkEditable()) return
        enqueueCartOp(OrderActivity.CartOp.Step(item.id, 1))
    }

    /** 「－」：减到 0 走删除 */
    private fun minus(item: OrderItem) {
        if (!checkEditable()) return
        // Reads the quantity from the latest order, falling back to the row; at 1 or below the
        // item is deleted instead of being stepped to 0.
        val cur = order?.items?.find { it.id == item.id }?.quantity ?: item.quantity
        enqueueCartOp(if (cur <= 1) OrderActivity.CartOp.Del(item.id) else OrderActivity.CartOp.Step(item.id, -1))
    }

    private fun doClearCart() {
        if (orderId <= 0) { toast(if (isFast) "还没有开单" else "尚未开台点单"); return }
        if (!checkEditable()) return
        // Also stops when the order has not loaded yet, because null items count as empty.
        if (order?.items.isNullOrEmpty()) { toast("尚未点菜"); return }
        confirm("确定清空当前订单的全部菜品吗？") { enqueueCartOp(OrderActivity.CartOp.Clear) }
    }

    /* ======================= 备注 / 下单 ======================= */

    private fun editRemark() {
        if (!checkEditable()) return
        val ctx = context ?: return
        RemarkDialog(ctx, remark) { s ->
            remark = s
            renderTableInfo(order)
            toast(if (s.isEmpty()) "已清除备注" else "备注已保存，下单时一并提交")
        }.show()
    }

    private fun doSubmit(hold: Boolean) {
        if (orderId <= 0) { toast(if (isFast) "请先点菜" else "请先选择桌台"); return }
        if (!checkEditable()) return
        // Refuses an empty cart, including the case where the order has not loaded yet.
        if (order?.items.isNullOrEmpty()) { toast("请先点菜"); return }
        showLoading(true)
        val cb: (OrderDetail?, String?) -> Unit = { od, err ->
            showLoading(false)
            if (err != null) toast(err)
            else if (od != null) {
                order = od
                renderCartPartial(od)
                // 下单（非挂单）后出标签（快餐模式）
                if (!hold) PrinterAuto.afterSubmit(od)
                toast(if (hold) "已挂单" else "已下单")
            }
        }
        // Both paths send the local remark and the cached version, or -1 when no order is loaded.
        if (hold) Api.holdOrder(orderId, remark, order?.version ?: -1, cb)
        else Api.submitOrder(orderId, remark, order?.version ?: -1, cb)
    }

    /* ======================= 菜品备注（dialog_item_note） ======================= */

    private fun openItemNote(item: OrderItem) {
        if (!checkEditable()) return
        val ctx = context ?: return
        val dlg = Dialog(ctx)
        dlg.setContentView(R.layout.dialog_item_note)
        dlg.window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // 600dp wide on every screen, converted to pixels with the display density.
            setLayout((600 * ctx.resources.displayMetrics.density).toInt(), WindowManager.LayoutParams.WRAP_CONTENT)
            setGravity(Gravity.CENTER)
        }
        val etNote = dlg.findViewById<EditText>(R.id.etNote)
        val tvCount = dlg.findViewById<TextView>(R.id.tvCount)
        dlg.findViewById<TextView>(R.id.tvDish).text = item.name
        // Blank parts are dropped before joining, e.g. an item without options reads ×2 · ¥36.00.
        dlg.findViewById<TextView>(R.id.tvSub).text =
            listOf(item.options, "×${item.quantity}", "¥${money(item.subtotal)}").filter { it.isNotEmpty() }.joinToString(" · ")
        etNote.setText(item.note)
        // The cursor goes to the end, so typing appends to the saved note.
        etNote.setSelection(etNote.text.length)
        addTagChips(dlg.findViewById(R.id.rowTaste), TASTE_TAGS, etNote, tvCount, dlg)
        addTagChips(dlg.findViewById(R.id.rowTemp), TEMP_TAGS, etNote, tvCount, dlg)
        // The watcher is attached after the chips exist, and the refresh below sets their first
        // state, so chips already match the saved note when the dialog opens.
        etNote.addTextChangedListener(NoteTextWatcher(etNote, tvCount, dlg))
        refreshNoteTags(etNote, tvCount, dlg)

        dlg.findViewById<TextView>(R.id.btnClear).setOnClickListener { etNote.setText("") }
        dlg.findViewById<TextView>(R.id.btnCancel).setOnClickListener { dlg.dismiss() }
        dlg.findViewById<TextView>(R.id.btnOk).setOnClickListener {
            val note = etNote.text.toString().trim()
            dlg.dismiss()
            // Only a changed, trimmed note is sent; an unchanged one just closes the dialog.
            if (note != item.note) saveItemNote(item, note)
        }
        dlg.show()
    }

    private fun addTagChips(row: LinearLayout?, tags: List<String>, et: EditText, countView: TextView, dlg: Dialog) {
        row ?: return
        tags.forEach { t ->
            row.addView(TextView(row.context).apply {
                text = t
                tag = t   // 标记为标签 chip（refreshNoteTags 只刷带 tag 的子视图）
                gravity = Gravity.CENTER
                textSize = 14f
                setPadding(dp(16), dp(8), dp(16), dp(8))
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT,
                ).apply { marginEnd = dp(10) }
                // The chip's own group list goes with its listener, so a click is handled within
                // that group.
                setOnClickListener(TagClickListener(t, tags, et, countView, dlg))
            })
        }
    }

    private fun saveItemNote(item: OrderItem, note: String) {
        showLoading(true)
        // Sends the cached version, or -1 when no order is loaded; the returned order replaces the
        // cache.
        Api.setItemNote(item.id, note, order?.version ?: -1) { od, err ->
            showLoading(false)
            if (err != null) { toast(err); return@setItemNote }
            if (od != null) { order = od; renderCartPartial(od) }
            toast(if (note.isEmpty()) "已清除「${item.name}」的备注" else "「${item.name}」备注已保存")
        }
    }

    /* ======================= 退菜申请 ======================= */

    /** 已送厨的菜退菜：填数量、原因，提交后等主管审批 */
    private fun applyReturn(item: OrderItem) {
        if (!checkEditable()) return
        // Only quantities already sent to the kitchen can be returned; unsent ones are removed
        // with minus.
        if (item.ordered <= 0) { toast("该菜还没送厨，直接减掉即可"); return }
        // With exactly one sent, the quantity prompt is skipped.
        if (item.ordered == 1) { askReturnReason(item, 1); return }
        // Prefilled with the full sent count; e.g. ordered 3 accepts 1 to 3 and rejects 0, 4 or
        // text.
        prompt("退菜 · ${item.name}", "退菜数量（1~${item.ordered}）", item.ordered.toString()) { s ->
            val n = s.toIntOrNull()
            if (n == null || n <= 0 || n > item.ordered) toast("退菜数量须在 1~${item.ordered} 之间")
            else askReturnReason(item, n)
        }
    }

    private fun askReturnReason(item: OrderItem, qty: Int) {
        // The reason is trimmed and required; a blank one stops with a hint and sends no request.
        prompt("退菜原因 · ${item.name} ×$qty", "请输入退菜原因（必填）") { s ->
            val reason = s.trim()
            if (reason.isEmpty()) { toast("请填写退菜原因"); return@prompt }
            showLoading(true)
            // 提示里的份数用本次申请的数量
            Api.applyReturn(item.id, qty, reason, ReturnApplyCallback(this, item.copy(quantity = qty)))
        }
    }

    /* ======================= 取消订单 / 退款 ======================= */

    private fun doCancelOrder() {
        // Paid orders are sent to refund and canceled ones are refused, so cancel applies only to
        // unpaid, live orders.
        val d = order
        if (d == null || orderId <= 0) { toast("当前没有订单"); return }
        if (isPaid(d)) { toast("订单已结账，请使用退款"); return }
        if (isCanceled(d)) { toast("订单已取消"); return }
        val no = d.code.ifEmpty { "#${d.orderid}" }
        // Two steps, a confirm and then a required reason, come before CancelOrderAction runs on
        // the order captured as d.
        confirm("确定取消订单「$no」吗？\n取消后订单将标记为已取消，不可恢复。") {
            prompt("取消订单 · $no", "请输入取消原因（必填）") { reason ->
                val r = reason.trim()
                if (r.isEmpty()) { toast("请填写取消原因"); return@prompt }
                CancelOrderAction(this, d, r, no)()
            }
        }
    }

    private fun doRefund() {
        val d = order
        if (d == null || orderId <= 0) { toast("当前没有订单"); return }
        if (!isPaid(d)) { toast("订单尚未结账，无需退款"); return }
        val remain = d.refundRemain
        // A remaining refundable amount up to 0.001 counts as fully refunded, and the refund
        // history is shown instead.
        if (remain <= 0.001) { toast("该订单已全额退款"); showRefundList(d.orderid); return }
        // The amount is prefilled with the full remainder, and RefundAmountCallback receives that
        // remainder together with the order.
        prompt("退款 · 可退 ¥${money(remain)}", "请输入退款金额", money(remain), RefundAmountCallback(remain, this, d))
    }

    /** 退款记录：一行一笔（RefundLineFormatter） */
    fun showRefundList(orderId: Int) {
        Api.getRefundList(orderId) { data, err ->
            if (err != null) { toast(err); return@getRefundList }
            val rows = data?.list ?: emptyList()
            // An empty history shows only a hint, with no dialog.
            if (rows.isEmpty()) { toast("暂无退款记录"); return@getRefundList }
            val fmt = RefundLineFormatter(this)
            AlertDialog.Builder(requireContext())
                .setTitle("退款记录（${rows.size} 笔）")
                .setItems(rows.map(fmt).toTypedArray(), null)
                .setPositiveButton("知道了", null)
                .show()
        }
    }

    /** 购物车适配器：复用 OrderActivity.CartAdapter 的行，外加规格/备注/送厨标签/小计/退菜，DiffUtil 用 CartDiffCallback */
    private class CartAdapter(
        plus: (OrderItem) -> Unit,
        minus: (OrderItem) -> Unit,
        private val onNote: (OrderItem) -> Unit,
        private val onReturn: (OrderItem) -> Unit,
    ) : RecyclerView.Adapter<OrderActivity.CartAdapter.VH>() {
        /**
         * Row views and basic binding come from the wrapped adapter; this class keeps its own list
         * for counts and diffs and updates base's list with it, so positions match.
         */
        private val base = OrderActivity.CartAdapter(plus, minus)
        private var list: List<OrderItem> = emptyList()
        /** 已结账/已取消：只读 */
        var editable = true
            set(v) { if (field != v) { field = v; notifyDataSetChanged() } }

        fun setData(d: List<OrderItem>) {
            list = d; base.setData(d)
            notifyDataSetChanged()
        }

        /**
         * The diff is computed against the old list before it is replaced, then dispatched, so
         * only the changed rows rebind.
         */
        fun updateWith(newList: List<OrderItem>) {
            val diff = DiffUtil.calculateDiff(CartDiffCallback(list, newList))
            list = newList; base.setData(newList)
            diff.dispatchUpdatesTo(this)
        }

        override fun getItemCount() = list.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = base.onCreateViewHolder(parent, viewType)

        /**
         * Base binding runs first and the extra fields are added on top; read-only rows hide plus
         * and minus with INVISIBLE, not GONE, so the row keeps its layout.
         */
        override fun onBindViewHolder(h: OrderActivity.CartAdapter.VH, position: Int) {
            base.onBindViewHolder(h, position)
            val item = list[position]
            val v = h.itemView
            h.btnPlus.visibility = if (editable) View.VISIBLE else View.INVISIBLE
            h.btnMinus.visibility = if (editable) View.VISIBLE else View.INVISIBLE
            // Each lookup uses ?., so the row layout may lack any of these views.
            v.findViewById<TextView>(R.id.tvSpec)?.apply {
                text = item.options
                visibility = if (item.options.isEmpty()) View.GONE else View.VISIBLE
            }
            v.findViewById<TextView>(R.id.tvNote)?.apply {
                text = "备注：${item.note}"
                visibility = if (item.note.isEmpty()) View.GONE else View.VISIBLE
            }
            v.findViewById<TextView>(R.id.tvSubtotal)?.text = "¥ ${"%.2f".format(item.subtotal)}"
            // 送厨状态：未下单 / 下单后又加了 n 份 / 已全部下单
            v.findViewById<TextView>(R.id.tvTag)?.apply {
                // E.g. ordered 0 shows the pending tag whatever addedQty is, ordered 2 with
                // addedQty 1 shows the add-1 tag, and ordered 2 with addedQty 0 shows the sent
                // tag.
                when {
                    item.ordered <= 0 -> { text = "待下单"; setBackgroundResource(R.drawable.bg_tag_current) }
                    item.addedQty > 0 -> { text = "加${item.addedQty}"; setBackgroundResource(R.drawable.bg_tag_add) }
                    else -> { text = "已下单"; setBackgroundResource(R.drawable.bg_tag_sent) }
                }
            }
            v.findViewById<TextView>(R.id.btnReturn)?.apply {
                // Return is offered only on editable orders for items with a sent quantity,
                // matching the checks in applyReturn.
                visibility = if (editable && item.ordered > 0) View.VISIBLE else View.GONE
                setOnClickListener { onReturn(item) }
            }
            // Tapping the name area or the name opens the note dialog; the listeners are rebound
            // on each bind so they capture the current item.
            val noteClick = View.OnClickListener { onNote(item) }
            v.findViewById<View>(R.id.layName)?.setOnClickListener(noteClick)
            h.tvName.setOnClickListener(noteClick)
        }
    }

    companion object {
        /** 菜品备注最长字数 */
        private const val NOTE_MAX = 50
        /** 口味标签（同组互斥） */
        private val TASTE_TAGS = listOf("不辣", "微辣", "中辣", "特辣", "少盐", "少油")
        /** 温度标签（同组互斥） */
        private val TEMP_TAGS = listOf("常温", "温热", "加热", "少冰", "去冰")

        /**
         * Splits on any run of whitespace and drops blanks, so a note is handled as a list of
         * words, e.g. two tags with several spaces between them give two words.
         */
        private fun tokens(s: String): List<String> =
            s.trim().split(Regex("\\s+")).filter { it.isNotEmpty() }

        /** 刷新字数与标签 chip 的选中态（备注里是否含该词）；NoteTextWatcher 每次改动后调用 */
        fun refreshNoteTags(et: EditText, countView: TextView, dialog: Dialog) {
            val cur = et.text.toString()
            // The counter shows the raw length, spaces included, against NOTE_MAX.
            countView.text = "${cur.length}/$NOTE_MAX"
            val words = tokens(cur)
            for (rowId in intArrayOf(R.id.rowTaste, R.id.rowTemp)) {
                val row = dialog.findViewById<ViewGroup>(rowId) ?: continue
                for (i in 0 until row.childCount) {
                    val chip = row.getChildAt(i) as? TextView ?: continue
                    val word = chip.tag as? String ?: continue
                    // Whole-word match: a chip is on only when its tag stands as a separate word,
                    // not as part of a longer word.
                    val on = word in words
                    chip.isSelected = on
                    chip.setBackgroundResource(if (on) R.drawable.bg_chip_soft else R.drawable.bg_chip_line)
                    chip.setTextColor(if (on) 0xFFF97316.toInt() else 0xFF4B5563.toInt())
                }
            }
        }

        /**
         * 点标签 chip：已有则移出；没有则加入，并去掉同组（tags）里的其它标签。
         * setText 后 NoteTextWatcher 会重画，这里再刷一次以防未挂监听。
         */
        fun handleTagClick(tag: String, tags: List<String>, et: EditText, countView: TextView, dialog: Dialog, v: View) {
            val words = tokens(et.text.toString()).toMutableList()
            // Every copy of the tag is removed when present. Otherwise the other tags of the same
            // group are dropped and this one is appended, e.g. a note A 不辣 tapped with 微辣 becomes
            // A 微辣.
            if (tag in words) words.removeAll { it == tag }
            else { words.removeAll { it in tags }; words.add(tag) }
            // Rewriting the text collapses whitespace to single spaces and keeps free words and
            // other groups' tags in their original order.
            et.setText(words.joinToString(" "))
            et.setSelection(et.text.length)
            v.isSelected = tag in words
            refreshNoteTags(et, countView, dialog)
        }
    }
}
