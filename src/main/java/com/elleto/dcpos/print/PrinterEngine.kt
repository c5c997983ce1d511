/*
 * Builds ESC/POS byte streams for a test page, a kitchen ticket, a checkout receipt and a pickup
 * label, then delivers them over TCP, classic Bluetooth or a cloud API call. Each ticket builder
 * joins command bytes with GBK-encoded text. Rows are padded or truncated by display columns,
 * where full-width characters count as two. send takes the finished bytes on one background
 * thread, re-encodes them to UTF-8 unless the printer's encoding is GBK, opens a new connection
 * for each copy, and posts null or a readable error to the main thread. sendRaw offers the same
 * TCP path synchronously, without re-encoding.
 */
package com.elleto.dcpos.print

import android.bluetooth.BluetoothAdapter
import android.os.Handler
import android.os.Looper
import android.util.Base64
import com.elleto.dcpos.Prefs
import com.elleto.dcpos.api.Api
import com.elleto.dcpos.api.OrderDetail
import com.elleto.dcpos.api.OrderItem
import java.io.OutputStream
import java.net.InetSocketAddress
import java.net.Socket
import java.nio.charset.Charset
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID
import java.util.concurrent.Executors

/**
 * 打印引擎：把订单转成 ESC/POS 指令字节流 + 下发。
 *  - 编码：GBK 原样输出；其余编码先按 GBK 解码再按 UTF-8 编码
 *  - 宽度：按内容真实占位(全角=2列)截断/右对齐；80mm 及以上=48列，其余=32列
 *  - 通道：网口(默认 9100)、蓝牙(SPP)、云打印；USB 暂不支持，给出明确提示
 *  - 多联：按 copies 重复下发
 */
object PrinterEngine {

    // ── ESC/POS 指令 ──
    private fun init() = byteArrayOf(0x1B, 0x40) // 初始化
    private fun align(n: Int) = byteArrayOf(0x1B, 0x61, n.toByte()) // 0左 1中 2右
    private fun size(dw: Boolean, dh: Boolean): ByteArray {
        // dh sets bit 0x10 and dw sets bit 0x08 of the ESC ! mode byte, so both true gives 0x18.
        // size(false, false) sends 0x00, which every builder uses to return to normal text after
        // an enlarged line.
        val v = (if (dh) 0x10 else 0x00) or (if (dw) 0x08 else 0x00)
        return byteArrayOf(0x1B, 0x21, v.toByte())
    }
    private fun feed(n: Int) = byteArrayOf(0x1B, 0x64, n.toByte())
    /**
     * Bare line feeds; every builder ends with lf(16) followed by cut(), so 16 blank lines are fed
     * before the cut.
     */
    private fun lf(n: Int) = ByteArray(n) { 0x0A }
    /** GS V 0 全切 */
    private fun cut() = byteArrayOf(0x1D, 0x56, 0x00)
    private val LF = byteArrayOf(0x0A)

    private val GBK = Charset.forName("GBK")
    /**
     * If encoding throws, the text falls back to Kotlin's default toByteArray charset, which is
     * UTF-8.
     */
    private fun gbk(s: String): ByteArray = try { s.toByteArray(GBK) } catch (e: Exception) { s.toByteArray() }

    /**
     * Only send calls this, for network and Bluetooth printers. The encoding name is trimmed and
     * compared case-insensitively, so " GBK " keeps the bytes as they are. If the conversion
     * fails, the GBK bytes are returned unchanged.
     */
    private fun outBytes(p: Printer, data: ByteArray): ByteArray {
        // data 由 gbk() 文本与 ESC/POS 指令拼成，指令字节均为 ASCII，转码不受影响。
        return if (p.encoding.trim().equals("gbk", ignoreCase = true)) data
        else {
            // 把"按 GBK 解释的字节"重新作为 UTF-8 输出：先 GBK 解码再 UTF-8 编码
            try { String(data, GBK).toByteArray(Charsets.UTF_8) } catch (e: Exception) { data }
        }
    }

    // ── 字符宽度：CJK/全角=2，其余 ASCII=1 ──
    private fun wch(c: Char): Int {
        // c.code is one UTF-16 code unit, so each Char is measured on its own.
        val o = c.code
        // The ranges cover Hangul Jamo, CJK radicals through Yi, Hangul syllables, CJK
        // compatibility ideographs and forms, and full-width forms and signs. For example, '￥'
        // (U+FFE5) counts 2 and 'A' counts 1.
        val dw = (o in 0x1100..0x115F) || (o in 0x2E80..0xA4CF) || (o in 0xAC00..0xD7A3) ||
            (o in 0xF900..0xFAFF) || (o in 0xFE30..0xFE4F) || (o in 0xFF00..0xFF60) ||
            (o in 0xFFE0..0xFFE6) || (o in 0x20000..0x3FFFD)
        return if (dw) 2 else 1
    }
    /**
     * Sums per-character widths, so "单号" measures 4 and "A12" measures 3.
     */
    private fun width(s: String): Int { var w = 0; for (c in s) w += wch(c); return w }
    /**
     * A 58 mm paper gives 32 columns; 80 mm or wider gives 48.
     */
    private fun cols(paper: Int) = if (paper >= 80) 48 else 32

    private fun line(paper: Int, ch: String = "-"): ByteArray {
        val w = cols(paper)
        // The rule character is repeated to fill the row by width. "-" at 32 columns gives 32
        // copies, while a full-width "＝" (width 2) gives 16.
        val unit = width(ch).let { if (it < 1) 1 else it }
        return gbk(ch.repeat(w / unit))
    }

    /** 两端对齐一行：左(可折行不处理) + 右(贴右) */
    private fun row(paper: Int, left: String, right: String): ByteArray {
        val w = cols(paper)
        // At 32 columns, left "单号" (4) and right "A123" (4) leave a gap of 24 spaces. If the texts
        // together exceed the row width, a single space separates them and the line runs past the
        // width.
        val gap = w - width(left) - width(right)
        val mid = if (gap > 0) " ".repeat(gap) else " "
        return gbk(left + mid + right)
    }

    /** 商品行：名称(含数量) | ￥金额，名称超宽截断 */
    private fun itemRow(paper: Int, name: String, qty: Int, amount: String): ByteArray {
        val w = cols(paper)
        val money = "￥$amount"
        // The " xN" suffix goes beside the name, so its width is kept back too.
        val avail = w - width(money) - 1 - width(" x$qty")
        // A floor of 4 columns stops very long amounts from squeezing the name to nothing.
        val nameMax = if (avail < 4) 4 else avail
        var n = name
        if (width(n) > nameMax) {
            var acc = 0; val sb = StringBuilder()
            // One column is kept back for the "…" added below. Example at 32 columns with amount
            // "12.50" and quantity 2: "￥12.50" is 7 wide (the full-width ￥ counts 2) and " x2" is
            // 3, so avail = 32 - 7 - 1 - 3 = 21. The name is cut to at most 20 columns and "…"
            // makes it 21.
            for (c in name) { val cw = width(c.toString()); if (acc + cw > nameMax - 1) break; sb.append(c); acc += cw }
            n = sb.toString() + "…"
        }
        val left = "$n x$qty"
        return row(paper, left, money)
    }

    // ════════════════════════════════════════════════════════
    //  票种构造 → 返回完整打印字节流(含联数循环在 send 层)
    // ════════════════════════════════════════════════════════

    /** 测试打印页 */
    fun testPage(p: Printer): ByteArray {
        val nowStr = now()
        var b = ByteArray(0)
        // Every builder begins with ESC @, so alignment and size left over from an earlier job are
        // reset.
        b += init()
        b += align(1); b += size(true, true); b += gbk("测试打印")
        b += LF; b += size(false, false); b += LF
        b += align(0)
        b += row(p.paper, "打印机", p.name) + LF
        b += row(p.paper, "用途", p.usageText()) + LF
        b += row(p.paper, "连接", p.connText()) + LF
        b += row(p.paper, "编码", p.encoding.uppercase()) + LF
        b += row(p.paper, "纸张", "${p.paper}mm · ${p.copies} 联") + LF
        b += line(p.paper) + LF
        b += align(1); b += gbk("能看清这张纸，说明连接正常") + LF
        b += align(1); b += gbk(nowStr) + LF
        b += lf(16) + cut()
        return b
    }

    /** 后厨单 */
    fun kitchen(p: Printer, order: OrderDetail, items: List<OrderItem>): ByteArray {
        var b = ByteArray(0)
        b += init()
        // The kitchen header shows the printer's own name, whereas the receipt and the label show
        // the shop name.
        b += align(1); b += size(true, true); b += gbk(p.name); b += LF
        b += size(false, false); b += LF
        b += align(0)
        b += row(p.paper, "单号", order.code) + LF
        b += row(p.paper, "下单时间", now()) + LF
        // The table line appears only for dine-in orders that have a table name.
        if (order.tableName.isNotEmpty()) {
            b += row(p.paper, "桌台", "${order.tableName} · ${order.seatNum}人") + LF
        }
        b += line(p.paper) + LF
        b += itemsToBytes(p, items, true)
        if (order.remark.isNotEmpty()) {
            b += line(p.paper) + LF
            // The remark is printed in the enlarged mode and reset right after, so the following
            // rule prints at normal size.
            b += size(true, false); b += gbk("备注：" + order.remark); b += LF
            b += size(false, false)
        }
        b += line(p.paper) + LF
        b += align(1)
        // Counts portions, not lines: items with quantities 2, 1 and 3 print "共 6 份".
        var total = 0; for (it in items) total += it.quantity
        b += gbk("共 $total 份")
        b += LF
        b += lf(16) + cut()
        return b
    }

    /** 前台小票(收款后结账单) */
    fun receipt(p: Printer, order: OrderDetail): ByteArray {
        var b = ByteArray(0)
        b += init()
        // The shop title comes from Prefs.displayShop and is read each time a ticket is built.
        b += align(1); b += size(true, true); b += gbk(shop()); b += LF
        b += size(false, false); b += LF
        b += align(0)
        b += row(p.paper, "单号", order.code) + LF
        b += row(p.paper, "桌台/取餐号", pickTag(order)) + LF
        b += row(p.paper, "收银员", order.staffName) + LF
        // Orders without a pay time show the moment of printing instead.
        b += row(p.paper, "结账时间", order.payTime ?: now()) + LF
        b += line(p.paper) + LF
        b += itemsToBytes(p, order.items, false)
        b += line(p.paper) + LF
        b += row(p.paper, "菜品合计", "￥" + money(order.foodTotal)) + LF
        // The discount line is printed only above 0.0001, so a zero discount stored as a tiny
        // double produces no line.
        if (order.discount > 0.0001) {
            b += row(p.paper, "优惠", "-￥" + money(order.discount)) + LF
        }
        // The grand total uses the enlarged mode and is reset right after, so the remark and the
        // footer print normally.
        b += align(0); b += size(true, false)
        b += row(p.paper, "应收合计", "￥" + money(order.total)) + LF
        b += size(false, false)
        if (order.remark.isNotEmpty()) {
            b += row(p.paper, "备注", order.remark) + LF
        }
        b += line(p.paper) + LF
        b += align(1); b += gbk("感谢您的惠顾，欢迎再次光临") + LF
        b += lf(16) + cut()
        return b
    }

    /** 取餐标签 */
    fun label(p: Printer, order: OrderDetail): ByteArray {
        // The pickup number is preferred. Otherwise the last four characters of the code are used,
        // so "A1005678" shows "5678"; a code shorter than four characters is shown whole.
        val big = order.pickNo.ifEmpty { order.code.takeLast(4) }
        var b = ByteArray(0)
        b += init()
        b += align(1); b += size(false, false); b += gbk(shop()); b += LF; b += LF
        b += size(true, true); b += gbk("请取餐"); b += LF
        b += align(1); b += size(true, true); b += gbk(big); b += LF
        b += size(false, false); b += LF
        b += align(0)
        b += row(p.paper, "单号", order.code) + LF
        b += row(p.paper, "时间", now()) + LF
        b += line(p.paper) + LF
        b += itemsToBytes(p, order.items, false)
        b += lf(16) + cut()
        return b
    }

    // ── 内部 ──
    private fun itemsToBytes(p: Printer, items: List<OrderItem>, kitchen: Boolean): ByteArray {
        // An empty list yields no bytes, so the rules around the items print with nothing between
        // them.
        if (items.isEmpty()) return ByteArray(0)
        var b = ByteArray(0)
        for (it in items) {
            val noteLine = if (it.note.isNotEmpty()) { gbk("   ★ " + it.note) + LF } else ByteArray(0)
            val fullName = if (it.options.isEmpty()) it.name else "${it.name}(${it.options})"
            // 规格能并入菜名一行时不再单列规格行
            val fitsInline = it.options.isEmpty() || width(fullName) <= cols(p.paper) - 8
            val specLine = if (!fitsInline) gbk("   规格：" + it.options) + LF else ByteArray(0)
            // Kitchen mode prints the enlarged name with its quantity and no price. Receipt mode
            // prints the options and the note above a priced row built by itemRow.
            if (kitchen) {
                // 后厨：菜名放大 + 数量，规格/备注小号
                b += size(true, false)
                val n = if (fitsInline) fullName else it.name
                b += gbk("$n  x${it.quantity}") + LF
                b += size(false, false)
                b += specLine + noteLine
            } else {
                // In receipt mode the options get their own line whenever present, whatever
                // fitsInline says.
                if (it.options.isNotEmpty()) { b += gbk("  " + it.options) + LF }
                b += noteLine
                b += itemRow(p.paper, it.name, it.quantity, money(it.subtotal)) + LF
            }
        }
        return b
    }

    /**
     * The first match wins: a pickup number beats a table, and an order with neither is marked
     * "外带".
     */
    private fun pickTag(o: OrderDetail): String = when {
        o.pickNo.isNotEmpty() -> "取餐号 ${o.pickNo}"
        o.tableName.isEmpty() -> "外带"
        else -> "${o.tableName} · ${o.seatNum}人"
    }

    private fun shop(): String = Prefs.displayShop

    /**
     * Two decimals are always shown, so 12.5 becomes "12.50".
     */
    private fun money(v: Double): String = String.format("%.2f", v)
    /**
     * A new formatter is created on every call, so calls from different threads share no formatter
     * state.
     */
    private fun now(): String = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(Date())

    // ════════════════════════════════════════════════════════
    //  下发：网口 / 蓝牙 / 云打印  (USB 当前返回提示)
    // ════════════════════════════════════════════════════════

    private val pool = Executors.newSingleThreadExecutor()
    /**
     * Callbacks go through the main looper, so cb may touch UI.
     */
    private val main = Handler(Looper.getMainLooper())

    /** 下发一段数据 copies 联，结果在主线程回调 err(null=成功) */
    fun send(p: Printer, data: ByteArray, cb: (String?) -> Unit) {
        // The executor has a single thread, so jobs run one at a time in the order they were
        // submitted, including blocking Bluetooth connects.
        pool.execute {
            var err: String? = null
            try {
                // The cloud path skips outBytes and the per-copy loop; it does its own UTF-8
                // conversion and passes copies to the server.
                if (p.conn == "cloud") { cloudSend(p, data) }
                else {
                    val payload = outBytes(p, data)
                    // A copies value of zero or less still prints once.
                    val n = maxOf(1, p.copies)
                    for (i in 0 until n) {
                        // Each copy opens a new connection. If any copy fails, the remaining
                        // copies are skipped and that first error is reported.
                        val os: OutputStream = when (p.conn) {
                            "net" -> netStream(p)
                            "bt" -> btStream(p)
                            else -> throw UnsupportedOperationException("USB 暂不支持自动打印，请改用网口、蓝牙或云打印")
                        }
                        // The stream is closed even when the write fails; closing a socket's
                        // output stream also closes the socket.
                        try { os.write(payload); os.flush() } finally { try { os.close() } catch (x: Exception) {} }
                    }
                }
            } catch (e: Exception) {
                err = friendly(e)
            }
            // err is copied into a val so the posted lambda reads a fixed value.
            val msg = err
            main.post { cb(msg) }
        }
    }

    /** 云打印：GBK 小票字节转 UTF-8 后 base64，按设备号下发 */
    private fun cloudSend(p: Printer, data: ByteArray) {
        val dev = p.address.trim()
        if (dev.isEmpty()) throw RuntimeException("未填写云设备号")
        // The data is always decoded as GBK here, whatever encoding the printer is set to.
        val utf = String(data, GBK).toByteArray(Charsets.UTF_8) // 中文保真后再包 base64
        val b64 = Base64.encodeToString(utf, Base64.NO_WRAP)
        val res = Api.callSync("cloudPrint", mapOf(
            "device" to dev, "name" to p.name, "paper" to p.paper,
            "copies" to maxOf(1, p.copies), "data" to b64
        ))
        // Success needs a non-null "code" equal to 0. A missing or null code counts as failure.
        val ok = res.has("code") && !res.get("code").isJsonNull && res.get("code").asInt == 0
        if (!ok) {
            // A blank or missing server message falls back to a generic text that still contains
            // "云打印", so friendly passes it through unchanged.
            val msg = if (res.has("msg") && !res.get("msg").isJsonNull) res.get("msg").asString else ""
            throw RuntimeException(if (msg.isNotEmpty()) msg else "云打印下发失败")
        }
    }

    /** 网口 RAW(TCP，默认 9100) */
    private fun netStream(p: Printer): OutputStream = rawStream(p.address, p.port)

    /** 对任意 IP/端口原样写字节(不经 p 的编码/指令)：返回 null 成功，否则错误信息 */
    fun sendRaw(ip: String, port: Int, data: ByteArray, copies: Int = 1): String? {
        // Runs on the caller's thread and blocks it. It returns null on success or friendly's
        // message, with no re-encoding applied.
        return try {
            val n = maxOf(1, copies)
            for (i in 0 until n) {
                val os = rawStream(ip, port)
                try { os.write(data); os.flush() } finally { try { os.close() } catch (x: Exception) {} }
            }
            null
        } catch (e: Exception) { friendly(e) }
    }

    private fun rawStream(host: String, port: Int): OutputStream {
        if (host.isEmpty()) throw RuntimeException("未填写打印机 IP 地址")
        val sock = Socket()
        // A port of zero or less falls back to 9100. The connect attempt gives up after 5 seconds.
        sock.connect(InetSocketAddress(host, if (port <= 0) 9100 else port), 5000)
        // soTimeout limits only blocking reads, so it does not bound write.
        sock.soTimeout = 8000
        return sock.getOutputStream()
    }

    /** 蓝牙经典 SPP(经典 printer 走 SPP UUID) */
    private fun btStream(p: Printer): OutputStream {
        if (p.address.isEmpty()) throw RuntimeException("未填写打印机蓝牙地址")
        // getDefaultAdapter returns null on devices without Bluetooth.
        val adapter = BluetoothAdapter.getDefaultAdapter() ?: throw RuntimeException("本机不支持蓝牙")
        // getRemoteDevice throws IllegalArgumentException for a malformed MAC address.
        val dev = adapter.getRemoteDevice(p.address)
        // This is the standard Serial Port Profile UUID.
        val sock = dev.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"))
        // This blocks the caller, which is the single pool thread when called from send.
        // A failed connect closes the socket, so the channel is free for the next attempt.
        try { sock.connect() } catch (e: Exception) { try { sock.close() } catch (_: Exception) {}; throw e } // 阻塞
        return sock.outputStream
    }

    /** 把异常折成人话 */
    private fun friendly(e: Exception): String {
        val m = e.message ?: ""
        // Checks run in order and the first match wins. Messages that contain the cloud keywords,
        // such as "未填写云设备号", are returned as they are; anything unmatched is prefixed with
        // "打印失败：".
        return when {
            m.contains("云设备号") || m.contains("云打印") -> m
            m.contains("UnsupportedOperation") -> "USB 暂不支持自动打印，请改用网口、蓝牙或云打印"
            m.contains("Unable to resolve host") -> "无法解析服务器地址，请检查网络"
            m.contains("ECONNREFUSED") -> "打印机拒绝连接，请确认端口（通常 9100）"
            m.contains("Failed to connect") || m.contains("Connection refused") -> "无法连接服务器，请检查服务器地址"
            m.contains("timeout", ignoreCase = true) -> "云打印下发超时，请重试"
            m.contains("ENETUNREACH") || m.contains("EHOSTUNREACH") -> "打印机 IP 不可达，请确认在同网段"
            m.contains("ETIMEDOUT") -> "连接打印机超时，请检查 IP 与端口"
            m.contains("EBADF") || m.contains("read failed") || m.contains("socket closed") -> "蓝牙连接失败，请确认打印机已开机并配对"
            else -> "打印失败：$m"
        }
    }
}
