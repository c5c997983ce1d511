/*
 * Finds network printers by trying port 9100 on every host of the device's Wi-Fi subnet. scan
 * derives the subnet from the address and netmask, queues one probe per host on an 80-thread pool
 * and tallies finished hosts in a shared atomic counter. The task that brings that count to total
 * delivers the IP-sorted result. Any accepted connection counts as a printer, and askModel adds
 * whatever printable model text comes back.
 */
package com.elleto.dcpos.print

import android.content.Context
import android.net.wifi.WifiManager
import android.os.Handler
import android.os.Looper
import java.net.InetSocketAddress
import java.net.Socket
import java.util.Collections
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

/**
 * 局域网扫描打印机（RAW 9100）。
 * 思路：取本机所在 WiFi 子网（按子网掩码，上限 1024 个主机），用一组线程池并发探测
 *      每个 IP 的 9100 端口；能连通即认为是网络打印机，再发 GS I 1 探测型号以让用户辨识。
 * 进度 / 完成回调会切回主线程。
 */
object LanPrinterScanner {

    private const val MAX_HOSTS = 1024
    private val main = Handler(Looper.getMainLooper())

    /** 本机在 WiFi 上的 IPv4 地址；未连接 WiFi / 拿不到时返回 null。 */
    fun localIp(context: Context): String? = try {
        val wm = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as? WifiManager
        val ipInt = (wm?.connectionInfo)?.ipAddress ?: 0
        // The int holds the first octet in its low byte, the layout longToIp reads. Masking stops
        // a negative int (last octet 128 or more) from sign-extending.
        if (ipInt == 0) null else longToIp(ipInt.toLong() and 0xFFFFFFFFL)
    } catch (_: Exception) {
        null
    }

    private fun prefixLength(context: Context): Int = try {
        val wm = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as? WifiManager
        val mask = ((wm?.dhcpInfo)?.netmask ?: 0).toLong() and 0xFFFFFFFFL
        if (mask == 0L) 24 else Integer.bitCount(mask.toInt()).let { if (it in 8..30) it else 24 }
    } catch (_: Exception) {
        24
    }

    /**
     * 扫描局域网中开放 9100 端口的打印机。
     * @param onProgress (已扫描, 总数, 已找到) —— 主线程回调
     * @param onDone (结果列表, 无法扫描或没扫到时的提示文字) —— 主线程回调
     */
    fun scan(
        context: Context,
        onProgress: (done: Int, total: Int, found: Int) -> Unit,
        onDone: (List<LanPrinter>, error: String?) -> Unit
    ) {
        val myIp = localIp(context)
        if (myIp == null) {
            main.post {
                onDone(emptyList(), "未连接到 WiFi，无法扫描局域网")
            }
            return
        }
        val prefix = prefixLength(context)
        val ipLong = Integer.reverseBytes(ipToLong(myIp).toInt()).toLong() and 0xFFFFFFFFL
        // For a /24 this is 0xFFFFFF00, so the network is 192.168.1.0.
        val mask = if (prefix >= 32) 0xFFFFFFFFL else ((1L shl prefix) - 1L) shl (32 - prefix)
        val network = ipLong and mask
        // A /22 gives 1022 hosts and is scanned whole. A /21 gives 2046, so only 254 hosts from
        // its network address are scanned.
        var hosts = ((1L shl (32 - prefix)) - 2L)
        if (hosts <= 0L || hosts > MAX_HOSTS) hosts = 254L   // 整网段太大就按 /24 扫
        val total = hosts.toInt()

        val first = network + 1L
        val last = network + hosts

        val pool = Executors.newFixedThreadPool(80)
        val done = AtomicInteger(0)
        val found = Collections.synchronizedList(mutableListOf<LanPrinter>())
        val finished = AtomicBoolean(false)

        var ipL = first
        while (ipL <= last) {
            // Reverse back to the low-byte-first layout before formatting.
            val ip = longToIp(Integer.reverseBytes(ipL.toInt()).toLong() and 0xFFFFFFFFL)
            if (ip == myIp) {
                // The device's own address is counted without a probe so the counter can still
                // reach total.
                bump(done, total, found, onProgress)
            } else {
                pool.execute {
                    probe(ip, 9100)?.let { found.add(it) }
                    bump(done, total, found, onProgress)
                    // Two probes can both see the counter at total; only the first delivers.
                    if (done.get() >= total && finished.compareAndSet(false, true)) {
                        pool.shutdown()
                        // ipToLong weights the last octet highest, so within one /24 this orders
                        // by host number.
                        val result = found.sortedBy { ipToLong(it.ip) }
                        main.post {
                            onDone(result, if (result.isEmpty()) "没扫到打印机，请确认机器已开机并接入同一 WiFi" else null)
                        }
                    }
                }
            }
            ipL++
        }
    }

    private fun bump(done: AtomicInteger, total: Int, found: MutableList<LanPrinter>, onProgress: (Int, Int, Int) -> Unit) {
        val d = done.incrementAndGet()
        // Only every 8th host and the last one post progress; found size is read now, not when the
        // post runs.
        if (d % 8 == 0 || d == total) {
            val f = found.size
            main.post { onProgress(d, total, f) }
        }
    }

    /** 探测单个 IP：端口能连通 → 当作网络打印机，尝试读出型号。 */
    private fun probe(ip: String, port: Int): LanPrinter? {
        val socket = Socket()
        return try {
            socket.connect(InetSocketAddress(ip, port), 450)
            socket.soTimeout = 300
            // askModel never throws, so every host that accepts gets returned, with an empty model
            // when no reply comes within 300 ms.
            LanPrinter(ip, port, model = askModel(socket))
        } catch (_: Exception) {
            null
        } finally {
            try { socket.close() } catch (_: Exception) {}
        }
    }

    /** 发 GS I 1 读打印机型号（ESC/POS），取可见 ASCII；拿不到就返回空串。 */
    private fun askModel(socket: Socket): String = try {
        val out = socket.getOutputStream()
        out.write(byteArrayOf(0x1D, 0x49, 0x01))
        out.flush()
        val buf = ByteArray(64)
        // A single read of up to 64 bytes, so a reply split across packets keeps only its first
        // part.
        val n = socket.getInputStream().read(buf)   // 读打印机回应，超时则抛异常
        // Only bytes 0x20..0x7E are kept, then the result is trimmed.
        if (n <= 0) "" else buf.take(n).map { b -> b.toInt() and 0xFF }
            .filter { it in 0x20..0x7E }.joinToString("") { it.toChar().toString() }.trim()
    } catch (_: Exception) {
        ""
    }

    private fun longToIp(v: Long): String =
        "${v and 0xFF}.${(v ushr 8) and 0xFF}.${(v ushr 16) and 0xFF}.${(v ushr 24) and 0xFF}"

    /**
     * A malformed string gives 0 and unparsable octets count as 0. The first octet goes in the low
     * byte, mirroring longToIp.
     */
    private fun ipToLong(ip: String): Long {
        val p = ip.split(".")
        if (p.size != 4) return 0L
        return (p[0].toLongOrNull() ?: 0).and(0xFF) or
               (((p[1].toLongOrNull() ?: 0).and(0xFF)) shl 8) or
               (((p[2].toLongOrNull() ?: 0).and(0xFF)) shl 16) or
               (((p[3].toLongOrNull() ?: 0).and(0xFF)) shl 24)
    }
}
