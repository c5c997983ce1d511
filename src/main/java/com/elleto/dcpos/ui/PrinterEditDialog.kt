/*
 * Runs a modal form for adding or editing one printer, plus a nested picker for the dishes a
 * kitchen-split printer should print. The constructor copies the incoming printer's values into
 * mutable fields, falling back to defaults when a stored value is not one of the allowed
 * constants. show() inflates the layout, fills the inputs and wires the chips, switches and
 * buttons. Each click writes a field and then repaints the affected views through the sync and
 * paint helpers. save() validates the text, builds a copy of the base printer from the fields and
 * hands it to PrinterStore, and only a success callback closes the dialog and calls onSaved.
 */
package com.elleto.dcpos.ui

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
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
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elleto.dcpos.R
import com.elleto.dcpos.api.ClassItem
import com.elleto.dcpos.api.Product
import com.elleto.dcpos.print.Printer
import com.elleto.dcpos.print.PrinterConst
import com.elleto.dcpos.print.PrinterStore

/**
 * 打印机新增 / 编辑弹窗。
 * [printer] 为 null 或 id 为空（如扫描到的网口打印机预填）表示新增；否则编辑。
 * 保存 / 删除走 PrinterStore，成功后回调 [onSaved]。
 *
 * @param classes  菜单分类，供「后厨分单」绑定分类
 * @param products 菜单菜品，供「后厨分单」绑定菜品
 */
class PrinterEditDialog(
    private val ctx: Context,
    private val classes: List<ClassItem>,
    private val products: List<Product>,
    private val printer: Printer?,
    private val onSaved: () -> Unit,
) {
    /**
     * The single Dialog that show(), every sync helper and save/delete look their views up in, so
     * show() must have set its content view before any of them runs.
     */
    private val dialog = Dialog(ctx)
    /**
     * A missing printer is replaced by a default Printer() so later code never null-checks. save()
     * copies this object, so an edited printer keeps its id and a new one keeps the default's.
     */
    private val base = printer ?: Printer()
    /**
     * An empty id also counts as new, so a prefilled printer with an address but no id gets the
     * add title, the discovered-address subtitle and no delete button.
     */
    private val isNew = printer == null || printer.id.isEmpty()

    /**
     * Stored values outside the allowed lists are replaced so that exactly one chip in each group
     * is always selected; for example, an unknown conn falls back to the network type.
     */
    private var conn = base.conn.takeIf { it in PrinterConst.CONNS } ?: PrinterConst.CONN_NET
    private var usage = base.usage.takeIf { it in PrinterConst.USAGES } ?: PrinterConst.USAGE_RECEIPT
    private var paper = base.paper.takeIf { it in PrinterConst.PAPERS } ?: PrinterConst.PAPERS[0]
    /**
     * Clamped on load, so a stored 0 shows as 1 and a stored 12 shows as 9. The minus and plus
     * buttons then keep it within 1..MAX_COPIES.
     */
    private var copies = base.copies.coerceIn(1, MAX_COPIES)
    private var autoPrint = base.autoPrint
    private var isDefault = base.isDefault
    private var enabled = base.enabled
    /**
     * Insertion-ordered copies of the printer's bindings. pickClasses and DishPicker edit them in
     * place, and save() writes them out only when the usage is kitchen split.
     */
    private val classIds = LinkedHashSet(base.classIds())
    private val dishIds = LinkedHashSet(base.dishIds())

    /**
     * Assigned in show(), so reading any of these before show() throws an uninitialized-property
     * error.
     */
    private lateinit var etName: EditText
    private lateinit var etAddr: EditText
    private lateinit var etPort: EditText
    private lateinit var tvAddrErr: TextView
    private lateinit var tvScopeErr: TextView

    /**
     * dp() truncates toward zero; for example, 16 at density 2.75 gives 44 px.
     */
    private val density = ctx.resources.displayMetrics.density
    private fun dp(v: Int) = (v * density).toInt()

    companion object {
        const val MAX_COPIES = 9
        private val IPV4 = Regex("^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)$")

        fun isIpv4(s: String) = IPV4.matches(s)

        private const val MAIN = 0xFF1F2937.toInt()
        private const val PRIMARY = 0xFFF97316.toInt()
    }

    fun show() {
        // The transparent window background lets the layout's own drawable show. The width is
        // fixed at 720dp and the height wraps the content.
        dialog.setContentView(R.layout.dialog_printer_edit)
        dialog.window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setLayout(dp(720), ViewGroup.LayoutParams.WRAP_CONTENT)
            addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
            setGravity(Gravity.CENTER)
        }
        // Taps outside the dialog do not dismiss it, so typed input is dropped only through the
        // close or cancel buttons.
        dialog.setCanceledOnTouchOutside(false)

        etName = dialog.findViewById(R.id.etName)
        etAddr = dialog.findViewById(R.id.etAddr)
        etPort = dialog.findViewById(R.id.etPort)
        tvAddrErr = dialog.findViewById(R.id.tvAddrErr)
        tvScopeErr = dialog.findViewById(R.id.tvScopeErr)

        dialog.findViewById<TextView>(R.id.tvTitle).text = if (isNew) "添加打印机" else "编辑打印机"
        // For an edit, shows the name and connection text. For a new printer with a prefilled
        // address, shows that address and port. Otherwise, shows a generic hint.
        dialog.findViewById<TextView>(R.id.tvSub).text = when {
            !isNew -> "「${base.name}」· ${base.connText()}"
            base.address.isNotEmpty() -> "局域网发现：${base.address}:${base.port}"
            else -> "填写连接方式与用途，保存后即可测试打印"
        }

        // The text is set before the watchers are attached, so filling the fields does not fire
        // the error-clearing handlers.
        etName.setText(base.name)
        etAddr.setText(base.address)
        // Shows the stored port when it is positive, otherwise 9100. save() uses the same fallback
        // for connection types that have no port field.
        etPort.setText(base.port.takeIf { it > 0 }?.toString() ?: "9100")
        // Typing clears the error that save() painted, so the red state lasts only until the next
        // edit. Address and port share one error line, so editing either clears it.
        etName.addTextChangedListener(clearErr { etName.setBackgroundResource(R.drawable.bg_field); etName.error = null })
        etAddr.addTextChangedListener(clearErr { showAddrErr(null) })
        etPort.addTextChangedListener(clearErr { showAddrErr(null) })
        showAddrErr(null)
        tvScopeErr.visibility = View.GONE

        // Each group reads its value through a lambda, so a repaint always reflects the latest
        // field. Conn and usage picks also refresh their dependent sections; a paper pick only
        // stores the value.
        buildChips(dialog.findViewById(R.id.layConn), PrinterConst.CONNS.toList(), { PrinterConst.connText(it) },
            { conn }) { conn = it; syncConn() }
        buildChips(dialog.findViewById(R.id.layUsage), PrinterConst.USAGES.toList(), { PrinterConst.usageText(it) },
            { usage }) { usage = it; syncUsage() }
        buildChips(dialog.findViewById(R.id.layPaper), PrinterConst.PAPERS.toList(), { "${it}mm" },
            { paper }) { paper = it }

        // The buttons stop at the bounds instead of wrapping: minus at 1 and plus at MAX_COPIES do
        // nothing.
        dialog.findViewById<View>(R.id.btnCopyMinus).setOnClickListener { if (copies > 1) { copies--; syncCopies() } }
        dialog.findViewById<View>(R.id.btnCopyPlus).setOnClickListener { if (copies < MAX_COPIES) { copies++; syncCopies() } }

        dialog.findViewById<View>(R.id.tvClassSelect).setOnClickListener { pickClasses() }
        dialog.findViewById<View>(R.id.tvDishSelect).setOnClickListener { pickDishes() }

        bindSwitch(R.id.btnAuto, R.id.swAuto, R.id.dotAuto, { autoPrint }) { autoPrint = it }
        bindSwitch(R.id.btnDefault, R.id.swDefault, R.id.dotDefault, { isDefault }) { isDefault = it }
        bindSwitch(R.id.btnEnabled, R.id.swEnabled, R.id.dotEnabled, { enabled }) { enabled = it }

        val btnDelete = dialog.findViewById<View>(R.id.btnDelete)
        btnDelete.visibility = if (isNew) View.GONE else View.VISIBLE
        btnDelete.setOnClickListener { askDelete() }
        dialog.findViewById<View>(R.id.btnClose).setOnClickListener { dialog.dismiss() }
        dialog.findViewById<View>(R.id.btnCancel).setOnClickListener { dialog.dismiss() }
        dialog.findViewById<View>(R.id.btnSave).setOnClickListener { save() }

        // Runs once all views are bound. It hides the port row for non-network types, shows the
        // scope section only for kitchen split, fills the scope summaries and sets the copy count.
        syncConn()
        syncUsage()
        syncCopies()
        syncScope()
        dialog.show()
    }

    // ---------- chips ----------

    /** 单选 chips：点击即选中并重绘该组 */
    private fun <T> buildChips(
        lay: LinearLayout, items: List<T>, label: (T) -> String, current: () -> T, onPick: (T) -> Unit,
    ) {
        // Clears the container first, so building again on the same layout does not duplicate
        // chips.
        lay.removeAllViews()
        val views = ArrayList<TextView>()
        // Compares each item with current() at call time, so it must run after onPick has updated
        // the field, which is the order the click listener uses.
        fun paint() = views.forEachIndexed { i, tv -> paintChip(tv, items[i] == current()) }
        items.forEachIndexed { i, item ->
            val tv = TextView(ctx).apply {
                text = label(item)
                textSize = 14f
                gravity = Gravity.CENTER
                setPadding(dp(16), dp(8), dp(16), dp(8))
                layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                ).also { if (i > 0) it.leftMargin = dp(10) }
                setOnClickListener { onPick(item); paint() }
            }
            views.add(tv)
            lay.addView(tv)
        }
        paint()
    }

    private fun paintChip(tv: TextView, on: Boolean) {
        tv.setBackgroundResource(if (on) R.drawable.bg_spec_chip_on else R.drawable.bg_spec_chip)
        tv.setTextColor(if (on) PRIMARY else MAIN)
        tv.setTypeface(null, if (on) Typeface.BOLD else Typeface.NORMAL)
        tv.isSelected = on
    }

    // ---------- 开关 ----------

    private fun bindSwitch(rowId: Int, swId: Int, dotId: Int, get: () -> Boolean, set: (Boolean) -> Unit) {
        // The row and the track share one listener that flips the value through get/set and then
        // repaints. When the switch is on, the dot slides 20dp to the right.
        val sw = dialog.findViewById<View>(swId)
        val dot = dialog.findViewById<View>(dotId)
        val paint = {
            val on = get()
            sw.setBackgroundResource(if (on) R.drawable.sw_track_on else R.drawable.sw_track_off)
            dot.translationX = if (on) dp(20).toFloat() else 0f
            sw.isSelected = on
        }
        val toggle = View.OnClickListener { set(!get()); paint() }
        dialog.findViewById<View>(rowId).setOnClickListener(toggle)
        sw.setOnClickListener(toggle)
        paint()
    }

    // ---------- 联动 ----------

    private fun syncConn() {
        val tvLabel = dialog.findViewById<TextView>(R.id.tvAddrLabel)
        // The port row is visible only for network printers. Other types keep the earlier or
        // default port when saved.
        dialog.findViewById<View>(R.id.layPort).visibility = if (conn == PrinterConst.CONN_NET) View.VISIBLE else View.GONE
        when (conn) {
            // Only the label and hint change. The typed address survives switching between types,
            // while any address error is cleared.
            PrinterConst.CONN_NET -> { tvLabel.text = "IP 地址"; etAddr.hint = "如 192.168.1.100" }
            PrinterConst.CONN_BT -> { tvLabel.text = "蓝牙地址"; etAddr.hint = "如 00:11:22:33:44:55" }
            PrinterConst.CONN_CLOUD -> { tvLabel.text = "云打印机设备号"; etAddr.hint = "打印机机身上的设备号" }
            else -> { tvLabel.text = "USB 设备"; etAddr.hint = "可不填，默认本机直连" }
        }
        showAddrErr(null)
    }

    private fun syncUsage() {
        dialog.findViewById<TextView>(R.id.tvUsageHint).text = PrinterConst.usageHint(usage)
        dialog.findViewById<View>(R.id.layClass).visibility =
            if (usage == PrinterConst.USAGE_KITCHEN_SPLIT) View.VISIBLE else View.GONE
        tvScopeErr.visibility = View.GONE
    }

    private fun syncCopies() {
        dialog.findViewById<TextView>(R.id.tvCopy).text = copies.toString()
    }

    private fun syncScope() {
        // Ids missing from the loaded menu still appear, as a fallback label with the id, so
        // bindings to items absent from the menu stay visible instead of vanishing.
        val cNames = classIds.map { id -> classes.firstOrNull { it.classId == id }?.className ?: "分类#$id" }
        val dNames = dishIds.map { id -> products.firstOrNull { it.id == id }?.name ?: "菜品#$id" }
        dialog.findViewById<TextView>(R.id.tvClassSelect).text =
            if (cNames.isEmpty()) "未绑定分类（点击选择）" else "已选 ${cNames.size} 类：" + names(cNames)
        dialog.findViewById<TextView>(R.id.tvDishSelect).text =
            if (dNames.isEmpty()) "未绑定菜品（点击选择）" else "已选 ${dNames.size} 道：" + names(dNames)
        tvScopeErr.visibility = View.GONE
    }

    /**
     * Shows at most three names and adds a suffix when there are more; five names give the first
     * three followed by " 等".
     */
    private fun names(list: List<String>, max: Int = 3) =
        list.take(max).joinToString("、") + if (list.size > max) " 等" else ""

    // ---------- 分单范围 ----------

    private fun pickClasses() {
        // With no menu loaded, shows a toast and opens nothing, so the existing bindings are left
        // as they are.
        if (classes.isEmpty()) { toast("菜单还没加载好，暂无分类可选"); return }
        val labels = classes.map { it.className.ifEmpty { "分类#${it.classId}" } }.toTypedArray()
        // Indexed like classes. The checkbox listener writes only into this array, and only the OK
        // button copies it into classIds, so cancelling discards the changes.
        val checked = BooleanArray(classes.size) { classes[it].classId in classIds }
        AlertDialog.Builder(ctx).setTitle("绑定分类（可多选）")
            .setMultiChoiceItems(labels, checked) { _, which, on -> checked[which] = on }
            .setPositiveButton("确定") { _, _ ->
                // Ids not in the current menu are kept; only listed classes follow the checkboxes.
                classes.forEachIndexed { i, c -> if (checked[i]) classIds.add(c.classId) else classIds.remove(c.classId) }
                syncScope()
            }
            .setNegativeButton("取消", null)
            .show()
    }

    private fun pickDishes() {
        if (products.isEmpty()) { toast("菜单还没加载好，暂无菜品可选"); return }
        // The picker works on its own copy. Only its OK button replaces dishIds as a whole;
        // closing or cancelling leaves them unchanged.
        DishPicker(dishIds) { picked ->
            dishIds.clear(); dishIds.addAll(picked)
            syncScope()
        }.show()
    }

    // ---------- 保存 / 删除 ----------

    private fun save() {
        // Runs every check before returning, so the name error and an address error can show
        // together. The address checks stop at the first failure, in the order empty, format,
        // port.
        val name = etName.text.toString().trim()
        val addr = etAddr.text.toString().trim()
        val portRaw = etPort.text.toString().trim()
        var ok = true

        if (name.isEmpty()) {
            etName.setBackgroundResource(R.drawable.bg_field_err)
            etName.error = "请填写打印机名称"
            ok = false
        }

        // Non-network types skip the IP and port checks and keep this port. Their address is saved
        // as typed, even when empty.
        var port = base.port.takeIf { it > 0 } ?: 9100
        // 网口打印机：校验 IP 与端口
        if (conn == PrinterConst.CONN_NET) {
            val p = portRaw.toIntOrNull()
            when {
                addr.isEmpty() -> { showAddrErr("请填写打印机 IP 地址"); ok = false }
                !isIpv4(addr) -> { showAddrErr("IP 地址格式不对，如 192.168.1.100"); ok = false }
                // toIntOrNull gives null for non-numeric text, so "abc", "0" and "70000" all
                // produce this message.
                p == null || p !in 1..65535 -> { showAddrErr("端口应为 1~65535 的数字"); ok = false }
                else -> port = p
            }
        }

        if (!ok) { toast("请检查标红的内容"); return }

        // For other usages the scope strings are emptied, so saving a split printer as another
        // usage drops its bindings. The in-memory sets keep them if the usage is switched back
        // before saving.
        val split = usage == PrinterConst.USAGE_KITCHEN_SPLIT
        // copy() keeps every other field of base, including id.
        val next = base.copy(
            name = name,
            usage = usage,
            conn = conn,
            address = addr,
            port = port,
            paper = paper,
            copies = copies,
            autoPrint = autoPrint,
            classes = if (split) classIds.joinToString(",") else "",
            dishes = if (split) dishIds.joinToString(",") else "",
            enabled = enabled,
            isDefault = isDefault,
        )
        val btnSave = dialog.findViewById<View>(R.id.btnSave)
        // Blocks repeat taps while the store call runs. The callback re-enables the button on both
        // success and error.
        btnSave.isEnabled = false
        PrinterStore.save(next) { _, err ->
            btnSave.isEnabled = true
            // On error the dialog stays open with the input kept.
            if (err != null) { toast(err); return@save }
            // Success path only: close the dialog, show the add or save message chosen by isNew,
            // then notify the caller.
            dialog.dismiss()
            toast(if (isNew) "已添加「$name」" else "已保存「$name」")
            onSaved()
        }
    }

    /**
     * Reachable only for existing printers, because show() hides the button when isNew. It asks
     * for confirmation first, and on error keeps the dialog open.
     */
    private fun askDelete() {
        AlertDialog.Builder(ctx).setTitle("提示")
            .setMessage("确定删除「${base.name}」吗？删除后需要重新配置。")
            .setPositiveButton("删除") { _, _ ->
                PrinterStore.remove(base.id) { err ->
                    if (err != null) { toast(err); return@remove }
                    dialog.dismiss()
                    toast("已删除「${base.name}」")
                    onSaved()
                }
            }
            .setNegativeButton("取消", null)
            .show()
    }

    /**
     * A null message resets both the error line and the field background. Any text shows the
     * message and paints the field red.
     */
    private fun showAddrErr(msg: String?) {
        if (msg == null) {
            tvAddrErr.visibility = View.GONE
            etAddr.setBackgroundResource(R.drawable.bg_field)
        } else {
            tvAddrErr.text = msg
            tvAddrErr.visibility = View.VISIBLE
            etAddr.setBackgroundResource(R.drawable.bg_field_err)
        }
    }

    /**
     * Runs the block after every text change; the before and during hooks are no-ops.
     */
    private fun clearErr(block: () -> Unit) = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable?) = block()
    }

    private fun toast(msg: String) = Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show()

    // ---------- 选菜弹窗（dialog_dish_picker） ----------

    /** 按分类 / 关键字筛菜，多选；确定时回传所选菜品 id（按菜单顺序） */
    private inner class DishPicker(initial: Collection<Int>, private val onOk: (List<Int>) -> Unit) {
        // A separate dialog shown on top of the edit dialog.
        private val d = Dialog(ctx)
        // A copy of the initial ids, so picks made here reach the caller only through the OK
        // button.
        private val picked = LinkedHashSet(initial)
        /** 0 = 全部分类 */
        private var catId = 0
        private var keyword = ""
        // The filtered list that the adapter reads; refresh() reassigns it.
        private var shown: List<Product> = emptyList()
        // Each category id paired with its view, so refresh() can highlight the one matching
        // catId.
        private val catViews = ArrayList<Pair<Int, TextView>>()
        private lateinit var adapter: DishAdapter

        fun show() {
            d.setContentView(R.layout.dialog_dish_picker)
            d.window?.apply {
                setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                setLayout(dp(720), ViewGroup.LayoutParams.WRAP_CONTENT)
                setGravity(Gravity.CENTER)
            }
            d.findViewById<TextView>(R.id.tvSub).text = "选择这台分单打印机要出的菜品"

            val lay = d.findViewById<LinearLayout>(R.id.layCat)
            lay.removeAllViews()
            // Prepends the pseudo-category 0, which refresh() treats as no category filter.
            val cats = listOf(0 to "全部") + classes.map { it.classId to it.className.ifEmpty { "分类#${it.classId}" } }
            cats.forEachIndexed { i, (id, label) ->
                val tv = TextView(ctx).apply {
                    text = label; textSize = 14f; gravity = Gravity.CENTER
                    setPadding(dp(14), dp(6), dp(14), dp(6))
                    layoutParams = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ).also { if (i > 0) it.leftMargin = dp(8) }
                    setOnClickListener { catId = id; refresh() }
                }
                catViews.add(id to tv)
                lay.addView(tv)
            }

            val rv = d.findViewById<RecyclerView>(R.id.rvDish)
            rv.layoutManager = LinearLayoutManager(ctx)
            adapter = DishAdapter()
            rv.adapter = adapter

            d.findViewById<EditText>(R.id.etSearch).addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                // The keyword is trimmed and matched as a case-insensitive substring of the dish
                // name.
                override fun afterTextChanged(s: Editable?) { keyword = s?.toString()?.trim() ?: ""; refresh() }
            })
            d.findViewById<View>(R.id.btnAllInCat).setOnClickListener {
                // Selects every shown dish, or clears them when all are already picked.
                val ids = shown.map { it.id }
                // With nothing shown, the ids are empty and addAll adds nothing, so the button has
                // no effect.
                if (ids.isNotEmpty() && picked.containsAll(ids)) picked.removeAll(ids.toSet()) else picked.addAll(ids)
                refresh()
            }
            d.findViewById<View>(R.id.btnClear).setOnClickListener { picked.clear(); refresh() }
            d.findViewById<View>(R.id.btnClose).setOnClickListener { d.dismiss() }
            d.findViewById<View>(R.id.btnCancel).setOnClickListener { d.dismiss() }
            d.findViewById<View>(R.id.btnOk).setOnClickListener {
                // Menu order first, then ids not in the loaded menu.
                val known = products.map { it.id }.filter { it in picked }
                d.dismiss()
                onOk(known + picked.filter { it !in known })
            }
            refresh()
            d.show()
        }

        // Rebuilds everything from catId, keyword and picked: the category highlight, the filtered
        // list, the empty hint, the select-all label and the picked count. Every change calls it.
        private fun refresh() {
            catViews.forEach { (id, tv) ->
                val on = id == catId
                tv.setBackgroundResource(if (on) R.drawable.bg_cat_item_on else R.drawable.bg_cat_item)
                tv.setTextColor(if (on) PRIMARY else MAIN)
            }
            shown = products.filter {
                (catId == 0 || it.classId == catId) && (keyword.isEmpty() || it.name.contains(keyword, ignoreCase = true))
            }
            // Redraws every row, so each row's checked state always matches picked.
            adapter.notifyDataSetChanged()
            d.findViewById<TextView>(R.id.tvEmpty).visibility = if (shown.isEmpty()) View.VISIBLE else View.GONE
            val ids = shown.map { it.id }
            d.findViewById<TextView>(R.id.btnAllInCat).text =
                if (ids.isNotEmpty() && picked.containsAll(ids)) "取消全选" else "全选本类"
            d.findViewById<TextView>(R.id.tvPicked).text = "已选 ${picked.size} 道"
        }

        private inner class DishAdapter : RecyclerView.Adapter<DishAdapter.VH>() {
            inner class VH(v: View) : RecyclerView.ViewHolder(v) {
                /**
                 * Each lookup may be null, so the item layout can omit any of these views; the
                 * name falls back to the root view when that is a TextView.
                 */
                val tvName: TextView? = v.findViewById(R.id.tvName)
                val tvPrice: TextView? = v.findViewById(R.id.tvPrice)
                val tvCate: TextView? = v.findViewById(R.id.tvCate)
                val dot: View? = v.findViewById(R.id.tvDot)
            }

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                VH(LayoutInflater.from(parent.context).inflate(R.layout.item_pick_dish, parent, false))

            override fun getItemCount() = shown.size

            override fun onBindViewHolder(h: VH, position: Int) {
                val p = shown[position]
                val on = p.id in picked
                val nameView = h.tvName ?: (h.itemView as? TextView)
                nameView?.text = p.name
                // Formats with two decimals, so 12.5 shows as "¥12.50".
                h.tvPrice?.text = "¥" + String.format("%.2f", p.price)
                h.tvCate?.text = classes.firstOrNull { it.classId == p.classId }?.className ?: ""
                h.dot?.setBackgroundResource(if (on) R.drawable.bg_dot_selected else R.drawable.bg_dot_gray)
                (h.dot as? TextView)?.text = if (on) "✓" else ""
                nameView?.setTextColor(if (on) PRIMARY else MAIN)
                h.itemView.isSelected = on
                h.itemView.setOnClickListener {
                    // remove() returns false when the id was absent, so this one line toggles.
                    // refresh() then repaints the list and the counters.
                    if (!picked.remove(p.id)) picked.add(p.id)
                    refresh()
                }
            }
        }
    }
}
