/*
 * Runs the checkout screen for both table orders and fast-food orders (Prefs.mode 2). It picks the
 * order from the fragment arguments or Prefs, loads it with Api.getOrder, shows its items and
 * totals, and lets the cashier choose how to collect payment. A bound member's balance can cover
 * part or all of the bill, and mixChannel picks the channel that collects the rest. Shared fields
 * (order, method, member, mixChannel, customName, received) and the mcUseBalance checkbox feed
 * balanceDeduct; updateChange, doPay and doScanPay each derive the amount still due as total minus
 * that deduction. Cash, card and custom payments go through Api.payOrder; wechat and alipay go
 * through ScanActivity and then Api.scanPay or Api.scanPayMix. On success it clears the saved
 * table and fast order, prints and shows PaySuccessDialog.
 */
package com.elleto.dcpos.ui

import android.animation.ObjectAnimator
import android.app.AlertDialog
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elleto.dcpos.Prefs
import com.elleto.dcpos.R
import com.elleto.dcpos.api.Api
import com.elleto.dcpos.api.MemberInfo
import com.elleto.dcpos.api.OrderDetail
import com.elleto.dcpos.api.OrderItem
import com.elleto.dcpos.api.TableItem
import com.elleto.dcpos.print.PrinterAuto

/**
 * 结算收银：桌台模式与快餐模式（mode=2）共用
 *
 * 组合支付：会员卡抵扣(余额) + 任意渠道补差(现金/微信/支付宝)
 */
class PayFragment : BaseFragment() {
    /**
     * A getter, so Prefs.mode is read again at every use rather than fixed when the fragment is
     * created.
     */
    private val isFast get() = Prefs.mode == 2

    /**
     * A value of zero or below means there is no order to settle; loadOrder checks for this before
     * calling the API.
     */
    private var orderId = 0
    private var tableId = 0
    /**
     * Null until Api.getOrder succeeds, and set back to null when a load fails; most handlers
     * return early while it is null.
     */
    private var order: OrderDetail? = null
    /**
     * Holds one of the METHOD_ constants. METHOD_MORE is never stored here, because picking an
     * entry under "more" stores METHOD_CUSTOM.
     */
    private var method = METHOD_CASH
    /**
     * Set only by showMemberDialog's sibling showMorePayDialog; clearMemberState does not reset
     * it, so it survives switching to other methods.
     */
    private var customName = ""   // 选中的自定义支付名称
    private var member: MemberInfo? = null
    /**
     * Null means no combined payment. Otherwise it is METHOD_CASH, METHOD_WECHAT or METHOD_ALIPAY,
     * and it collects whatever the member balance leaves unpaid.
     */
    private var mixChannel: String? = null   // 会员卡结合哪个渠道补差

    /**
     * These lateinit views are assigned in initViews, which must run before setupListeners, render
     * or renderEmpty touch them.
     */
    private lateinit var tvTableName: TextView
    private lateinit var tvTableSwap: TextView
    private lateinit var tvOrderCode: TextView
    private lateinit var tvRemark: TextView
    private lateinit var tvFoodTotal: TextView
    private lateinit var tvDiscount: TextView
    private lateinit var tvSumTotal: TextView
    private lateinit var tvTotal: TextView
    private lateinit var tvNeedPay: TextView
    private lateinit var tvReceived: TextView
    private lateinit var tvChange: TextView
    private lateinit var itemAdapter: ItemAdapter

    /**
     * Keyed by METHOD_ constant. linkedMapOf keeps insertion order, so selectPay restyles the
     * buttons in the order initViews added them.
     */
    private val payViews = linkedMapOf<String, TextView>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, b: Bundle?): View =
        inflater.inflate(R.layout.fragment_pay, container, false)

    /**
     * If the arguments give no positive orderid, the id falls back to the saved fast order or the
     * saved table order, depending on the mode.
     */
    override fun onViewCreated(view: View, b: Bundle?) {
        super.onViewCreated(view, b)
        // Reads the "orderid" and "tableid" argument keys; a missing key gives 0.
        arguments?.let { orderId = it.getInt("orderid", 0); tableId = it.getInt("tableid", 0) }
        if (orderId <= 0) {
            if (isFast) orderId = Prefs.fastOrderId
            else { orderId = Prefs.tableOrderId; tableId = Prefs.tableId }
        }
        // In fast mode the table id is forced to 0, even when the arguments supplied one.
        if (isFast) tableId = 0
        setupChrome("pay")
        // initViews must come first because the listeners and selectPay use its lateinit views;
        // loadOrder comes last so its render sees the cash selection already made.
        initViews(view); setupListeners(); selectPay(METHOD_CASH); loadOrder()
    }

    /**
     * Reloading also resets received to the new total, so any amount typed before the screen was
     * left is discarded.
     */
    override fun onContainerResume() { loadOrder(); container?.updateTopTable() }

    /**
     * Public hook that lets the container open the same picker as tapping the table name.
     */
    fun onTablePickerRequested() { showTablePickerDialog() }

    /* ======================= 视图与事件 ======================= */

    private fun initViews(v: View) {
        tvTableName = v.findViewById(R.id.tvTableName)
        tvTableSwap = v.findViewById(R.id.tvTableSwap)
        tvOrderCode = v.findViewById(R.id.tvOrderCode)
        tvRemark = v.findViewById(R.id.tvRemark)
        tvFoodTotal = v.findViewById(R.id.tvFoodTotal)
        tvDiscount = v.findViewById(R.id.tvDiscount)
        tvSumTotal = v.findViewById(R.id.tvSumTotal)
        tvTotal = v.findViewById(R.id.tvTotal)
        tvNeedPay = v.findViewById(R.id.tvNeedPay)
        tvReceived = v.findViewById(R.id.tvReceived)
        tvChange = v.findViewById(R.id.tvChange)

        val rv = v.findViewById<RecyclerView>(R.id.rvItems)
        rv.layoutManager = LinearLayoutManager(context)
        itemAdapter = ItemAdapter()
        rv.adapter = itemAdapter

        // Each button is keyed by the method it selects; the METHOD_MORE view also shows the
        // chosen custom name (see selectPay).
        payViews[METHOD_CASH] = v.findViewById(R.id.payCash)
        payViews[METHOD_WECHAT] = v.findViewById(R.id.payWechat)
        payViews[METHOD_ALIPAY] = v.findViewById(R.id.payAlipay)
        payViews[METHOD_CARD] = v.findViewById(R.id.payCard)
        payViews[METHOD_MORE] = v.findViewById(R.id.payMore)
        payViews.forEach { (k, tv) ->
            tv.setOnClickListener { onPayMethodClick(k) }
        }
    }

    /**
     * "More" and card first open a dialog and choose the method only after a pick or a member
     * bind. Cash, wechat and alipay drop any bound member and combined channel straight away.
     */
    private fun onPayMethodClick(k: String) {
        if (k == METHOD_MORE) {
            showMorePayDialog()
        } else if (k == METHOD_CARD) {
            onCardClick()
        } else {
            clearMemberState(); selectPay(k)
            // The scan dialog opens with its default amount, the full order total, because the
            // member has just been cleared.
            if (k == METHOD_WECHAT || k == METHOD_ALIPAY) showScanDialog(k)
        }
    }

    private fun setupListeners() {
        view?.findViewById<TextView>(R.id.btnMixPay)?.setOnClickListener { onMixPayClick() }
        // Sets received to exactly the amount still due after the member deduction, so the change
        // becomes zero.
        view?.findViewById<TextView>(R.id.btnExact)?.setOnClickListener {
            val o = order ?: return@setOnClickListener
            // 刚好 = 待收额（总额扣会员卡）
            received = (o.total - balanceDeduct()).coerceAtLeast(0.0); updateChange()
        }
        // The prompt is prefilled with the current received amount, or with the amount due if
        // nothing has been received yet.
        tvReceived.setOnClickListener {
            val o = order ?: return@setOnClickListener
            val pre = if (received > 0) received else (o.total - balanceDeduct()).coerceAtLeast(0.0)
            // Input that does not parse as a number leaves received unchanged.
            prompt("收款金额", "请输入实收金额", money(pre)) { v ->
                received = v.toDoubleOrNull() ?: received; updateChange()
            }
        }
        view?.findViewById<TextView>(R.id.btnConfirmPay)
            ?.setOnClickListener { doPay() }
        // 点顶部桌台/取餐号均可切换或选择
        view?.findViewById<View>(R.id.layTablePick)?.setOnClickListener { showTablePickerDialog() }
        tvTableName.setOnClickListener { showTablePickerDialog() }

        // 会员区：绑定/切换、抵扣待收勾选
        view?.findViewById<TextView>(R.id.mcChange)?.setOnClickListener { showMemberDialog() }
        // Any toggle of the checkbox changes balanceDeduct, so the change and the amount due are
        // recomputed.
        view?.findViewById<CheckBox>(R.id.mcUseBalance)?.setOnCheckedChangeListener { _, _ -> updateChange() }
    }

    /* ======================= 选择桌台 / 取餐单（结账时切换） ======================= */

    private var allTables: List<TableItem> = emptyList()

    /**
     * Fast mode lists pending fast orders instead of tables.
     */
    private fun showTablePickerDialog() {
        if (isFast) { showFastOrderPicker(); return }
        showLoading(true)
        Api.getTables("") { data, err ->
            showLoading(false)
            if (err != null) { toast(err); return@getTables }
            allTables = data?.list ?: emptyList()
            // Only tables with a running order (orderid > 0) can be chosen; if none qualify the
            // dialog is not shown.
            val options = allTables.filter { it.orderid > 0 }
            if (options.isEmpty()) { toast("暂无进行中的订单"); return@getTables }
            // Each label uses the table name, or the table code when the name is empty, followed
            // by the order amount to two decimals, e.g. "A1 (¥12.50)".
            val names = options.map { t ->
                val nm = if (t.name.isEmpty()) t.code else t.name
                "$nm (¥${"%.2f".format(t.amount)})"
            }.toTypedArray()
            AlertDialog.Builder(requireContext())
                .setTitle("选择待结账桌台")
                .setItems(names) { _, which ->
                    val t = options[which]
                    // The choice is saved to Prefs as well as to the fields, so the top bar and a
                    // later re-entry use the same table and order.
                    tableId = t.id; orderId = t.orderid
                    Prefs.tableId = t.id
                    Prefs.tableName = t.name.ifEmpty { t.code }
                    Prefs.tableArea = t.area
                    Prefs.tableOrderId = t.orderid
                    container?.updateTopTable(); loadOrder()
                }
                .setNegativeButton("取消", null).show()
        }
    }

    private fun showFastOrderPicker() {
        showLoading(true)
        // Asks for the first page of 50 orders with status "waitpay" and keeps only mode-2 ones,
        // so fast orders beyond that page are not offered.
        Api.getOrderList("waitpay", "", 1, 50) { data, err ->
            showLoading(false)
            if (err != null) { toast(err); return@getOrderList }
            val fast = data?.list?.filter { it.mode == 2 } ?: emptyList()
            if (fast.isEmpty()) { toast("暂无待结账的快餐订单"); return@getOrderList }
            val names = fast.map { o ->
                val pick = if (o.pickNo.isEmpty()) o.code else o.pickNo
                "取餐号 $pick · ${o.itemCount}份 · ¥${"%.2f".format(o.total)}"
            }.toTypedArray()
            AlertDialog.Builder(requireContext())
                .setTitle("选择待结账快餐单")
                .setItems(names) { _, which ->
                    val o = fast[which]
                    // tableId stays 0 for fast orders, matching the rule in onViewCreated.
                    orderId = o.orderid; tableId = 0
                    Prefs.fastOrderId = o.orderid
                    loadOrder()
                }
                .setNegativeButton("取消", null).show()
        }
    }

    /* ======================= 会员 / 组合支付 ======================= */

    private fun onCardClick() {
        // With no member bound, the card method is selected only after a successful bind;
        // cancelling the dialog leaves the current method unchanged.
        if (member == null) { showMemberDialog { selectPay(METHOD_CARD) } } else selectPay(METHOD_CARD)
    }

    /**
     * onBound runs only after a lookup finds an active member; errors are shown in the dialog's
     * tip view and the dialog stays open.
     */
    private fun showMemberDialog(onBound: () -> Unit = {}) {
        val c = context ?: return
        val dv = LayoutInflater.from(c).inflate(R.layout.dialog_member, null)
        val et = dv.findViewById<EditText>(R.id.etPhone)
        val tipView = dv.findViewById<TextView>(R.id.tvPhoneTip)
        val dlg = AlertDialog.Builder(c).setView(dv).setCancelable(true).create()
        dlg.window?.setBackgroundDrawableResource(android.R.color.transparent)
        dv.findViewById<TextView>(R.id.btnMemberCancel).setOnClickListener { dlg.dismiss() }
        fun submit() {
            val phone = et.text.toString()
            // A non-null result from validatePhone is treated as an error message: it is shown and
            // the lookup is skipped.
            Api.validatePhone(phone)?.let { tipView.text = it; return }
            Api.getMemberByPhone(phone) { info, err ->
                if (err != null) { tipView.text = err; return@getMemberByPhone }
                // A missing member or one with status 0 is rejected without changing the member
                // field.
                if (info == null) { tipView.text = "该会员不存在，请核对号码或先注册"; tipView.setTextColor(0xFFDC2626.toInt()); return@getMemberByPhone }
                if (info.status == 0) { tipView.text = "该会员已停用，无法使用"; tipView.setTextColor(0xFFDC2626.toInt()); return@getMemberByPhone }
                // Binding replaces any previous member, but mixChannel and the checkbox keep their
                // current state.
                member = info; renderMemberCard(); dlg.dismiss(); onBound()
            }
        }
        dv.findViewById<TextView>(R.id.btnMemberOk).setOnClickListener { submit() }
        // Any edit to the phone field clears the previous tip and restores the neutral tip color.
        et.addTextChangedListener(object : android.text.TextWatcher {
            override fun afterTextChanged(s: android.text.Editable?) {
                tipView.text = ""; tipView.setTextColor(0xFF6B7280.toInt())
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        dlg.show(); et.requestFocus()
    }

    /**
     * Hides the card when no member is bound; otherwise it fills in the member's details.
     */
    private fun renderMemberCard() {
        val card = view?.findViewById<LinearLayout>(R.id.memberCard) ?: return
        val m = member
        if (m == null) { card.visibility = View.GONE; return }
        view?.findViewById<TextView>(R.id.mcAvatar)?.text = m.avatarText
        view?.findViewById<TextView>(R.id.mcName)?.text = m.name
        view?.findViewById<TextView>(R.id.mcLevel)?.text = m.level
        view?.findViewById<TextView>(R.id.mcPhone)?.text = m.maskedPhone
        view?.findViewById<TextView>(R.id.mcBalance)?.text = "¥" + money(m.balance)
        view?.findViewById<TextView>(R.id.mcPoints)?.text = "${m.points}"
        view?.findViewById<TextView>(R.id.mcTotal)?.text = "¥" + money(m.total)
        view?.findViewById<TextView>(R.id.mcDiscount)?.text = m.discount
        val cb = view?.findViewById<CheckBox>(R.id.mcUseBalance)
        // With a zero or negative balance the checkbox is disabled and unchecked, so balanceDeduct
        // returns 0 for this member.
        cb?.isEnabled = m.balance > 0; if (m.balance <= 0) cb?.isChecked = false
        // Shown unconditionally here; the next selectPay hides it again unless card or combined
        // payment is active.
        card.visibility = View.VISIBLE
    }

    private fun clearMemberState() {
        // Unchecking happens before member becomes null and the card is rerendered, so the
        // checkbox never stays checked for a member who is gone.
        if (member != null) { member = null; view?.findViewById<CheckBox>(R.id.mcUseBalance)?.isChecked = false; renderMemberCard() }
        // Always ends combined payment and resets the button label, even when no member was bound.
        mixChannel = null; updateMixLabel()
    }

    /** 本次会员卡抵扣的金额（刷卡 或 组合支付 且勾选时） */
    private fun balanceDeduct(): Double {
        // A deduction requires a bound member, the card method or a combined channel, a checked
        // mcUseBalance box and a positive balance; any missing condition gives 0.
        val m = member ?: return 0.0
        if (method != METHOD_CARD && mixChannel == null) return 0.0
        val cb = view?.findViewById<CheckBox>(R.id.mcUseBalance) ?: return 0.0
        if (!cb.isChecked || m.balance <= 0) return 0.0
        // Capped at the order total. For example, a balance of 30 on a total of 50 deducts 30,
        // while a balance of 80 deducts 50.
        return minOf(m.balance, order?.total ?: 0.0)
    }

    /**
     * Combined payment needs a member first, so the phone dialog is opened instead of the channel
     * list.
     */
    private fun onMixPayClick() {
        if (member == null) { showMemberDialog(); toast("请先输入会员手机号"); return }
        showMixChannelDialog()
    }

    /** 组合支付：会员卡结合哪个渠道补差 */
    private fun showMixChannelDialog() {
        // Item indexes 0 and 1 map to cash and wechat; any other index maps to alipay.
        val names = arrayOf("现金", "微信", "支付宝")
        AlertDialog.Builder(requireContext())
            .setTitle("会员卡余额不足，选择补差方式")
            .setItems(names) { _, w ->
                mixChannel = when (w) { 0 -> METHOD_CASH; 1 -> METHOD_WECHAT; else -> METHOD_ALIPAY }
                // Switches to card and checks the balance box so balanceDeduct counts the balance;
                // the checkbox listener recomputes the totals when its state changes.
                selectPay(METHOD_CARD)
                view?.findViewById<CheckBox>(R.id.mcUseBalance)?.isChecked = true
                updateMixLabel()
                // mixChannel was assigned just above, so it is non-null here.
                toast("组合收银：会员卡 + ${channelName(mixChannel!!)}")
            }
            .setNegativeButton("取消", null).show()
    }

    private fun updateMixLabel() {
        // The label names the top-up channel while combined payment is active.
        val txt = if (mixChannel == null) "组合支付" else "组合支付 · 补差${channelName(mixChannel!!)}"
        view?.findViewById<TextView>(R.id.btnMixPay)?.text = txt
    }

    /** 「更多」：自定义支付方式（在网页版用户中心添加） */
    private fun showMorePayDialog() {
        // Loads the shop's custom payment methods; only entries with enabled == 1 are offered.
        showLoading(true)
        Api.payWayList { data, err ->
            showLoading(false)
            if (err != null) { toast(err); return@payWayList }
            val list = data?.list?.filter { it.enabled == 1 } ?: emptyList()
            if (list.isEmpty()) { toast("还没有自定义支付方式，店长可在网页版用户中心添加"); return@payWayList }
            val names = list.map { it.name }.toTypedArray()
            AlertDialog.Builder(requireContext())
                .setTitle("更多支付方式")
                .setItems(names) { _, w ->
                    val pw = list[w]
                    // A custom method drops the member and combined payment first. customName is
                    // set before selectPay so the "more" button can show that name.
                    clearMemberState()
                    customName = pw.name
                    selectPay(METHOD_CUSTOM)
                    toast("将由「${pw.name}」收款，点确认收款完成")
                }
                .setNegativeButton("取消", null).show()
        }
    }

    /**
     * Maps a method key to the label used in toasts and receipts. METHOD_CUSTOM uses the chosen
     * name, and any key not listed falls back to the cash label.
     */
    private fun channelName(c: String): String = when (c) {
        METHOD_WECHAT -> "微信"; METHOD_ALIPAY -> "支付宝"; METHOD_CUSTOM -> if (customName.isEmpty()) "自定义" else customName
        METHOD_CARD -> "会员"; else -> "现金"
    }

    /* ======================= 数据 ======================= */

    private fun loadOrder() {
        // With no order id, the screen is reset to its empty state and no request is made.
        if (orderId <= 0) { toast("暂无待结账订单"); renderEmpty(); return }
        showLoading(true)
        // tableId is sent along and is 0 in fast mode.
        Api.getOrder(orderId, tableId) { data, err ->
            showLoading(false)
            // The old order is dropped, so confirm cannot send its total and version for orderId.
            if (err != null) { toast(err); order = null; renderEmpty(); return@getOrder }
            order = data
            // received is reset to the full total on every load, overwriting anything the cashier
            // typed.
            received = data?.total ?: 0.0
            render()
        }
    }

    /**
     * Does nothing while order is null. The fast and table branches differ only in their headline
     * and swap hint.
     */
    private fun render() {
        val o = order ?: return
        itemAdapter.setData(o.items)
        if (isFast) {
            tvTableName.text = if (o.pickNo.isEmpty()) "快餐自取" else "取餐号 ${o.pickNo}"
            tvTableSwap.visibility = View.VISIBLE; tvTableSwap.text = "（点击选择）"
        } else {
            tvTableName.text = if (o.tableName.isEmpty()) "桌台 —" else o.tableName
            tvTableSwap.visibility = View.VISIBLE
            tvTableSwap.text = if (o.tableName.isEmpty()) "（点击选择）" else "（点击切换）"
        }
        val pickTag = if (isFast && o.pickNo.isNotEmpty()) " · 取餐号 ${o.pickNo}" else ""
        tvOrderCode.text = (if (o.code.isEmpty()) "单号 —" else "单号 ${o.code}") + pickTag
        tvFoodTotal.text = "共 ${o.itemCount} 份"
        // A discount of 0.001 or less is shown as zero.
        tvDiscount.text = if (o.discount > 0.001) "优惠 -¥${money(o.discount)}" else "优惠 -¥0.00"
        tvSumTotal.text = "¥${money(o.total)}"
        tvTotal.text = money(o.total)
        tvNeedPay.text = "¥${money(o.total)}"
        tvRemark.text = "备注：" + if (o.remark.isEmpty()) "—" else o.remark
        // Runs last so the received, change and amount-due fields reflect the member deduction and
        // replace the plain total just written to tvNeedPay.
        updateChange()
    }

    /**
     * Resets every field and received to zero but leaves the order field as it is.
     */
    private fun renderEmpty() {
        itemAdapter.setData(emptyList())
        tvTableName.text = if (isFast) "快餐自取" else "桌台 —"
        tvTableSwap.text = "（点击选择）"
        tvOrderCode.text = "单号 —"; tvFoodTotal.text = "共 0 份"; tvDiscount.text = "优惠 -¥0.00"
        tvSumTotal.text = "¥0.00"; tvTotal.text = "0.00"; tvNeedPay.text = "¥0.00"
        tvRemark.text = "备注：—"; received = 0.0; tvReceived.text = "¥0.00"
        tvChange.text = "¥0.00"; tvChange.setTextColor(0xFF4B5563.toInt())
    }

    /** 找零 / 补收（会员抵扣后的实际待收额为基数） */
    private fun updateChange() {
        // Example: total 100 with a deduction of 30 gives a net due of 70. Receiving 100 shows
        // change of 30; receiving 50 gives -20, which is displayed as 0.00 in the second color.
        val o = order ?: return
        val net = (o.total - balanceDeduct()).coerceAtLeast(0.0)
        tvReceived.text = "¥${money(received)}"
        val change = received - net
        tvChange.text = "¥${money(if (change > 0) change else 0.0)}"
        tvChange.setTextColor(if (change >= 0) 0xFF16A34A.toInt() else 0xFFE11D48.toInt())
        // tvNeedPay shows the amount left after the member deduction, replacing the plain total
        // that render wrote.
        tvNeedPay.text = "¥${money(net)}"
    }

    /**
     * Stores the method, restyles every button, relabels "more" and shows or hides the member
     * card; it does not touch member or mixChannel.
     */
    private fun selectPay(m: String) {
        method = m
        payViews.forEach { (k, tv) ->
            // 自定义支付时「更多」也算选中
            val on = k == m || (k == METHOD_MORE && m == METHOD_CUSTOM)
            tv.setBackgroundResource(if (on) R.drawable.bg_pay_item_on else R.drawable.bg_pay_item)
            tv.setTextColor(if (on) 0xFFF97316.toInt() else 0xFF4B5563.toInt())
            tv.setTypeface(null, if (on) Typeface.BOLD else Typeface.NORMAL)
        }
        // 所选的自定义支付名称替代「其他」
        payViews[METHOD_MORE]?.text = if (m == METHOD_CUSTOM && customName.isNotEmpty()) customName else "其他"
        // The member card is shown only when a member is bound and either card or combined payment
        // is in use.
        view?.findViewById<LinearLayout>(R.id.memberCard)?.visibility =
            if ((m == METHOD_CARD || mixChannel != null) && member != null) View.VISIBLE else View.GONE
        updateChange()
    }

    /* ======================= 扫码收款 ======================= */

    private val scanLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { r ->
        if (r.resultCode == android.app.Activity.RESULT_OK) {
            // The scanned code is read from the "scan_result" extra and trimmed; an empty or
            // missing code stops here with a toast.
            val code = r.data?.getStringExtra("scan_result")?.trim()
            if (code.isNullOrEmpty()) { toast("未识别到付款码，请重试"); return@registerForActivityResult }
            doScanPay(code)
        } else toast("已取消扫码收款")
    }

    /**
     * The amount defaults to the full order total; doPay passes the amount left after the member
     * deduction instead. The amount only labels the dialog and ScanActivity, since doScanPay
     * recomputes what it sends.
     */
    private fun showScanDialog(payName: String, amount: Double = order?.total ?: 0.0) {
        val c = context ?: return
        val dv = LayoutInflater.from(c).inflate(R.layout.dialog_scan, null)
        dv.findViewById<TextView>(R.id.scanAmount).text = "¥" + money(amount)
        // Any payName other than METHOD_WECHAT gets the alipay styling.
        val isWx = payName == METHOD_WECHAT
        dv.findViewById<TextView>(R.id.scanBrand).apply {
            text = if (isWx) "微信支付" else "支付宝"
            setBackgroundResource(if (isWx) R.drawable.bg_scan_brand_wx else R.drawable.bg_scan_brand_ali)
            setTextColor(if (isWx) 0xFF07924A.toInt() else 0xFF1264DB.toInt())
        }
        val scanTip = dv.findViewById<TextView>(R.id.scanTimer)
        val scanLine = dv.findViewById<View>(R.id.scanLine)
        val dlg = AlertDialog.Builder(c).setView(dv).setCancelable(true).create()
        dlg.window?.setBackgroundDrawableResource(android.R.color.transparent)

        // 每秒刷新一次计时
        var elapsed = 0
        // tick posts itself again every 1000 ms, so elapsed counts seconds from the first post
        // until the dismiss listener removes it.
        val handler = Handler(Looper.getMainLooper())
        val tick = object : Runnable {
            override fun run() {
                elapsed++
                scanTip.text = "收银员一定要盯紧顾客… $elapsed"
                handler.postDelayed(this, 1000)
            }
        }
        // 扫描线上下往复循环
        val lineAnim = ObjectAnimator.ofFloat(scanLine, "translationY", 0f, dip(118f)).apply {
            // Reverse mode with infinite repeats moves the line down and back every 2000 ms until
            // it is cancelled on dismiss.
            duration = 2000; repeatMode = ObjectAnimator.REVERSE
            repeatCount = ObjectAnimator.INFINITE; start()
        }
        handler.postDelayed(tick, 1000)
        // Dismissing first fires the dismiss listener, which stops the timer and the animation
        // before ScanActivity starts.
        fun launchScan() {
            val o = order ?: return
            dlg.dismiss()
            val table = if (isFast) "快餐自取" else (o.tableName.ifEmpty { o.tableCode })
            scanLauncher.launch(ScanActivity.newIntent(requireContext(), channelName(payName), amount, table, o.code))
        }

        // Every way of closing the dialog (cancel, back, launching the scan) stops the timer and
        // the animation.
        dlg.setOnDismissListener { handler.removeCallbacks(tick); lineAnim.cancel() }

        // The button is disabled on the first tap so a second tap cannot launch the scanner twice.
        dv.findViewById<TextView>(R.id.btnScanStart).setOnClickListener { it.isEnabled = false; launchScan() }
        dv.findViewById<TextView>(R.id.btnScanCancel).setOnClickListener { dlg.dismiss(); toast("已取消扫码收款") }

        dlg.show()
    }

    /**
     * Converts dp to pixels; at a density of 2, dip(118f) gives 236.
     */
    private fun dip(v: Float) = v * resources.displayMetrics.density

    /**
     * The channel and amounts are recomputed from the current state, not taken from the dialog.
     * For example, card with mixChannel wechat scans through wechat.
     */
    private fun doScanPay(authCode: String) {
        val o = order ?: return
        // 实际扫码渠道：主渠道是微信/支付宝就用它；主渠道现金/会员时用组合补差渠道
        val channel = when {
            method == METHOD_WECHAT || method == METHOD_ALIPAY -> method
            mixChannel == METHOD_WECHAT || mixChannel == METHOD_ALIPAY -> mixChannel
            else -> null
        }
        if (channel == null) { toast("请选择微信 / 支付宝收款"); return }
        val deduct = balanceDeduct()
        val net = (o.total - deduct).coerceAtLeast(0.0)
        showLoading(true)
        // Used only when the balance covers part of the bill. For example, a total of 80 with a
        // balance of 30 sends a card entry of 30 and a scan entry of 50.
        if (deduct > 0.0 && net > 0.001) {
            // 会员余额 + 补差
            val methods = listOf(
                mapOf("method" to METHOD_CARD, "amount" to deduct, "member_phone" to (member?.phone ?: "")),
                mapOf("method" to channel, "amount" to net, "auth_code" to authCode)
            )
            // The order version loaded earlier is sent along with the payment entries.
            Api.scanPayMix(orderId, methods, o.version) { r, err ->
                showLoading(false)
                if (err != null) { toast(err); return@scanPayMix }
                if (r == null) return@scanPayMix
                // Lowers the in-memory balance by the deducted amount; the member card is not
                // rerendered here.
                if (deduct > 0.0) member?.let { member = it.copy(balance = it.balance - deduct) }
                completePay(r.payAmount, r.total, "会员+${channelName(channel)}")
            }
        } else {
            // Sends the full order total with the scanned code.
            Api.scanPay(orderId, channel, authCode, o.total, o.version) { r, err ->
                showLoading(false)
                if (err != null) { toast(err); return@scanPay }
                if (r == null) return@scanPay
                completePay(r.payAmount, r.total, channelName(channel))
            }
        }
    }

    /* ======================= 结账 ======================= */

    private var received = 0.0

    /**
     * Fast orders use a fixed label; table orders use the table name, or the table code when the
     * name is empty.
     */
    private fun tableLabel(o: OrderDetail?): String = if (isFast) "快餐自取"
    else if (o == null) "" else o.tableName.ifEmpty { o.tableCode }

    /**
     * change is the amount paid minus the total, both taken from the server reply.
     */
    private fun completePay(payAmount: Double, total: Double, methodName: String) {
        val o = order
        val change = payAmount - total
        val tlabel = tableLabel(o)
        val code = o?.code ?: ""
        val result = PaySuccessDialog.PayResult(total, payAmount, change, methodName, tlabel, code)
        // Prefs are cleared before the null check, so the saved table and fast order are gone even
        // if no order is loaded.
        Prefs.clearTable(); Prefs.clearFastOrder()
        if (o == null) return
        // Printing is triggered before the success dialog is shown.
        PrinterAuto.afterPay(o)
        // The first callback goes to the "order" page and the second to returnPage, which depends
        // on the mode.
        PaySuccessDialog(requireContext(),
            result, { container?.navigateTo("order") }, { container?.navigateTo(returnPage()) },
            if (isFast) "返回点单台" else "返回桌台").show()
    }

    /**
     * Fast mode returns to the ordering page; table mode returns to the table list.
     */
    private fun returnPage(): String = if (isFast) "order" else "tables"

    /**
     * The guards run in order: an order must be loaded and have items, and the card method needs a
     * bound member. A card payment that leaves a balance due needs a combined channel; scan
     * channels are routed to the scan dialog; received must cover the net amount; and a custom
     * method needs a name.
     */
    private fun doPay() {
        val o = order ?: return
        if (o.items.isEmpty()) { toast("没有可结账的菜品"); return }
        if (method == METHOD_CARD && member == null) { toast("请先输入会员手机号"); showMemberDialog(); return }

        val deduct = balanceDeduct()
        val net = (o.total - deduct).coerceAtLeast(0.0)

        // 会员余额不足且未选补差 → 引导选补差
        if (method == METHOD_CARD && net > 0.001 && mixChannel == null) {
            toast("会员余额不足，剩余 ¥${money(net)} 需选补差方式"); showMixChannelDialog(); return
        }
        // Card with a combined channel pays the rest through that channel. Card alone uses
        // METHOD_CARD, which reaches this point only when the balance covers the total.
        val channel = if (method == METHOD_CARD) mixChannel ?: METHOD_CARD else method

        // 微信/支付宝待收 → 弹扫码
        if ((channel == METHOD_WECHAT || channel == METHOD_ALIPAY) && net > 0.001) { showScanDialog(channel, net); return }

        // The 0.001 allowance lets a received amount of 49.9995 pass when 50 is due.
        if (received + 0.001 < net) { toast("实收金额不足"); return }
        // 自定义支付须已选方式
        if (channel == METHOD_CUSTOM && customName.isEmpty()) { toast("请先在「更多」里选择支付方式"); return }

        // Example: a deduction of 30 and a net of 20 in cash gives two entries. A deduction
        // covering the whole bill gives only the card entry.
        val methods = arrayListOf<Map<String, Any>>()
        if (deduct > 0.0) methods += mapOf("method" to METHOD_CARD, "amount" to deduct, "member_phone" to (member?.phone ?: ""))
        if (net > 0.0) methods += if (channel == METHOD_CUSTOM) mapOf("method" to channel, "amount" to net, "custom_name" to customName)
        else mapOf("method" to channel, "amount" to net)
        // Reached only when there is no deduction and the net is zero, i.e. a zero total; one
        // entry for the whole total is sent.
        if (methods.isEmpty()) methods += if (channel == METHOD_CUSTOM) mapOf("method" to channel, "amount" to o.total, "custom_name" to customName)
        else mapOf("method" to channel, "amount" to o.total)
        showLoading(true)
        // The request sends the received amount and the discount as well as the entries and
        // version; the server reply supplies the total, amount paid and change.
        Api.payOrder(orderId, methods, received, o.discount, o.version) { r, err ->
            showLoading(false)
            if (err != null) { toast(err); return@payOrder }
            if (r == null) return@payOrder
            if (deduct > 0.0) member?.let { member = it.copy(balance = it.balance - deduct) }
            val currentOrder = order
            // Prefixes the member label when the balance was combined with another channel.
            val methodName = if (deduct > 0.0 && channel != METHOD_CARD) "会员+${channelName(channel)}" else channelName(channel)
            // The receipt uses the server's total, amount paid and change rather than the local
            // figures.
            val result = PaySuccessDialog.PayResult(r.total, r.payAmount, r.change, methodName, tableLabel(currentOrder), currentOrder?.code ?: "")
            Prefs.clearTable(); Prefs.clearFastOrder()
            if (currentOrder == null) return@payOrder
            PrinterAuto.afterPay(currentOrder)
            PaySuccessDialog(requireContext(),
                result, { container?.navigateTo("order") }, { container?.navigateTo(returnPage()) },
                if (isFast) "返回点单台" else "返回桌台").show()
        }
    }

    /* ======================= 适配器 ======================= */

    private class ItemAdapter : RecyclerView.Adapter<ItemAdapter.VH>() {
        /**
         * setData replaces the whole list and redraws every row.
         */
        private var list = listOf<OrderItem>()
        fun setData(l: List<OrderItem>) { list = l; notifyDataSetChanged() }

        class VH(v: View) : RecyclerView.ViewHolder(v) {
            val tvName: TextView = v.findViewById(R.id.tvName)
            val tvPrice: TextView = v.findViewById(R.id.tvPrice)
            val tvQty: TextView = v.findViewById(R.id.tvQty)
            val btnPlus: TextView = v.findViewById(R.id.btnPlus)
            val btnMinus: TextView = v.findViewById(R.id.btnMinus)
        }

        override fun onCreateViewHolder(parent: ViewGroup, vt: Int) =
            VH(LayoutInflater.from(parent.context).inflate(R.layout.item_cart, parent, false))
        override fun getItemCount() = list.size
        /**
         * The plus and minus buttons of the shared cart row layout are hidden, so quantities
         * cannot be changed on this screen.
         */
        override fun onBindViewHolder(h: VH, pos: Int) {
            val item = list[pos]
            h.tvName.text = item.name
            h.tvPrice.text = "¥" + "%.2f".format(item.price)
            h.tvQty.text = "${item.quantity}"
            h.btnPlus.visibility = View.GONE
            h.btnMinus.visibility = View.GONE
        }
    }

    /**
     * These values are sent as the "method" field of each payment entry. METHOD_CARD's value is
     * "balance", and METHOD_MORE is only a UI key that never reaches a request.
     */
    companion object {
        const val METHOD_CASH = "cash"
        const val METHOD_WECHAT = "wechat"
        const val METHOD_ALIPAY = "alipay"
        const val METHOD_CARD = "balance"
        const val METHOD_MORE = "more"
        const val METHOD_CUSTOM = "custom"
    }
}
