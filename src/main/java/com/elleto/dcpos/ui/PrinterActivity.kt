/*
 * Shows the printers held by PrinterStore and lets the user add, scan for, edit, delete, enable,
 * disable and test-print them, and switches the local print gateway on or off. onCreate wires the
 * buttons, builds the adapter, loads the menu and then renders. render re-reads
 * PrinterStore.list() each time. It runs again after every dialog, store callback and onResume, so
 * the list is never patched in place. The adapter reads classes and products through lambdas, so
 * it always sees the latest menu lists. Bluetooth test prints may first need a runtime permission
 * request, and pendingBtPrinter carries the printer across that request.
 */
package com.elleto.dcpos.ui

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elleto.dcpos.Prefs
import com.elleto.dcpos.R
import com.elleto.dcpos.api.Api
import com.elleto.dcpos.api.ClassItem
import com.elleto.dcpos.api.Product
import com.elleto.dcpos.gateway.GatewayService
import com.elleto.dcpos.print.Printer
import com.elleto.dcpos.print.PrinterAuto
import com.elleto.dcpos.print.PrinterEngine
import com.elleto.dcpos.print.PrinterStore

class PrinterActivity : BaseActivity() {

    private lateinit var adapter: PrinterAdapter
    /**
     * Both lists stay empty until loadMenu's callback fills them. A dialog opened before that
     * point receives empty lists.
     */
    private var classes: List<ClassItem> = emptyList()
    private var products: List<Product> = emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_printer)
        findViewById<View>(R.id.btnBack).setOnClickListener { finish() }
        findViewById<View>(R.id.btnAdd).setOnClickListener { openEdit(null) }
        findViewById<View>(R.id.btnAddTop).setOnClickListener { openEdit(null) }
        findViewById<View>(R.id.btnScan).setOnClickListener { openScan() }
        findViewById<View>(R.id.swGateway).setOnClickListener { toggleGateway() }
        // Draws the switch from the stored Prefs value before any click can change it.
        syncGateway()

        val rv = findViewById<RecyclerView>(R.id.rvPrinters)
        rv.layoutManager = LinearLayoutManager(this)
        // The adapter must exist before loadMenu and render run, because both touch the lateinit
        // field.
        adapter = PrinterAdapter(
            classesOf = { classes },
            dishesOf = { products },
            onTest = { test(it) },
            onEdit = { openEdit(it) },
            onDelete = { askDelete(it) },
            onToggle = { toggleEnable(it) },
        )
        rv.adapter = adapter

        loadMenu()
        render()
        // The callback's arguments are ignored because render reads the list from
        // PrinterStore.list() again.
        PrinterStore.refresh { _, _ -> render() }
    }

    override fun onResume() {
        super.onResume()
        // Re-renders so that store changes made while the screen was paused appear.
        render()
    }

    private fun loadMenu() {
        // The error argument is ignored. If data is null, both lists fall back to empty, and split
        // rules then show raw ids.
        Api.getMenu(Prefs.mode, 0, "") { data, _ ->
            classes = data?.classes ?: emptyList()
            products = data?.products ?: emptyList()
            // cacheMenu is called only when some products came back.
            if (products.isNotEmpty()) PrinterAuto.cacheMenu(products)
            // Rebinds every row so that kitchen_split rule text can swap ids for category and dish
            // names.
            adapter.notifyDataSetChanged()
        }
    }

    companion object {
        /**
         * Identifies the Bluetooth permission request in onRequestPermissionsResult.
         */
        private const val REQ_BT = 9001
    }

    /** pendingBtPrinter：申请到蓝牙权限后要重试的那台打印机 */
    private var pendingBtPrinter: Printer? = null

    /** 渲染列表 + 顶部统计（共 N 台 · 启用 M） */
    internal fun render() {
        // For example, three printers with two enabled give "共 3 台 · 启用 2". An empty list shows
        // tvEmpty instead.
        val items = PrinterStore.list()
        adapter.setData(items)
        findViewById<TextView>(R.id.tvEmpty).visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
        val enabled = items.count { it.enabled }
        findViewById<TextView>(R.id.tvSum).text = "共 ${items.size} 台 · 启用 $enabled"
    }

    private fun openEdit(p: Printer?) {
        // A null printer opens the dialog in add mode. On completion the dialog only triggers a
        // re-render.
        PrinterEditDialog(this, classes, products, p) { render() }.show()
    }

    private fun openScan() {
        PrinterScanDialog(this, classes, products) { render() }.show()
    }

    private fun askDelete(p: Printer) = confirm(
        "确定删除「${p.name}」吗？删除后需要重新配置。"
    ) {
        showLoading(true)
        // A null err means success and shows the deleted message. The list re-renders on success
        // and failure alike.
        PrinterStore.remove(p.id) { err ->
            showLoading(false)
            toast(err ?: "已删除「${p.name}」")
            render()
        }
    }

    /** 启用/停用：复制一份翻转 enabled 后走 PrinterStore.save */
    private fun toggleEnable(p: Printer) {
        // copy changes only enabled and leaves p untouched, so the toast still uses the original
        // name.
        val next = p.copy(enabled = !p.enabled)
        showLoading(true)
        PrinterStore.save(next) { _, err ->
            showLoading(false)
            toast(err ?: if (next.enabled) "已启用「${p.name}」" else "已停用「${p.name}」")
            render()
        }
    }

    /** 蓝牙打印机测试前先确认 BLUETOOTH_CONNECT（API31+），未授权则先申请权限 */
    private fun test(p: Printer) {
        // The permission is checked only for "bt" printers on API 31 and above. Other connection
        // types and older systems go straight to doTestPrint.
        if (p.conn == "bt" && Build.VERSION.SDK_INT >= 31 &&
            ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT)
            != PackageManager.PERMISSION_GRANTED) {
            // Only one printer is remembered. A second request made before the result arrives
            // replaces the first.
            pendingBtPrinter = p
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.BLUETOOTH_CONNECT), REQ_BT)
            return
        }
        doTestPrint(p)
    }

    private fun doTestPrint(p: Printer) {
        showLoading(true)
        // The test page is built for this printer. A null err in the callback means the page was
        // sent.
        PrinterEngine.send(p, PrinterEngine.testPage(p)) { err ->
            showLoading(false)
            toast(err ?: "已发送测试页，请查看「${p.name}」是否出纸")
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>, grantResults: IntArray,
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Ignores results for any other request code, as well as the case where nothing is
        // pending.
        if (requestCode != REQ_BT) return
        val p = pendingBtPrinter ?: return
        // Cleared before acting, so a repeated result cannot print the same test page twice.
        pendingBtPrinter = null
        // Only one permission is requested, so index 0 decides. An empty result array, as on a
        // cancelled request, counts as denied.
        val granted = grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED
        if (granted) doTestPrint(p) else toast("未授权蓝牙，无法测试这台打印机")
    }

    // ---------- 打印网关开关 ----------

    /**
     * 网关开关：开=本机转发「本店网口打印机」任务；关=本店网口打印机不出单（云打印机不受影响）。
     */
    private fun syncGateway() {
        val on = Prefs.gatewayEnabled
        val sw = findViewById<View>(R.id.swGateway)
        sw.setBackgroundResource(if (on) R.drawable.sw_track_on else R.drawable.sw_track_off)
        val dot = findViewById<View>(R.id.dotGateway)
        // The knob slides 20dp to the right when the gateway is on, and sits at 0 when it is off.
        dot.translationX = if (on) dp(20).toFloat() else 0f
        findViewById<TextView>(R.id.tvGwState).text = if (on)
            "本机在转发网口打印任务 · 设备号 " + Prefs.gatewaySn
        else
            "已关闭：本店网口打印机不会出单（云打印机不受影响）"
    }

    private fun toggleGateway() {
        // Turning the gateway off asks for confirmation first; turning it on does not. In both
        // branches the pref is written before syncGateway, so the redraw reads the new value.
        if (Prefs.gatewayEnabled) {
            confirm(
                "关掉后，本店的网口打印机将停止出单（云打印机不受影响），\n直到另一台收银机登录认领网关。\n\n确定关闭本机的打印网关吗？"
            ) {
                Prefs.gatewayEnabled = false
                GatewayService.stop(this)
                syncGateway()
                toast("已关闭打印网关")
            }
        } else {
            Prefs.gatewayEnabled = true
            GatewayService.start(this)
            syncGateway()
            toast("已开启打印网关")
        }
    }

    // ---------- 列表适配器 ----------

    private class PrinterAdapter(
        private val classesOf: () -> List<ClassItem>,
        private val dishesOf: () -> List<Product>,
        private val onTest: (Printer) -> Unit,
        private val onEdit: (Printer) -> Unit,
        private val onDelete: (Printer) -> Unit,
        private val onToggle: (Printer) -> Unit,
    ) : RecyclerView.Adapter<PrinterAdapter.VH>() {

        /**
         * setData replaces this list wholesale and redraws every row.
         */
        private var list: List<Printer> = emptyList()

        fun setData(d: List<Printer>) {
            list = d
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH = VH(
            LayoutInflater.from(parent.context).inflate(R.layout.item_printer, parent, false)
        )

        override fun getItemCount(): Int = list.size

        override fun onBindViewHolder(h: VH, position: Int) {
            val p = list[position]

            // 标题带「默认」标记
            h.tvName.text = p.name
            h.tvUsage.text = p.usageText()
            h.tvDefault.visibility = if (p.isDefault) View.VISIBLE else View.GONE

            // For example, paper 58 and copies 2 with auto print give "<conn> · 58mm · 2 联 ·
            // 自动打印".
            h.tvConn.text = "${p.connText()} · ${p.paper}mm · ${p.copies} 联 · ${if (p.autoPrint) "自动打印" else "手动打印"}"

            // 停用的行文字变灰，按钮仍可操作
            h.tvName.setTextColor(if (p.enabled) MAIN else HINT)
            h.tvConn.setTextColor(if (p.enabled) SUB else HINT)
            h.tvUsage.setTextColor(if (p.enabled) SUB else HINT)

            // 规则提示（仅分单打印机显示）；名称找不到时退回显示 id
            if (p.usage == "kitchen_split") {
                h.tvRule.visibility = View.VISIBLE
                // Names are matched by id, and ids with no matching item are dropped here.
                val classNames = classesOf().filter { it.classId in p.classIds() }.map { it.className }
                val dishNames = dishesOf().filter { it.id in p.dishIds() }.map { it.name }
                // The id fallback applies only when no id matched at all. With classIds [3, 7] and
                // only 3 matched, the row shows one name and omits 7. With neither matched, it
                // shows "分类#3" and "分类#7".
                val scope = p.scopeText(
                    if (classNames.isEmpty() && p.classIds().isNotEmpty()) p.classIds().map { "分类#${it}" } else classNames,
                    if (dishNames.isEmpty() && p.dishIds().isNotEmpty()) p.dishIds().map { "菜品#${it}" } else dishNames,
                )
                h.tvRule.text = "出单范围：$scope"
            } else {
                h.tvRule.visibility = View.GONE
            }

            h.btnToggle.text = if (p.enabled) "停用" else "启用"
            h.btnToggle.setTextColor(if (p.enabled) RED else PRIMARY)
            // Listeners are reassigned on every bind because view holders are recycled. This makes
            // each click capture the printer now in the row.
            h.btnToggle.setOnClickListener { onToggle(p) }
            h.btnTest.setOnClickListener { onTest(p) }
            h.btnEdit.setOnClickListener { onEdit(p) }
            h.btnDelete.setOnClickListener { onDelete(p) }
        }

        class VH(v: View) : RecyclerView.ViewHolder(v) {
            val tvName: TextView = v.findViewById(R.id.tvName)
            val tvUsage: TextView = v.findViewById(R.id.tvUsage)
            val tvDefault: TextView = v.findViewById(R.id.tvDefault)
            val tvConn: TextView = v.findViewById(R.id.tvConn)
            val tvRule: TextView = v.findViewById(R.id.tvRule)
            val btnToggle: TextView = v.findViewById(R.id.btnToggle)
            val btnTest: TextView = v.findViewById(R.id.btnTest)
            val btnEdit: TextView = v.findViewById(R.id.btnEdit)
            val btnDelete: TextView = v.findViewById(R.id.btnDelete)
        }

        companion object {
            /**
             * The ARGB literals exceed Int's range and are typed as Long, so toInt() keeps the
             * bits and yields the colour ints that setTextColor expects.
             */
            private const val MAIN = 0xFF1F2937.toInt()
            private const val SUB = 0xFF4B5563.toInt()
            private const val HINT = 0xFF6B7280.toInt()
            private const val RED = 0xFFE11D48.toInt()
            private const val PRIMARY = 0xFFF97316.toInt()
        }
    }
}
