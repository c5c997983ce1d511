/*
 * STAND-IN for a LAN receipt printer speaking ESC/POS over RAW TCP (port 9100), as the app's print/PrinterEngine.kt
 * (one connection per copy: write, flush, close), gateway printing (PrinterEngine.sendRaw) and print/LanPrinterScanner.kt
 * (connect, send GS I 1 = 1D 49 01, read the printable ASCII reply as the model, close) use it.
 * It listens on one 127.0.0.x address, keeps the bytes of each connection that carried print data as one job,
 * and answers every GS I 1 with its model name.
 */
package com.elleto.stubs

import java.io.ByteArrayOutputStream
import java.io.IOException
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.net.Socket
import java.nio.charset.Charset
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger
import kotlin.concurrent.thread

class LanPrinterStub(val host: String = "127.0.0.2", val port: Int = 9100, val model: String = "POS80-STUB") {

    /** One connection's bytes, as received (ESC/POS commands included). */
    class Job(val bytes: ByteArray, val from: String) {
        /** The printable text: ESC/POS commands taken out, then decoded (the app sends UTF-8 unless the printer is set to GBK). */
        fun text(cs: Charset = Charsets.UTF_8): String = String(stripEscPos(bytes), cs)
    }

    val jobs = CopyOnWriteArrayList<Job>()
    /** How many GS I 1 model queries were answered. */
    val queries = AtomicInteger()
    private var server: ServerSocket? = null

    fun start(): LanPrinterStub {
        val ss = ServerSocket()
        ss.reuseAddress = true
        ss.bind(InetSocketAddress(host, port), 100)
        server = ss
        thread(isDaemon = true, name = "lan-printer-$host:$port") {
            while (!ss.isClosed) {
                val s = try { ss.accept() } catch (e: IOException) { break }
                thread(isDaemon = true, name = "lan-printer-conn") { serve(s) }
            }
        }
        return this
    }

    fun stop() { try { server?.close() } catch (_: IOException) {} ; server = null }

    fun clear() { jobs.clear(); queries.set(0) }

    /** Waits until at least [n] jobs arrived; true when they did within [timeoutMs]. */
    fun awaitJobs(n: Int, timeoutMs: Long = 5000): Boolean {
        val end = System.currentTimeMillis() + timeoutMs
        while (jobs.size < n && System.currentTimeMillis() < end) Thread.sleep(20)
        return jobs.size >= n
    }

    private fun serve(s: Socket) {
        s.use { sock ->
            sock.soTimeout = 15_000
            val inp = sock.getInputStream(); val out = sock.getOutputStream()
            val buf = ByteArrayOutputStream(); val chunk = ByteArray(8192)
            var pos = 0; var asked = 0
            while (true) {
                val n = try { inp.read(chunk) } catch (e: IOException) { -1 }
                if (n < 0) break
                buf.write(chunk, 0, n)
                val all = buf.toByteArray()
                var i = pos
                while (i + 3 <= all.size) {
                    if (all[i] == 0x1D.toByte() && all[i + 1] == 0x49.toByte() && all[i + 2] == 0x01.toByte()) {
                        try { out.write(model.toByteArray(Charsets.US_ASCII)); out.flush() } catch (_: IOException) {}
                        queries.incrementAndGet(); asked++; i += 3
                    } else i++
                }
                pos = i
            }
            // A real printer prints bytes as they arrive. Here a job is recorded only when the
            // connection ends: on close, on a read error, or after 15 seconds with no data. While
            // the sender keeps the socket open, awaitJobs sees nothing.
            val all = buf.toByteArray()
            // A connection that only asked for the model is a probe, not a job.
            if (all.size > asked * 3) jobs += Job(all, sock.remoteSocketAddress.toString())
        }
    }

    companion object {
        /** Drops the ESC/POS commands PrinterEngine writes (ESC @, ESC a/!/d/E/-/M n, GS V m [n], GS !/I n), keeping text and line feeds. */
        fun stripEscPos(b: ByteArray): ByteArray {
            val o = ByteArrayOutputStream(); var i = 0
            while (i < b.size) {
                val c = b[i].toInt() and 0xFF
                val next = if (i + 1 < b.size) b[i + 1].toInt() and 0xFF else -1
                i += when {
                    c == 0x1B && next == '@'.code -> 2
                    c == 0x1B && next in listOf('a', '!', 'd', 'E', '-', 'M', 'J').map { it.code } -> 3
                    c == 0x1D && next == 'V'.code -> if (i + 2 < b.size && (b[i + 2].toInt() and 0xFF) in 65..66) 4 else 3
                    c == 0x1D && next in listOf('!', 'I', 'B', 'h', 'w').map { it.code } -> 3
                    else -> { o.write(c); 1 }
                }
            }
            return o.toByteArray()
        }

        /** Usage: LanPrinterStub [host=127.0.0.2] [port=9100] [model] */
        @JvmStatic
        fun main(args: Array<String>) {
            val p = LanPrinterStub(args.getOrElse(0) { "127.0.0.2" }, args.getOrNull(1)?.toIntOrNull() ?: 9100,
                args.getOrElse(2) { "POS80-STUB" }).start()
            println("LAN printer stand-in on ${p.host}:${p.port}")
            while (true) {
                Thread.sleep(1000)
                while (p.jobs.isNotEmpty()) println("job: " + p.jobs.removeAt(0).text())
            }
        }
    }
}
