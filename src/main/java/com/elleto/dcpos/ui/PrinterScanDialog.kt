/*
 * Shows a dialog that scans the local WiFi subnet for network printers and lets the user add or
 * edit one from the results. show() builds the window and views, then starts scan(), which resets
 * the list and hands two callbacks to LanPrinterScanner: progress updates drive the bar, and
 * completion goes to onDone(), which fills the list. The counter gen ties each callback to the
 * scan that started it, so a superseded scan cannot change the UI. Tapping a row opens
 * PrinterEditDialog with either the stored printer at that IP or a new one prefilled from the
 * scan. After a save the list is rebound so its "added" labels update.
 */
package com.elleto.dcpos.ui

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elleto.dcpos.R
import com.elleto.dcpos.api.ClassItem
import com.elleto.dcpos.api.Product
import com.elleto.dcpos.print.LanPrinter
import com.elleto.dcpos.print.LanPrinterScanner
import com.elleto.dcpos.print.Printer
import com.elleto.dcpos.print.PrinterConst
import com.elleto.dcpos.print.PrinterStore

/**
 * 局域网扫描打印机：LanPrinterScanner 探测本机 WiFi 网段的 9100 端口，列出型号；
 * 点一行用 PrinterEditDialog 添加（已添加的则打开编辑），保存后回调 [onChanged]。
 *
 * @param classes / products 只用于打开 PrinterEditDialog（分单范围）
 */
class PrinterScanDialog(
    private val ctx: Context,
    private val classes: List<ClassItem>,
    private val products: List<Product>,
    private val onChanged: () -> Unit,
) {
    /**
     * One Dialog instance is reused, so views looked up in show() stay valid for every later
     * scan() and onDone() call.
     */
    private val dialog = Dialog(ctx)
    private val adapter = FoundAdapter()
    /**
     * Backs the adapter; it is replaced wholesale, never mutated, and the adapter is told to
     * refresh after each replacement.
     */
    private var found: List<LanPrinter> = emptyList()
    /**
     * Blocks a second scan while one is running; it is cleared only by the done callback of the
     * current generation.
     */
    private var scanning = false
    /** 每次扫描自增；旧扫描的迟到回调按它丢弃 */
    private var gen = 0

    /**
     * These are bound in show(), so scan() and onDone() must only run after show().
     */
    private lateinit var tvTip: TextView
    private lateinit var tvProgress: TextView
    private lateinit var tvEmpty: TextView
    private lateinit var progress: ProgressBar
    private lateinit var btnRescan: TextView

    fun show() {
        dialog.setContentView(R.layout.dialog_printer_scan)
        dialog.window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // Converts the 720 dp width to pixels; at density 2.0 the window is 1440 px wide.
            val w = (720 * ctx.resources.displayMetrics.density).toInt()
            setLayout(w, ViewGroup.LayoutParams.WRAP_CONTENT)
            addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
            setGravity(Gravity.CENTER)
        }
        // Outside taps do not close the dialog, so a stray touch cannot throw away a scan in
        // progress.
        dialog.setCanceledOnTouchOutside(false)

        tvTip = dialog.findViewById(R.id.tvTip)
        tvProgress = dialog.findViewById(R.id.tvProgress)
        tvEmpty = dialog.findViewById(R.id.tvEmpty)
        progress = dialog.findViewById(R.id.progress)
        btnRescan = dialog.findViewById(R.id.btnRescan)

        // A null IP means no WiFi address was found; the scope line says so, but the scan still
        // starts.
        val ip = LanPrinterScanner.localIp(ctx)
        dialog.findViewById<TextView>(R.id.tvScope).text =
            if (ip == null) "未连接 WiFi" else "本机 $ip · 扫描同一网段的 9100 端口"

        val rv = dialog.findViewById<RecyclerView>(R.id.rvFound)
        rv.layoutManager = LinearLayoutManager(ctx)
        rv.adapter = adapter

        btnRescan.setOnClickListener { scan() }
        dialog.findViewById<View>(R.id.btnDone).setOnClickListener { dialog.dismiss() }
        dialog.findViewById<View>(R.id.btnClose).setOnClickListener { dialog.dismiss() }

        dialog.show()
        // The scan starts right after the dialog is shown, so the views it updates already exist.
        scan()
    }

    private fun scan() {
        // Repeat taps on rescan while scanning do nothing; the button is also disabled below.
        if (scanning) return
        scanning = true
        // Each new scan increments gen and captures its value; callbacks compare it later. If scan
        // 2 starts, the late callbacks of scan 1 carry 1, not 2, and are dropped.
        val scanGen = ++gen
        found = emptyList()
        adapter.notifyDataSetChanged()
        tvTip.text = "正在扫描局域网打印机，请稍候…"
        tvEmpty.visibility = View.GONE
        dialog.findViewById<View>(R.id.layProgress).visibility = View.VISIBLE
        // The bar stays indeterminate until the first progress callback supplies a total.
        progress.isIndeterminate = true
        tvProgress.text = "正在准备扫描…"
        btnRescan.isEnabled = false
        btnRescan.text = "扫描中…"

        LanPrinterScanner.scan(ctx,
            onProgress = { done, total, foundCount ->
                if (scanGen == gen && dialog.isShowing) {
                    progress.isIndeterminate = false
                    progress.max = total
                    progress.progress = done
                    // With done 120, total 254 and two hits, the text reads "已扫描 120/254 · 找到 2".
                    tvProgress.text = "已扫描 $done/$total · 找到 $foundCount"
                }
            },
            onDone = { list, err ->
                if (scanGen == gen) {
                    // The flag clears even if the dialog was dismissed, so a later show() can scan
                    // again.
                    scanning = false
                    if (dialog.isShowing) onDone(list, err)
                }
            })
    }

    private fun onDone(list: List<LanPrinter>, err: String?) {
        found = list
        adapter.notifyDataSetChanged()
        progress.isIndeterminate = false
        // Fills the bar so it reads as complete, whether or not the last progress call reached the
        // total.
        if (progress.max > 0) progress.progress = progress.max
        btnRescan.isEnabled = true
        btnRescan.text = "重新扫描"
        // With no results the progress row is hidden, and the error text from the scanner, if any,
        // replaces the default empty message.
        if (list.isEmpty()) {
            dialog.findViewById<View>(R.id.layProgress).visibility = View.GONE
            tvTip.text = "扫描完成"
            tvEmpty.text = err ?: "没扫到打印机"
            tvEmpty.visibility = View.VISIBLE
        } else {
            tvTip.text = "找到 ${list.size} 台打印机，点击添加"
            tvProgress.text = "扫描完成 · 找到 ${list.size} 台"
            tvEmpty.visibility = View.GONE
        }
    }

    /** 本店已配置的同一 IP 网口打印机 */
    private fun existing(lp: LanPrinter): Printer? =
        PrinterStore.list().firstOrNull { it.conn == PrinterConst.CONN_NET && it.address == lp.ip }

    private fun open(lp: LanPrinter) {
        // A scanned printer that is already configured opens as an edit; otherwise a new Printer
        // is prefilled with the scanned title, IP and port.
        val p = existing(lp) ?: Printer(
            id = "", name = lp.title(), conn = PrinterConst.CONN_NET, address = lp.ip, port = lp.port,
        )
        PrinterEditDialog(ctx, classes, products, p) {
            onChanged()
            // Rebinding reruns existing() for every row, so a newly saved printer shows as added.
            adapter.notifyDataSetChanged()
        }.show()
    }

    private inner class FoundAdapter : RecyclerView.Adapter<FoundAdapter.VH>() {
        inner class VH(v: View) : RecyclerView.ViewHolder(v) {
            /**
             * The row views are nullable, and binding skips any that the row layout lacks.
             */
            val tvName: TextView? = v.findViewById(R.id.tvName)
            val tvIp: TextView? = v.findViewById(R.id.tvIp)
            val tvAdded: TextView? = v.findViewById(R.id.tvAdded)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            VH(LayoutInflater.from(parent.context).inflate(R.layout.item_scan_printer, parent, false))

        override fun getItemCount() = found.size

        override fun onBindViewHolder(h: VH, position: Int) {
            val lp = found[position]
            val added = existing(lp)
            // If the row has no tvName but is itself a TextView, the title goes on the row view.
            val title = h.tvName ?: (h.itemView as? TextView)
            title?.text = lp.title()
            h.tvIp?.text = lp.sub()
            // The label shows the stored printer's name when the IP is already configured,
            // otherwise an add prompt.
            h.tvAdded?.apply {
                text = if (added != null) "已添加 · ${added.name}" else "添加"
                setTextColor(if (added != null) 0xFF6B7280.toInt() else 0xFFF97316.toInt())
            }
            h.itemView.setOnClickListener { open(lp) }
        }
    }
}
