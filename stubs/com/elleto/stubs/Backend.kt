/*
 * STAND-IN for the restaurant POS back-end that the app (src/main, com.elleto.dcpos) talks to:
 * `POST {Prefs.host}/dc/DcApi.{method}` with a JSON body carrying `token`, answered with `{code, data, msg}`
 * (code 0 = success, 401 = unknown token). Written from the app's callers (api/Api.kt, the api data classes,
 * gateway/GatewayMqtt.kt for bindGateway, print/PrinterEngine.kt for cloudPrint).
 * It keeps real state in memory (seeded from stubs/seed.json) and works every answer out from that state.
 * It does not depend on the app's classes, so it runs on its own (main) or in-process from tests (start/stop).
 */
package com.elleto.stubs

import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.math.BigDecimal
import java.math.RoundingMode
import java.net.InetAddress
import java.net.InetSocketAddress
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import java.util.Base64
import java.util.UUID
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.math.ceil
import kotlin.math.max

/** A refused call: `code` and `msg` go back to the app as they are. */
class Fail(val code: Int, msg: String) : RuntimeException(msg)

private fun fail(msg: String, code: Int = 1): Nothing = throw Fail(code, msg)
private fun r2(v: Double): Double = BigDecimal.valueOf(v).setScale(2, RoundingMode.HALF_UP).toDouble()
private fun m2(v: Double) = String.format("%.2f", v)
private val TS: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
private val DAY: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd")
private fun ts(t: LocalDateTime?) = t?.format(TS)

/** Lenient reader of one JSON object of params: numbers may come as strings and the other way round. */
class Params(val o: JsonObject) {
    fun has(k: String) = o.has(k) && !o[k].isJsonNull
    private fun prim(k: String): String? = if (has(k) && o[k].isJsonPrimitive) o[k].asString else null
    fun str(k: String, d: String = ""): String = prim(k) ?: d
    fun dbl(k: String): Double? = prim(k)?.trim()?.toDoubleOrNull()
    fun int(k: String, d: Int = 0): Int = dbl(k)?.toInt() ?: d
    fun bool(k: String, d: Boolean): Boolean {
        if (!has(k) || !o[k].isJsonPrimitive) return d
        val p = o[k].asJsonPrimitive
        return when {
            p.isBoolean -> p.asBoolean
            p.isNumber -> p.asDouble != 0.0
            else -> p.asString.trim().lowercase() in setOf("1", "true", "yes")
        }
    }
    fun arr(k: String): JsonArray = if (has(k) && o[k].isJsonArray) o[k].asJsonArray else JsonArray()
    fun obj(k: String): JsonObject? = if (has(k) && o[k].isJsonObject) o[k].asJsonObject else null
    fun objs(k: String): List<Params> = arr(k).filter { it.isJsonObject }.map { Params(it.asJsonObject) }
}

class Backend(seedText: String = loadSeed()) {

    // ---------------------------------------------------------------- model
    class Company(val id: Int, var name: String)
    class Rest(val id: Int, val companyId: Int, var name: String, var mode: Int)
    class Staff(val id: Int, val username: String, var password: String, var name: String, val companyId: Int,
                var role: Int, var roleName: String, val restIds: List<Int>)
    class Session(val token: String, val staff: Staff, var restId: Int)
    class Table(val id: Int, val restId: Int, val code: String, var name: String, var area: String, var seats: Int) {
        var orderId = 0; var locked = false; var lockNote = ""
        /** An unpaid order that clearTable took off this table (shown as `legacy` until it is settled or the table reopens). */
        var legacyOrderId = 0
    }
    class DishClass(val id: Int, val companyId: Int, var name: String, var sort: Int)
    class SpecValue(var name: String, var price: Double, var default: Int)
    class SpecGroup(var name: String, val values: MutableList<SpecValue>)
    class Product(val id: Int, val companyId: Int, var classId: Int, var name: String, var brief: String, var price: Double,
                  var status: String, var isHot: Int, var specs: MutableList<SpecGroup>)
    class PayWay(val id: Int, val companyId: Int, var name: String, var enabled: Int)
    class MemberLog(val type: Int, val brief: String, val exchange: Double, val remain: Double, val time: LocalDateTime)
    class Member(val userid: Int, val companyId: Int, var phone: String, var name: String, var sex: String, var birthday: String,
                 var level: String, var balance: Double, var points: Int, var total: Double, var discount: String,
                 var status: Int, val createTime: LocalDateTime) {
        val logs = mutableListOf<MemberLog>()
    }
    class Schedule(val id: Int, val restId: Int, var name: String, var start: String, var end: String, var crossDay: Int,
                   var weeks: String, var status: Int, var isDefault: Int, var sort: Int)
    class Item(val id: Int, val productId: Int, val classId: Int, var name: String, var price: Double, var quantity: Int,
               var options: String, var note: String, var ordered: Int)
    class Pay(val method: String, val name: String, val amount: Double, val memberPhone: String, val authCode: String,
              val tradeNo: String, val time: LocalDateTime)
    class Refund(val refundNo: String, val amount: Double, val reason: String, val staffName: String, val time: LocalDateTime)
    class Order(val id: Int, val restId: Int, val companyId: Int, val code: String, var tableId: Int, var seatNum: Int,
                val mode: Int, val pickNo: String, val staffName: String, val createTime: LocalDateTime, val scheduleId: Int) {
        val items = mutableListOf<Item>()
        var version = 1
        var remark = ""; var held = false; var needPay = 0; var notifyTime = ""
        var discount = 0.0; var seatFee = 0.0
        var paid = false; var payTime: LocalDateTime? = null; var payStaff = ""; var received = 0.0; var change = 0.0
        val pays = mutableListOf<Pay>()
        val refunds = mutableListOf<Refund>()
        var canceled = false; var cancelReason = ""
        val foodTotal get() = r2(items.sumOf { it.price * it.quantity })
        val total get() = r2(max(0.0, foodTotal + seatFee - discount))
        val itemCount get() = items.sumOf { it.quantity }
        val refunded get() = r2(refunds.sumOf { it.amount })
        val refundRemain get() = if (paid) r2(max(0.0, total - refunded)) else 0.0
        /** Fast orders wait for payment once they hold items; table orders once needPay was called. */
        val waitPay get() = !paid && !canceled && (needPay == 1 || (mode == 2 && items.isNotEmpty()))
        val status get() = when { canceled -> 4; paid -> 3; waitPay -> 2; else -> 1 }
        val statusText get() = when {
            canceled -> "已取消"
            paid -> if (refunds.isEmpty()) "已结账" else if (refundRemain <= 0.005) "已退款" else "部分退款"
            waitPay -> "待结账"
            held -> "挂单中"
            else -> "用餐中"
        }
    }
    class ReturnApply(val id: Int, val restId: Int, val orderId: Int, val itemId: Int, val productName: String, val options: String,
                      val quantity: Int, val reason: String, val staffName: String, val time: LocalDateTime) {
        var status = 0; var note = ""; var auditor = ""; var auditTime: LocalDateTime? = null   // 0 pending, 1 passed, 2 rejected
    }
    class Printer(val id: Int, val restId: Int, var name: String, var usage: String, var conn: String, var address: String,
                  var port: Int, var paper: Int, var copies: Int, var autoPrint: Boolean, var classes: String, var dishes: String,
                  var enabled: Boolean, var isDefault: Boolean)
    class CloudJob(val restId: Int, val device: String, val name: String, val paper: Int, val copies: Int, val bytes: ByteArray,
                   val time: LocalDateTime) {
        val text: String get() = String(bytes, Charsets.UTF_8)
    }
    class GatewayBind(val sn: String, var at: LocalDateTime)

    // ---------------------------------------------------------------- state (public for tests)
    val companies = mutableListOf<Company>()
    val rests = mutableListOf<Rest>()
    val staff = mutableListOf<Staff>()
    val sessions = LinkedHashMap<String, Session>()
    val tables = mutableListOf<Table>()
    val classes = mutableListOf<DishClass>()
    val products = mutableListOf<Product>()
    val payWays = mutableListOf<PayWay>()
    val members = mutableListOf<Member>()
    val schedules = mutableListOf<Schedule>()
    val orders = mutableListOf<Order>()
    val returnApplies = mutableListOf<ReturnApply>()
    val printers = mutableListOf<Printer>()
    val cloudJobs = mutableListOf<CloudJob>()
    /** restId → the gateway SN that holds that restaurant. */
    val gatewayBinds = LinkedHashMap<Int, GatewayBind>()
    /** Every call received, in order: method and its params. */
    val requests = mutableListOf<Pair<String, JsonObject>>()
    var lockNotes: List<String> = emptyList()
    /** The clock every rule reads (business periods, today's stats); tests may replace it. */
    var clock: () -> LocalDateTime = { LocalDateTime.now() }
    /** A gateway binding not refreshed for this long may be taken over by another SN. */
    var gatewayStaleMinutes = 30L

    private val seq = HashMap<String, Int>()
    private fun nextId(kind: String): Int = seq.merge(kind, 1) { a, b -> a + b }!!
    private fun now() = clock()

    init { seed(JsonParser.parseString(seedText).asJsonObject) }

    private fun seed(j: JsonObject) {
        val s = Params(j)
        for (c in s.objs("companies")) {
            val co = Company(c.int("id"), c.str("name")); companies += co
            for (r in c.objs("rests")) rests += Rest(r.int("id"), co.id, r.str("name"), r.int("mode", 1))
        }
        for (st in s.objs("staff")) staff += Staff(st.int("id"), st.str("username"), st.str("password"), st.str("name"),
            st.int("companyid"), st.int("role", 1), st.str("role_name"), st.arr("rests").map { it.asInt })
        for (g in s.objs("tables")) for (t in g.arr("list")) {
            val a = t.asJsonArray
            tables += Table(nextId("table"), g.int("rest"), a[0].asString, a[1].asString, g.str("area"), a[2].asInt)
        }
        lockNotes = s.arr("lock_notes").map { it.asString }
        val menu = Params(s.obj("menu") ?: JsonObject())
        companies.forEachIndexed { k, co ->
            val off = k * 100
            for (c in menu.objs("classes")) classes += DishClass(c.int("id") + off, co.id, c.str("name"), c.int("sort", c.int("id")))
            for (p in menu.objs("products")) products += Product(p.int("id") + off, co.id, p.int("class") + off, p.str("name"),
                p.str("brief"), p.dbl("price") ?: 0.0, p.str("status", "on"), p.int("hot"), parseSpecs(p.arr("specs")))
            for (w in s.objs("pay_ways")) payWays += PayWay(w.int("id") + off, co.id, w.str("name"), w.int("enabled", 1))
        }
        rests.forEachIndexed { k, r ->
            for (x in s.objs("schedules")) schedules += Schedule(x.int("id") + k * 100, r.id, x.str("name"), x.str("start_time"),
                x.str("end_time"), x.int("cross_day"), x.str("weeks"), x.int("status", 1), x.int("is_default"), x.int("sort"))
        }
        for (m in s.objs("members")) members += Member(m.int("userid"), m.int("companyid", 1), m.str("phone"), m.str("name"),
            m.str("sex"), m.str("birthday"), m.str("level", "普通"), m.dbl("balance") ?: 0.0, m.int("points"),
            m.dbl("total") ?: 0.0, m.str("discount"), m.int("status", 1), now().minusDays(30))
        seq["product"] = products.maxOf { it.id }; seq["class"] = classes.maxOf { it.id }
        seq["payway"] = payWays.maxOfOrNull { it.id } ?: 0; seq["member"] = members.maxOfOrNull { it.userid } ?: 0
        seq["schedule"] = schedules.maxOfOrNull { it.id } ?: 0
    }

    private fun parseSpecs(a: JsonArray): MutableList<SpecGroup> = a.filter { it.isJsonObject }.map { g ->
        val gp = Params(g.asJsonObject)
        SpecGroup(gp.str("name").trim(), gp.objs("values").map { v ->
            SpecValue(v.str("name").trim(), r2(v.dbl("price") ?: 0.0), if (v.int("default") == 1) 1 else 0)
        }.toMutableList())
    }.toMutableList()

    // ---------------------------------------------------------------- HTTP
    private val gson = GsonBuilder().disableHtmlEscaping().create()
    private var server: HttpServer? = null
    private var pool: ExecutorService? = null
    val port: Int get() = server?.address?.port ?: 0
    val baseUrl: String get() = "http://127.0.0.1:$port"

    /** Starts listening on 127.0.0.1 (port 0 = a free one) and returns the bound port. */
    fun start(port: Int = 0): Int {
        val s = HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0)
        s.createContext("/") { ex -> serve(ex) }
        pool = Executors.newCachedThreadPool().also { s.executor = it }
        s.start(); server = s
        return s.address.port
    }

    fun stop() { server?.stop(0); server = null; pool?.shutdownNow(); pool = null }

    private fun serve(ex: HttpExchange) {
        try {
            val m = Regex("^/dc/DcApi\\.(\\w+)$").find(ex.requestURI.path)
            val reply: JsonObject = when {
                m == null -> out(404, null, "未知地址：${ex.requestURI.path}")
                ex.requestMethod != "POST" -> out(405, null, "只接受 POST")
                else -> {
                    val text = ex.requestBody.readBytes().toString(Charsets.UTF_8)
                    val body = try { if (text.isBlank()) JsonObject() else JsonParser.parseString(text).asJsonObject }
                               catch (e: Exception) { null }
                    if (body == null) out(400, null, "请求格式错误") else call(m.groupValues[1], body)
                }
            }
            val bytes = gson.toJson(reply).toByteArray(Charsets.UTF_8)
            ex.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
            val http = when (reply["code"].asInt) { 401 -> 401; 404 -> 404; 405 -> 405; 400 -> 400; else -> 200 }
            ex.sendResponseHeaders(http, bytes.size.toLong())
            ex.responseBody.write(bytes)
        } finally { ex.close() }
    }

    private fun out(code: Int, data: Any?, msg: String): JsonObject = JsonObject().apply {
        addProperty("code", code)
        if (data != null) add("data", gson.toJsonTree(data))
        addProperty("msg", msg)
    }

    /** Runs one method as the HTTP handler does (usable directly from tests). */
    @Synchronized
    fun call(method: String, body: JsonObject): JsonObject {
        requests += method to body.deepCopy()
        return try {
            val p = Params(body)
            val data: Any? = if (method == "login") Call(null, p).login() else {
                val ses = sessions[p.str("token")] ?: return out(401, null, "登录已失效，请重新登录")
                Call(ses, p).dispatch(method)
            }
            out(0, data ?: emptyMap<String, Any>(), "")
        } catch (f: Fail) {
            out(f.code, null, f.message ?: "操作失败")
        } catch (e: Exception) {
            out(500, null, "服务器内部错误：${e.javaClass.simpleName} ${e.message ?: ""}")
        }
    }

    fun call(method: String, params: Map<String, Any?>): JsonObject =
        call(method, gson.toJsonTree(params.filterValues { it != null }).asJsonObject)

    // ---------------------------------------------------------------- lookups
    fun company(id: Int) = companies.first { it.id == id }
    fun rest(id: Int) = rests.first { it.id == id }
    fun restsOf(st: Staff) = rests.filter { it.companyId == st.companyId && (st.restIds.isEmpty() || it.id in st.restIds) }
    fun orderById(id: Int) = orders.firstOrNull { it.id == id }
    fun tableById(id: Int) = tables.firstOrNull { it.id == id }
    fun memberByPhone(companyId: Int, phone: String) = members.firstOrNull { it.companyId == companyId && it.phone == phone }

    /** The enabled business period of the restaurant that covers [t], first by sort; null = outside all. */
    fun currentSchedule(restId: Int, t: LocalDateTime = now()): Schedule? =
        schedules.filter { it.restId == restId && it.status == 1 }.sortedWith(compareBy({ it.sort }, { it.id }))
            .firstOrNull { covers(it, t) }

    private fun minutes(s: String): Int? {
        val m = Regex("^(\\d{1,2}):(\\d{2})$").find(s.trim()) ?: return null
        val h = m.groupValues[1].toInt(); val mi = m.groupValues[2].toInt()
        return if (mi > 59 || h > 24 || (h == 24 && mi > 0)) null else h * 60 + mi
    }

    private fun covers(s: Schedule, t: LocalDateTime): Boolean {
        val st = minutes(s.start) ?: return false; val en = minutes(s.end) ?: return false
        val m = t.hour * 60 + t.minute
        val days = s.weeks.split(",").mapNotNull { it.trim().toIntOrNull() }
        fun dayOk(d: Int) = days.isEmpty() || d in days
        val dow = t.dayOfWeek.value
        return if (s.crossDay == 0 && en > st) dayOk(dow) && m in st..en
        else (m >= st && dayOk(dow)) || (m <= en && dayOk(if (dow == 1) 7 else dow - 1))
    }

    fun todayStat(restId: Int): Map<String, Any> {
        val d = now().toLocalDate()
        val mine = orders.filter { it.restId == restId }
        val paid = mine.filter { it.paid && it.payTime?.toLocalDate() == d }
        return mapOf("order_count" to mine.count { !it.canceled && it.createTime.toLocalDate() == d },
            "paid_count" to paid.size, "amount" to r2(paid.sumOf { it.total }))
    }

    // ---------------------------------------------------------------- JSON shapes
    private fun restItem(r: Rest) = mapOf("id" to r.id, "name" to r.name, "mode" to r.mode)

    private fun duration(from: LocalDateTime): Pair<Int, String> {
        val min = max(0L, ChronoUnit.MINUTES.between(from, now())).toInt()
        return min to (if (min < 60) "${min}分钟" else "${min / 60}小时${min % 60}分")
    }

    fun itemJson(i: Item) = mapOf("id" to i.id, "productid" to i.productId, "name" to i.name, "picture" to "", "img_url" to "",
        "price" to r2(i.price), "quantity" to i.quantity, "options" to i.options, "note" to i.note,
        "subtotal" to r2(i.price * i.quantity), "ordered" to i.ordered)

    fun orderJson(o: Order): Map<String, Any?> {
        val t = tableById(o.tableId)
        val (min, text) = duration(o.createTime)
        val open = !o.paid && !o.canceled
        return linkedMapOf("orderid" to o.id, "version" to o.version, "code" to o.code, "tableid" to o.tableId,
            "table_code" to (t?.code ?: ""), "table_name" to (t?.name ?: ""), "area" to (t?.area ?: ""), "seat_num" to o.seatNum,
            "status" to o.status, "status_text" to o.statusText, "pay_status" to (if (o.paid) 1 else 0), "need_pay" to o.needPay,
            "notify_time" to o.notifyTime, "refund_remain" to o.refundRemain, "mode" to o.mode, "pick_no" to o.pickNo,
            "staff_name" to o.staffName, "food_total" to o.foodTotal, "seat_fee" to r2(o.seatFee), "discount" to r2(o.discount),
            "total" to o.total, "item_count" to o.itemCount, "remark" to o.remark,
            "open_minutes" to (if (open) min else 0), "duration_text" to (if (open) text else ""),
            "create_time" to ts(o.createTime), "pay_time" to ts(o.payTime), "items" to o.items.map { itemJson(it) })
    }

    private fun orderRow(o: Order): Map<String, Any?> {
        val t = tableById(o.tableId)
        return linkedMapOf("orderid" to o.id, "code" to o.code, "table_name" to (t?.name ?: ""), "table_code" to (t?.code ?: ""),
            "item_count" to o.itemCount, "total" to o.total, "status" to o.status, "status_text" to o.statusText,
            "pay_status" to (if (o.paid) 1 else 0), "pay_time" to ts(o.payTime), "create_time" to ts(o.createTime),
            "pick_no" to o.pickNo, "mode" to o.mode)
    }

    fun tableJson(t: Table): Map<String, Any?> {
        val o = if (t.orderId > 0) orderById(t.orderId) else null
        val legacy = if (t.legacyOrderId > 0) orderById(t.legacyOrderId)?.takeIf { !it.paid && !it.canceled } else null
        val status = when { o == null -> 1; o.status == 2 -> 3; else -> 2 }
        return linkedMapOf("id" to t.id, "code" to t.code, "name" to t.name, "area" to t.area, "status" to status,
            "status_text" to when { status == 3 -> "待结账"; status == 2 -> "就餐中"; t.locked -> "已锁定"; else -> "空闲" },
            "seat_num" to t.seats, "seat_num_now" to (o?.seatNum ?: 0), "orderid" to (o?.id ?: 0), "amount" to (o?.total ?: 0.0),
            "duration_text" to (o?.let { duration(it.createTime).second } ?: ""),
            "locked" to (if (t.locked) 1 else 0), "lock_note" to t.lockNote,
            "legacy" to (if (legacy != null) 1 else 0), "legacy_code" to (legacy?.code ?: ""), "legacy_amount" to (legacy?.total ?: 0.0))
    }

    private fun productJson(p: Product) = linkedMapOf("id" to p.id, "name" to p.name, "brief" to p.brief, "price" to r2(p.price),
        "is_hot" to p.isHot, "sold_out" to (if (p.status == "soldout") 1 else 0), "spec_groups" to p.specs.size,
        "class_id" to p.classId, "status" to p.status, "picture" to "", "img_url" to "")

    private fun specsJson(p: Product) = p.specs.map { g ->
        mapOf("name" to g.name, "values" to g.values.map { mapOf("name" to it.name, "price" to r2(it.price), "default" to it.default) })
    }

    fun memberJson(m: Member) = linkedMapOf("userid" to m.userid, "phone" to m.phone, "name" to m.name, "level" to m.level,
        "balance" to r2(m.balance), "points" to m.points, "total" to r2(m.total), "discount" to m.discount, "account" to 1,
        "status" to m.status, "sex" to m.sex, "birthday" to m.birthday, "create_time" to ts(m.createTime))

    private fun applyJson(a: ReturnApply): Map<String, Any?> {
        val o = orderById(a.orderId); val t = o?.let { tableById(it.tableId) }
        return linkedMapOf("id" to a.id, "orderid" to a.orderId, "itemid" to a.itemId, "order_code" to (o?.code ?: ""),
            "table_name" to (t?.name ?: o?.pickNo?.takeIf { it.isNotEmpty() }?.let { "取餐号 $it" } ?: ""),
            "product_name" to a.productName, "options" to a.options, "quantity" to a.quantity, "reason" to a.reason,
            "create_time" to ts(a.time), "status" to a.status, "note" to a.note, "auditor" to a.auditor)
    }

    fun printerJson(p: Printer) = linkedMapOf("id" to p.id, "name" to p.name, "usage" to p.usage, "conn" to p.conn,
        "address" to p.address, "port" to p.port, "paper" to p.paper, "copies" to p.copies, "auto_print" to p.autoPrint,
        "classes" to p.classes, "dishes" to p.dishes, "enabled" to p.enabled, "is_default" to p.isDefault)

    private fun scheduleJson(s: Schedule) = linkedMapOf("id" to s.id, "name" to s.name,
        "text" to "${s.start} - ${s.end}${if (s.crossDay == 1) "（次日）" else ""}", "start_time" to s.start, "end_time" to s.end,
        "cross_day" to s.crossDay, "weeks" to s.weeks, "status" to s.status, "is_default" to s.isDefault, "sort" to s.sort)

    private fun paged(all: List<Any?>, page: Int, size: Int): Map<String, Any> {
        val sz = size.coerceIn(1, 200); val pages = max(1, ceil(all.size / sz.toDouble()).toInt())
        val pg = max(1, page)
        return linkedMapOf("list" to all.drop((pg - 1) * sz).take(sz), "total" to all.size, "page" to pg, "size" to sz, "pages" to pages)
    }

    // ---------------------------------------------------------------- one call
    private inner class Call(val s: Session?, val p: Params) {
        val st get() = s!!.staff
        val cid get() = st.companyId
        val rid get() = s!!.restId

        fun dispatch(method: String): Any? = when (method) {
            "switchShop" -> switchShop(); "logout" -> { sessions.remove(s!!.token); null }; "getShop" -> getShop()
            "bindGateway" -> bindGateway()
            "getMenu" -> getMenu(); "getSpecs" -> mapOf("productid" to product().id, "groups" to specsJson(product()))
            "saveSpecs" -> saveSpecs(); "getDishList" -> getDishList(); "saveDish" -> saveDish(); "setDishStatus" -> setDishStatus()
            "getTables" -> getTables(); "openTable" -> openTable(); "clearTable" -> clearTable(); "changeTable" -> changeTable()
            "lockTable" -> lockTable(); "unlockTable" -> unlockTable(); "mergeTable" -> mergeTable()
            "getOrder" -> getOrder(); "addItem" -> addItem(); "setItemNum" -> setItemNum(); "delItem" -> delItem()
            "setItemNote" -> setItemNote(); "clearOrder" -> clearOrder(); "submitOrder" -> submit(false)
            "holdOrder" -> submit(true); "needPay" -> needPay(); "payOrder" -> payOrder(); "fastOpen" -> orderJson(newFastOrder())
            "fastBuy" -> fastBuy(); "payWayList" -> mapOf("list" to payWays.filter { it.companyId == cid }
                .map { mapOf("id" to it.id, "name" to it.name, "enabled" to it.enabled) })
            "getOrderList" -> getOrderList(); "cancelOrder" -> cancelOrder()
            "applyReturn" -> applyReturn(); "returnApplyList" -> returnApplyList(); "auditReturn" -> auditReturn()
            "refundOrder" -> refundOrder(); "getRefundList" -> getRefundList()
            "getStatReport" -> getStatReport(); "getStats" -> todayStat(rid)
            "getMember" -> getMember(); "getMemberList" -> getMemberList(); "saveMember" -> saveMember()
            "rechargeMember" -> rechargeMember(); "getMemberDetail" -> getMemberDetail()
            "scheduleList" -> scheduleList(); "saveSchedule" -> saveSchedule(); "delSchedule" -> delSchedule()
            "printerList" -> mapOf("list" to printers.filter { it.restId == rid }.map { printerJson(it) })
            "printerSave" -> printerSave(); "printerDelete" -> printerDelete(); "printerSync" -> printerSync()
            "cloudPrint" -> cloudPrint()
            else -> fail("未知接口：$method", 404)
        }

        // ---- A. account
        fun login(): Any {
            val u = p.str("username").trim(); val pw = p.str("password"); val sid = p.int("staff_id")
            if (u.isEmpty() || pw.isEmpty()) fail("请输入账号和密码")
            val ok = staff.filter { it.username == u && it.password == pw }
            if (ok.isEmpty()) fail("账号或密码错误")
            val one = when {
                sid > 0 -> ok.firstOrNull { it.id == sid } ?: fail("所选门店不存在或无权登录")
                ok.size > 1 -> return mapOf("multi_shop" to 1, "shops" to ok.map {
                    mapOf("shop_name" to company(it.companyId).name, "companyid" to it.companyId,
                        "pos_mode" to (restsOf(it).firstOrNull()?.mode ?: 1), "staff_id" to it.id)
                })
                else -> ok[0]
            }
            val rs = restsOf(one); val r = rs.firstOrNull() ?: fail("该账号未分配餐厅")
            val token = UUID.randomUUID().toString().replace("-", "")
            sessions[token] = Session(token, one, r.id)
            return linkedMapOf("token" to token, "staff_id" to one.id, "staff_name" to one.name, "role" to one.role,
                "role_name" to one.roleName, "companyid" to one.companyId, "shop_name" to company(one.companyId).name,
                "pos_mode" to r.mode, "multi_shop" to 0, "rest_id" to r.id, "rest_name" to r.name,
                "need_pick_rest" to (if (rs.size > 1) 1 else 0), "rests" to rs.map { restItem(it) }, "today" to todayStat(r.id))
        }

        fun switchShop(): Any {
            val r = restsOf(st).firstOrNull { it.id == p.int("restid") } ?: fail("餐厅不存在或无权切换")
            s!!.restId = r.id
            return mapOf("rest_id" to r.id, "rest_name" to r.name, "pos_mode" to r.mode)
        }

        fun getShop(): Any {
            val r = rest(rid)
            return linkedMapOf("shop_name" to company(cid).name, "companyid" to cid, "rest_id" to r.id, "rest_name" to r.name,
                "pos_mode" to r.mode, "staff_name" to st.name, "role_name" to st.roleName, "rests" to restsOf(st).map { restItem(it) })
        }

        fun bindGateway(): Any {
            val sn = p.str("gatewaySn").trim()
            if (sn.isEmpty()) fail("网关 SN 为空")
            val b = gatewayBinds[rid]
            val stale = b != null && ChronoUnit.MINUTES.between(b.at, now()) >= gatewayStaleMinutes
            val count = printers.count { it.restId == rid && it.enabled && it.conn == "net" }
            if (b != null && b.sn != sn && !stale) return mapOf("taken" to 1, "current" to b.sn, "count" to count)
            if (b != null && b.sn == sn) b.at = now() else gatewayBinds[rid] = GatewayBind(sn, now())
            return mapOf("taken" to 0, "current" to sn, "count" to count)
        }

        // ---- B. menu and dishes
        fun product(id: Int = p.int("productid")) = products.firstOrNull { it.id == id && it.companyId == cid } ?: fail("菜品不存在")
        private fun myClasses() = classes.filter { it.companyId == cid }.sortedWith(compareBy({ it.sort }, { it.id }))
        private fun kwMatch(pr: Product, kw: String) = kw.isEmpty() || pr.name.contains(kw, true) || pr.brief.contains(kw, true)
        private fun classItem(c: DishClass, count: Int) = mapOf("class_id" to c.id, "class_name" to c.name, "count" to count)

        fun getMenu(): Any {
            val cls = p.int("class_id"); val kw = p.str("keyword").trim()
            val visible = products.filter { it.companyId == cid && it.status != "off" }
            return mapOf("classes" to myClasses().map { c -> classItem(c, visible.count { it.classId == c.id }) },
                "products" to visible.filter { (cls <= 0 || it.classId == cls) && kwMatch(it, kw) }.map { productJson(it) })
        }

        fun saveSpecs(): Any? {
            val pr = product()
            val groups = parseSpecs(p.arr("groups"))
            val names = HashSet<String>()
            for (g in groups) {
                if (g.name.isEmpty()) fail("请填写规格组名")
                if (!names.add(g.name)) fail("规格组「${g.name}」重复")
                if (g.values.isEmpty() || g.values.any { it.name.isEmpty() }) fail("「${g.name}」的规格值不能为空")
                if (g.values.map { it.name }.toSet().size != g.values.size) fail("「${g.name}」里有重复的规格值")
                if (g.values.any { it.price < -99999 || it.price > 99999 }) fail("「${g.name}」的加价超出范围")
                var seen = false
                g.values.forEach { v -> if (v.default == 1) { if (seen) v.default = 0; seen = true } }
            }
            pr.specs = groups
            return mapOf("productid" to pr.id, "spec_groups" to groups.size)
        }

        fun getDishList(): Any {
            val cls = p.int("class_id"); val kw = p.str("keyword").trim()
            val status = p.str("status").trim().ifEmpty { "all" }
            if (status !in setOf("all", "on", "soldout", "off")) fail("未知的菜品状态：$status")
            val mine = products.filter { it.companyId == cid }
            val scoped = mine.filter { (cls <= 0 || it.classId == cls) && kwMatch(it, kw) }
            val list = if (status == "all") scoped else scoped.filter { it.status == status }
            val today = now().toLocalDate()
            val sold = HashMap<Int, Int>()
            orders.filter { it.companyId == cid && !it.canceled && it.createTime.toLocalDate() == today }
                .forEach { o -> o.items.forEach { sold.merge(it.productId, it.quantity) { a, b -> a + b } } }
            val cname = myClasses().associate { it.id to it.name }
            val rows = list.map {
                linkedMapOf("id" to it.id, "name" to it.name, "brief" to it.brief, "price" to r2(it.price), "status" to it.status,
                    "class_id" to it.classId, "class_name" to (cname[it.classId] ?: ""), "sold_today" to (sold[it.id] ?: 0),
                    "spec_groups" to it.specs.size)
            }
            return paged(rows, p.int("page", 1), p.int("size", 20)) + mapOf(
                "classes" to myClasses().map { c -> classItem(c, mine.count { it.classId == c.id }) },
                "stat" to mapOf("on" to scoped.count { it.status == "on" }, "soldout" to scoped.count { it.status == "soldout" },
                    "off" to scoped.count { it.status == "off" }))
        }

        fun saveDish(): Any {
            val id = p.int("id"); val name = p.str("name").trim(); val brief = p.str("brief").trim()
            if (name.isEmpty()) fail("请输入菜品名称")
            if (name.length > 30) fail("菜品名称最多 30 个字")
            val price = p.dbl("price") ?: fail("请输入正确的单价")
            if (price < 0 || price > 99999) fail("单价应在 0~99999 之间")
            val cls = myClasses().firstOrNull { it.id == p.int("class_id") } ?: fail("请选择所属分类")
            val status = p.str("status").trim().ifEmpty { "on" }
            if (status !in setOf("on", "soldout", "off")) fail("未知的菜品状态：$status")
            if (products.any { it.companyId == cid && it.name == name && it.id != id }) fail("已有同名菜品「$name」")
            val pr = if (id > 0) product(id).apply {
                this.name = name; this.price = r2(price); this.classId = cls.id; this.brief = brief; this.status = status
            } else Product(nextId("product"), cid, cls.id, name, brief, r2(price), status, 0, mutableListOf()).also { products += it }
            return mapOf("id" to pr.id)
        }

        fun setDishStatus(): Any? {
            val pr = product(p.int("id")); val status = p.str("status").trim()
            if (status !in setOf("on", "soldout", "off")) fail("未知的菜品状态：$status")
            pr.status = status
            return mapOf("id" to pr.id, "status" to status)
        }

        // ---- C. tables
        fun table(id: Int) = tables.firstOrNull { it.id == id && it.restId == rid } ?: fail("桌台不存在")
        private fun label(t: Table) = t.name.ifEmpty { t.code }
        private fun openOrderOf(t: Table, what: String) =
            (if (t.orderId > 0) orderById(t.orderId) else null) ?: fail("「${label(t)}」$what")

        fun getTables(): Any {
            val area = p.str("area").trim()
            val mine = tables.filter { it.restId == rid }
            val list = mine.filter { area.isEmpty() || it.area == area }.map { tableJson(it) }
            fun n(f: (Map<String, Any?>) -> Boolean) = list.count(f)
            return linkedMapOf("list" to list,
                "stat" to mapOf("total" to list.size, "idle" to n { it["status"] == 1 && it["locked"] == 0 },
                    "dining" to n { it["status"] == 2 }, "waitpay" to n { it["status"] == 3 }, "locked" to n { it["locked"] == 1 }),
                "areas" to mine.map { it.area }.distinct(), "lock_notes" to lockNotes)
        }

        fun openTable(): Any {
            val t = table(p.int("tableid")); val seats = p.int("seat_num")
            if (seats <= 0) fail("就餐人数须大于 0")
            if (seats > 99) fail("就餐人数不能超过 99")
            if (t.locked) fail("「${label(t)}」已锁定${if (t.lockNote.isEmpty()) "" else "（${t.lockNote}）"}，请先解锁")
            if (t.orderId > 0) fail("「${label(t)}」已开台，请直接加菜")
            val sid = p.int("schedule_id")
            val sched = if (sid > 0) schedules.firstOrNull { it.id == sid && it.restId == rid && it.status == 1 } ?: fail("营业时段不存在或已停用")
                        else currentSchedule(rid)
            if (sched == null && p.int("force") != 1) fail("当前不在营业时段内", 5)
            val o = newOrder(t.id, seats, 1, "", sched?.id ?: 0)
            t.orderId = o.id; t.legacyOrderId = 0
            return orderJson(o)
        }

        fun clearTable(): Any? {
            val t = table(p.int("tableid"))
            val o = (if (t.orderId > 0) orderById(t.orderId) else null) ?: run { t.orderId = 0; fail("「${label(t)}」已是空闲状态") }
            if (o.items.isEmpty()) { o.canceled = true; o.cancelReason = "清台" } else t.legacyOrderId = o.id
            t.orderId = 0; bump(o)
            return mapOf("tableid" to t.id, "orderid" to o.id)
        }

        fun changeTable(): Any {
            val o = order(); editable(o); version(o)
            if (o.mode == 2 || o.tableId <= 0) fail("快餐订单没有桌台")
            val t = table(p.int("tableid"))
            if (t.id == o.tableId && t.orderId == o.id) fail("订单已在「${label(t)}」")
            if (t.locked) fail("「${label(t)}」已锁定，不能转入")
            if (t.orderId > 0) fail("「${label(t)}」已有订单，不能转入")
            tableById(o.tableId)?.let { if (it.orderId == o.id) it.orderId = 0; if (it.legacyOrderId == o.id) it.legacyOrderId = 0 }
            t.orderId = o.id; t.legacyOrderId = 0; o.tableId = t.id; bump(o)
            return orderJson(o)
        }

        fun lockTable(): Any? {
            val t = table(p.int("tableid")); val note = p.str("note").trim()
            if (t.orderId > 0) fail("「${label(t)}」正在使用中，请先结账清台")
            if (note.length > 100) fail("备注最多 100 个字")
            t.locked = true; t.lockNote = note
            return mapOf("tableid" to t.id, "locked" to 1)
        }

        /** A non-empty note keeps the table locked and replaces its note (the app saves notes this way); "" unlocks it. */
        fun unlockTable(): Any? {
            val t = table(p.int("tableid")); val note = p.str("note").trim()
            if (!t.locked) fail("「${label(t)}」未锁定")
            if (note.length > 100) fail("备注最多 100 个字")
            if (note.isNotEmpty()) t.lockNote = note else { t.locked = false; t.lockNote = "" }
            return mapOf("tableid" to t.id, "locked" to if (t.locked) 1 else 0)
        }

        fun mergeTable(): Any {
            val from = table(p.int("from_tableid")); val to = table(p.int("to_tableid"))
            if (from.id == to.id) fail("不能与自己并台")
            val fo = openOrderOf(from, "尚未开台"); val tor = openOrderOf(to, "尚未开台")
            editable(fo); editable(tor)
            if (returnApplies.any { it.orderId == fo.id && it.status == 0 }) fail("「${label(from)}」有待审批的退菜申请，暂不能并台")
            for (it in fo.items) {
                val same = tor.items.firstOrNull { x -> x.productId == it.productId && x.options == it.options && x.note == it.note && x.price == it.price }
                if (same != null) { same.quantity += it.quantity; same.ordered += it.ordered } else tor.items += it
            }
            fo.items.clear()
            tor.seatNum += fo.seatNum; tor.seatFee += fo.seatFee
            if (fo.remark.isNotEmpty()) tor.remark = listOf(tor.remark, fo.remark).filter { it.isNotEmpty() }.joinToString("；")
            fo.canceled = true; fo.cancelReason = "并台至「${label(to)}」"; from.orderId = 0
            bump(fo); bump(tor)
            return orderJson(tor)
        }

        // ---- D. orders
        fun order(id: Int = p.int("orderid")) = orders.firstOrNull { it.id == id && it.restId == rid } ?: fail("订单不存在")
        fun item(): Pair<Order, Item> {
            val id = p.int("itemid")
            for (o in orders) if (o.restId == rid) o.items.firstOrNull { it.id == id }?.let { return o to it }
            fail("菜品记录不存在")
        }
        fun editable(o: Order) {
            if (o.paid) fail("订单已结账，不能再修改")
            if (o.canceled) fail("订单已取消，不能再修改")
        }
        fun version(o: Order) {
            val v = p.int("version", -1)
            if (v >= 0 && v != o.version) fail("订单已被更新，请刷新后重试", 6)
        }
        fun bump(o: Order) { o.version++ }

        fun newOrder(tableId: Int, seats: Int, mode: Int, pickNo: String, scheduleId: Int): Order {
            val t = now(); val day = t.format(DateTimeFormatter.BASIC_ISO_DATE)
            val o = Order(nextId("order"), rid, cid, "D$day%04d".format(nextId("code$day")), tableId, seats, mode, pickNo,
                st.name, t, scheduleId)
            orders += o
            return o
        }

        fun newFastOrder(): Order =
            newOrder(0, 0, 2, "%03d".format(nextId("pick$rid-${now().toLocalDate()}")), currentSchedule(rid)?.id ?: 0)

        fun getOrder(): Any {
            val oid = p.int("orderid")
            return orderJson(if (oid > 0) order(oid) else openOrderOf(table(p.int("tableid")), "暂无订单"))
        }

        /** Adds [qty] of a product to [o]; the spec surcharge is worked out from the product's own spec values. */
        fun add(o: Order, pid: Int, qty: Int, options: String, note: String = "") {
            val pr = product(pid)
            if (pr.status == "off") fail("「${pr.name}」已下架")
            if (pr.status == "soldout") fail("「${pr.name}」已估清")
            if (qty <= 0 || qty > 999) fail("数量须在 1~999 之间")
            var extra = 0.0
            val used = HashSet<Int>()
            if (options.isNotEmpty()) for (part in options.split("/").map { it.trim() }.filter { it.isNotEmpty() }) {
                val gi = pr.specs.indices.firstOrNull { it !in used && pr.specs[it].values.any { v -> v.name == part } }
                    ?: fail("「${pr.name}」没有规格「$part」")
                used += gi; extra += pr.specs[gi].values.first { it.name == part }.price
            }
            val price = r2(max(0.0, pr.price + extra))
            val same = o.items.firstOrNull { it.productId == pr.id && it.options == options && it.note == note && it.price == price }
            if (same != null) same.quantity += qty
            else o.items += Item(nextId("item"), pr.id, pr.classId, pr.name, price, qty, options, note, 0)
        }

        fun addItem(): Any {
            val o = order(); editable(o); version(o)
            add(o, p.int("productid"), p.int("quantity", 1), p.str("options").trim())
            bump(o); return orderJson(o)
        }

        fun setItemNum(): Any {
            val (o, it) = item(); editable(o); version(o)
            val q = p.int("quantity")
            if (q <= 0 || q > 999) fail("数量须在 1~999 之间")
            if (q < it.ordered) fail("「${it.name}」已送厨 ${it.ordered} 份，减少请走退菜申请")
            it.quantity = q; bump(o); return orderJson(o)
        }

        fun delItem(): Any {
            val (o, it) = item(); editable(o); version(o)
            if (it.ordered > 0) fail("「${it.name}」已送厨，请走退菜申请")
            o.items.remove(it); bump(o); return orderJson(o)
        }

        fun setItemNote(): Any {
            val (o, it) = item(); editable(o); version(o)
            val note = p.str("note").trim()
            if (note.length > 100) fail("备注最多 100 个字")
            it.note = note; bump(o); return orderJson(o)
        }

        fun clearOrder(): Any {
            val o = order(); editable(o); version(o)
            o.items.removeAll { it.ordered <= 0 }
            o.items.forEach { it.quantity = it.ordered }
            bump(o); return orderJson(o)
        }

        /** submitOrder sends every item to the kitchen (ordered = quantity); holdOrder parks the order without that. */
        fun submit(hold: Boolean): Any {
            val o = order(); editable(o); version(o)
            if (o.items.isEmpty()) fail("请先点菜")
            if (p.has("remark")) {
                val r = p.str("remark").trim(); if (r.length > 200) fail("备注最多 200 个字"); o.remark = r
            }
            if (hold) o.held = true else {
                o.held = false; o.items.forEach { it.ordered = it.quantity }; o.notifyTime = ts(now())!!
            }
            bump(o); return orderJson(o)
        }

        fun needPay(): Any {
            val o = order(); editable(o); version(o)
            if (o.items.isEmpty()) fail("没有可结账的菜品")
            o.needPay = 1; bump(o); return orderJson(o)
        }

        fun payOrder(): Any {
            val o = order(); version(o)
            return pay(o, p.objs("pays"), p.dbl("received"), p.dbl("discount"))
        }

        private val methodNames = mapOf("cash" to "现金", "wechat" to "微信", "alipay" to "支付宝", "balance" to "会员余额")

        /** Checks every pay line first and changes nothing unless all of them pass. */
        fun pay(o: Order, lines: List<Params>, received: Double?, discount: Double?): Map<String, Any?> {
            if (o.paid) fail("订单已结账")
            if (o.canceled) fail("订单已取消")
            if (o.items.isEmpty()) fail("没有可结账的菜品")
            val disc = r2(discount ?: o.discount)
            if (disc < 0) fail("优惠金额不能为负")
            if (disc > o.foodTotal + o.seatFee + 0.005) fail("优惠金额不能超过应收")
            val total = r2(max(0.0, o.foodTotal + o.seatFee - disc))
            if (lines.isEmpty()) fail("请选择支付方式")
            val t = now()
            val pays = mutableListOf<Pair<Pay, Member?>>()
            val needBalance = HashMap<Member, Double>()
            for (l in lines) {
                val method = l.str("method").trim(); val amt = r2(l.dbl("amount") ?: fail("支付金额无效"))
                if (amt < 0 || (amt == 0.0 && total > 0)) fail("支付金额须大于 0")
                var member: Member? = null; var code = ""; var name = methodNames[method] ?: ""
                when (method) {
                    "cash" -> {}
                    "balance" -> {
                        val phone = l.str("member_phone").trim()
                        member = memberByPhone(cid, phone) ?: fail("会员不存在：$phone")
                        if (member.status == 0) fail("该会员已停用，无法使用")
                        needBalance.merge(member, amt) { a, b -> a + b }
                    }
                    "wechat", "alipay" -> {
                        // A scanned payment code must look like one; a line without auth_code is money the cashier
                        // confirms was collected some other way (PayActivity sends wechat/alipay lines without a code).
                        code = l.str("auth_code").trim()
                        if (l.has("auth_code") && !code.matches(Regex("\\d{16,24}"))) fail("付款码无效，请重新扫码")
                    }
                    "custom" -> {
                        name = l.str("custom_name").trim()
                        payWays.firstOrNull { it.companyId == cid && it.enabled == 1 && it.name == name } ?: fail("支付方式「$name」不可用")
                    }
                    else -> fail("不支持的支付方式：$method")
                }
                val tradeNo = if (code.isNotEmpty()) (if (method == "wechat") "WX" else "ALI") + t.format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + "%04d".format(nextId("trade")) else ""
                pays += Pay(method, name, amt, member?.phone ?: "", code, tradeNo, t) to member
            }
            for ((m, need) in needBalance) if (r2(need) > r2(m.balance) + 0.005) fail("会员余额不足：余额 ¥${m2(m.balance)}，需 ¥${m2(need)}")
            val cashLines = pays.filter { it.first.method == "cash" }
            val nonCash = r2(pays.filter { it.first.method != "cash" }.sumOf { it.first.amount })
            val cash = r2(cashLines.sumOf { it.first.amount })
            if (nonCash > total + 0.005) fail("支付金额超过应收 ¥${m2(total)}")
            val cashGiven = if (cashLines.isEmpty()) 0.0 else max(cash, received ?: cash)
            val paidSum = r2(nonCash + cashGiven)
            if (paidSum + 0.005 < total) fail("支付金额不足：应收 ¥${m2(total)}，实付 ¥${m2(paidSum)}")
            val change = if (cashLines.isEmpty()) 0.0 else r2(max(0.0, cashGiven - max(0.0, total - nonCash)))
            // commit
            o.discount = disc
            for ((pay, m) in pays) {
                o.pays += pay
                if (m != null) {
                    m.balance = r2(m.balance - pay.amount); m.total = r2(m.total + pay.amount); m.points += pay.amount.toInt()
                    m.logs += MemberLog(2, "消费·订单 ${o.code}", pay.amount, m.balance, t)
                }
            }
            o.paid = true; o.payTime = t; o.payStaff = st.name; o.received = paidSum; o.change = change
            o.needPay = 0; o.held = false; o.items.forEach { it.ordered = it.quantity }
            tables.forEach { if (it.orderId == o.id) it.orderId = 0; if (it.legacyOrderId == o.id) it.legacyOrderId = 0 }
            returnApplies.filter { it.orderId == o.id && it.status == 0 }.forEach { it.status = 2; it.note = "订单已结账" }
            bump(o)
            return linkedMapOf("orderid" to o.id, "code" to o.code, "pick_no" to o.pickNo, "total" to o.total,
                "pay_amount" to paidSum, "change" to change, "pay_time" to ts(t))
        }

        /** One fast-food order made, sent to the kitchen and paid in one go; nothing is kept if any step is refused. */
        fun fastBuy(): Any {
            val lines = p.objs("items")
            if (lines.isEmpty()) fail("请先点菜")
            val o = newFastOrder()
            try {
                for (l in lines) add(o, l.int("productid", l.int("id")), l.int("quantity", 1), l.str("options").trim(), l.str("note").trim())
                o.items.forEach { it.ordered = it.quantity }; o.notifyTime = ts(now())!!
                return pay(o, p.objs("pays"), p.dbl("received"), null)
            } catch (e: Exception) {
                orders.remove(o); throw e
            }
        }

        // ---- E. order list, cancel, return requests
        fun getOrderList(): Any {
            val status = p.str("status").trim(); val kw = p.str("keyword").trim()
            val list = orders.filter { it.restId == rid }.filter {
                when (status) {
                    "", "all" -> true
                    "dining" -> it.status == 1; "waitpay" -> it.status == 2; "paid" -> it.paid
                    "canceled", "cancelled" -> it.canceled
                    else -> fail("未知的订单状态：$status")
                }
            }.filter { o ->
                val t = tableById(o.tableId)
                kw.isEmpty() || o.code.contains(kw, true) || o.pickNo == kw ||
                    (t != null && (t.name.contains(kw, true) || t.code.contains(kw, true)))
            }.sortedByDescending { it.id }.map { orderRow(it) }
            return paged(list, p.int("page", 1), p.int("size", 20))
        }

        fun cancelOrder(): Any? {
            val o = order()
            val reason = p.str("reason").trim()
            if (o.paid) fail("订单已结账，不能取消，请走退款")
            if (o.canceled) fail("订单已取消")
            version(o)
            if (reason.isEmpty()) fail("请填写取消原因")
            o.canceled = true; o.cancelReason = reason
            tables.forEach { if (it.orderId == o.id) it.orderId = 0; if (it.legacyOrderId == o.id) it.legacyOrderId = 0 }
            returnApplies.filter { it.orderId == o.id && it.status == 0 }.forEach { it.status = 2; it.note = "订单已取消" }
            bump(o)
            return mapOf("orderid" to o.id, "status_text" to o.statusText)
        }

        fun applyReturn(): Any {
            val (o, it) = item(); editable(o)
            val q = p.int("quantity"); val reason = p.str("reason").trim()
            if (it.ordered <= 0) fail("「${it.name}」还没送厨，直接减掉即可")
            val pending = returnApplies.filter { a -> a.itemId == it.id && a.status == 0 }.sumOf { a -> a.quantity }
            if (q <= 0 || q + pending > it.ordered) fail("退菜数量须在 1~${it.ordered - pending} 之间")
            if (reason.isEmpty()) fail("请填写退菜原因")
            val a = ReturnApply(nextId("apply"), rid, o.id, it.id, it.name, it.options, q, reason, st.name, now())
            returnApplies += a
            return mapOf("applyid" to a.id)
        }

        fun returnApplyList(): Any {
            val status = p.str("status").trim()
            val list = returnApplies.filter { it.restId == rid && (status.isEmpty() || status == "all" || it.status.toString() == status) }
                .sortedByDescending { it.id }.map { applyJson(it) }
            return paged(list, p.int("page", 1), p.int("size", 20))
        }

        /** Passing takes the quantity off the item (and the kitchen count); rejecting leaves the order as it was. */
        fun auditReturn(): Any {
            val a = returnApplies.firstOrNull { it.id == p.int("applyid") && it.restId == rid } ?: fail("退菜申请不存在")
            if (a.status != 0) fail("该申请已处理")
            val pwd = p.str("pwd")
            if (pwd.isEmpty()) fail("请输入主管密码")
            val sup = staff.firstOrNull { it.companyId == cid && it.role >= 2 && it.password == pwd } ?: fail("主管密码错误")
            val o = orderById(a.orderId) ?: fail("订单不存在")
            val pass = p.int("pass") == 1
            if (pass) {
                editable(o)
                val it = o.items.firstOrNull { x -> x.id == a.itemId } ?: fail("该菜已不在订单中")
                if (it.ordered < a.quantity) fail("「${it.name}」已送厨数量不足 ${a.quantity} 份")
                it.quantity -= a.quantity; it.ordered -= a.quantity
                if (it.quantity <= 0) o.items.remove(it)
                bump(o)
            }
            a.status = if (pass) 1 else 2; a.note = p.str("note").trim(); a.auditor = sup.name; a.auditTime = now()
            return mapOf("apply" to applyJson(a), "order" to orderJson(o))
        }

        // ---- F. refunds
        fun refundOrder(): Any {
            val o = order()
            if (!o.paid) fail("订单尚未结账，无需退款")
            val remain = o.refundRemain
            if (remain <= 0.005) fail("该订单已全额退款")
            val amt = r2(p.dbl("amount") ?: remain)
            if (amt <= 0) fail("退款金额须大于 0")
            if (amt > remain + 0.005) fail("退款金额超过可退金额 ¥${m2(remain)}")
            val reason = p.str("reason").trim()
            if (reason.isEmpty()) fail("请填写退款原因")
            val t = now()
            val r = Refund("R" + t.format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + "%03d".format(nextId("refund")), amt, reason, st.name, t)
            o.refunds += r; bump(o)
            return mapOf("refund_no" to r.refundNo, "refund_amount" to amt, "remain" to o.refundRemain)
        }

        fun getRefundList(): Any {
            val o = order()
            return mapOf("list" to o.refunds.map { mapOf("refund_no" to it.refundNo, "amount" to it.amount, "reason" to it.reason,
                "create_time" to ts(it.time), "staff_name" to it.staffName) },
                "total" to o.refunds.size, "refunded" to o.refunded, "remain" to o.refundRemain)
        }

        // ---- H. stats
        fun getStatReport(): Any {
            val all = p.int("all_time") == 1
            val today = now().toLocalDate()
            fun day(k: String) = p.str(k).trim().takeIf { it.isNotEmpty() }?.let {
                try { LocalDate.parse(it, DAY) } catch (e: Exception) { fail("日期格式应为 yyyy-MM-dd") }
            }
            var from = if (all) null else day("start") ?: today
            var to = if (all) null else day("end") ?: from
            if (from != null && to != null && to.isBefore(from)) fail("结束日期不能早于开始日期")
            val mine = orders.filter { it.restId == rid }
                .filter { o -> val d = o.createTime.toLocalDate(); (from == null || !d.isBefore(from)) && (to == null || !d.isAfter(to)) }
            val paid = mine.filter { it.paid }
            if (all) { from = mine.minOfOrNull { it.createTime.toLocalDate() } ?: today; to = mine.maxOfOrNull { it.createTime.toLocalDate() } ?: today }
            val amount = r2(paid.sumOf { it.total })
            val payTotal = r2(paid.sumOf { o -> o.pays.sumOf { it.amount } })
            val byPay = LinkedHashMap<String, Pair<Double, MutableSet<Int>>>()
            paid.forEach { o -> o.pays.forEach { pay ->
                val cur = byPay.getOrPut(pay.name.ifEmpty { pay.method }) { 0.0 to HashSet<Int>() }
                cur.second += o.id; byPay[pay.name.ifEmpty { pay.method }] = (cur.first + pay.amount) to cur.second
            } }
            fun pct(a: Double, of: Double) = if (of <= 0.0) 0.0 else BigDecimal.valueOf(a * 100 / of).setScale(1, RoundingMode.HALF_UP).toDouble()
            val days = ChronoUnit.DAYS.between(from!!, to!!)
            val unit = when { days < 1 -> "hour"; days <= 62 -> "day"; else -> "month" }
            val fmt = DateTimeFormatter.ofPattern(when (unit) { "hour" -> "HH:00"; "day" -> "MM-dd"; else -> "yyyy-MM" })
            val trend = paid.sortedBy { it.createTime }.groupBy { it.createTime.format(fmt) }
                .map { (k, v) -> mapOf("label" to k, "amount" to r2(v.sumOf { it.total }), "count" to v.size) }
            val itemAgg = LinkedHashMap<String, Pair<Int, Double>>()
            paid.forEach { o -> o.items.forEach { i ->
                val c = itemAgg[i.name] ?: (0 to 0.0); itemAgg[i.name] = (c.first + i.quantity) to (c.second + i.price * i.quantity)
            } }
            val food = itemAgg.values.sumOf { it.second }
            val staffAgg = paid.groupBy { it.payStaff.ifEmpty { it.staffName } }
            return linkedMapOf("all" to (if (all) 1 else 0), "start" to (if (all) "" else from.format(DAY)), "end" to (if (all) "" else to.format(DAY)),
                "sum" to linkedMapOf("amount" to amount, "order_count" to mine.size, "paid_count" to paid.size,
                    "unpaid_count" to mine.count { !it.paid && !it.canceled }, "canceled_count" to mine.count { it.canceled },
                    "avg" to (if (paid.isEmpty()) 0.0 else r2(amount / paid.size)), "should" to r2(paid.sumOf { it.foodTotal + it.seatFee }),
                    "discount" to r2(paid.sumOf { it.discount }), "item_count" to paid.sumOf { it.itemCount }, "pay_total" to payTotal),
                "pays" to byPay.map { (k, v) -> mapOf("name" to k, "amount" to r2(v.first), "count" to v.second.size, "percent" to pct(v.first, payTotal)) }
                    .sortedByDescending { it["amount"] as Double },
                "trend" to mapOf("unit" to unit, "points" to trend),
                "items" to itemAgg.entries.sortedWith(compareByDescending<Map.Entry<String, Pair<Int, Double>>> { it.value.first }.thenByDescending { it.value.second })
                    .take(10).map { (k, v) -> mapOf("name" to k, "quantity" to v.first, "amount" to r2(v.second), "percent" to pct(v.second, food)) },
                "staff" to staffAgg.map { (k, v) -> mapOf("name" to k, "count" to v.size, "amount" to r2(v.sumOf { it.total })) }
                    .sortedByDescending { it["amount"] as Double })
        }

        // ---- members
        private fun phone(): String {
            val ph = p.str("phone").trim()
            if (ph.isEmpty()) fail("请输入会员手机号")
            if (!ph.matches(Regex("^1[3-9]\\d{9}$"))) fail("手机号格式不正确，请检查")
            return ph
        }
        private fun member(): Member = members.firstOrNull { it.userid == p.int("userid") && it.companyId == cid } ?: fail("会员不存在")

        fun getMember(): Any = mapOf("member" to memberByPhone(cid, phone())?.let { memberJson(it) })

        fun getMemberList(): Any {
            val kw = p.str("keyword").trim()
            val list = members.filter { it.companyId == cid && (kw.isEmpty() || it.phone.contains(kw) || it.name.contains(kw, true)) }
                .sortedByDescending { it.userid }.map { memberJson(it) }
            return paged(list, p.int("page", 1), p.int("size", 20))
        }

        fun saveMember(): Any {
            val ph = phone(); val name = p.str("name").trim(); val bday = p.str("birthday").trim()
            val money = r2(p.dbl("money") ?: 0.0)
            if (memberByPhone(cid, ph) != null) fail("该手机号已开卡")
            if (name.length > 20) fail("姓名最多 20 个字")
            if (bday.isNotEmpty()) try { LocalDate.parse(bday, DAY) } catch (e: Exception) { fail("生日格式应为 yyyy-MM-dd") }
            if (money < 0) fail("充值金额不能为负")
            if (money > 9999.99) fail("单次充值上限 ¥9999.99")
            val m = Member(nextId("member"), cid, ph, name, p.str("sex").trim(), bday, "普通", money, 0, 0.0, "", 1, now())
            if (money > 0) m.logs += MemberLog(1, "开卡充值", money, money, now())
            members += m
            return mapOf("member" to memberJson(m))
        }

        fun rechargeMember(): Any {
            val m = member(); val money = r2(p.dbl("money") ?: 0.0); val channel = p.str("channel").trim().ifEmpty { "现金" }
            if (money <= 0) fail("请输入充值金额")
            if (money > 9999.99) fail("单次充值上限 ¥9999.99")
            if (m.status == 0) fail("该会员已停用")
            val before = m.balance
            m.balance = r2(before + money); m.logs += MemberLog(1, "充值·$channel", money, m.balance, now())
            return mapOf("before" to before, "after" to m.balance, "money" to money, "member" to memberJson(m))
        }

        fun getMemberDetail(): Any {
            val m = member()
            val logs = m.logs.reversed().map { mapOf("type" to it.type, "brief" to it.brief, "exchange" to it.exchange,
                "remain" to it.remain, "create_time" to ts(it.time)) }
            return paged(logs, p.int("page", 1), p.int("size", 20)) + mapOf("member" to memberJson(m))
        }

        // ---- business periods
        fun scheduleList(): Any {
            val list = schedules.filter { it.restId == rid }.sortedWith(compareBy({ it.sort }, { it.id }))
            return linkedMapOf("list" to list.map { scheduleJson(it) }, "current_id" to (currentSchedule(rid)?.id ?: 0),
                "default_id" to (list.firstOrNull { it.isDefault == 1 }?.id ?: 0))
        }

        fun saveSchedule(): Any {
            val id = p.int("id"); val name = p.str("name").trim()
            if (name.isEmpty()) fail("请输入班次名称")
            if (name.length > 20) fail("班次名称最多 20 个字")
            val st0 = minutes(p.str("start_time")) ?: fail("开始时间格式应为 HH:mm")
            val en0 = minutes(p.str("end_time")) ?: fail("结束时间格式应为 HH:mm")
            if (st0 >= 24 * 60) fail("开始时间格式应为 HH:mm")
            val cross = if (p.int("cross_day") == 1) 1 else 0
            if (cross == 0 && en0 <= st0) fail("结束时间须晚于开始时间；跨天的班次请选跨天")
            if (cross == 1 && en0 >= st0) fail("跨天班次的结束时间应早于开始时间")
            val wk = p.str("weeks").split(",").map { it.trim() }.filter { it.isNotEmpty() }
                .map { it.toIntOrNull()?.takeIf { d -> d in 1..7 } ?: fail("星期取值应为 1~7") }.distinct().sorted().joinToString(",")
            fun hm(m: Int) = "%02d:%02d".format(m / 60, m % 60)
            val s = if (id > 0) schedules.firstOrNull { it.id == id && it.restId == rid } ?: fail("班次不存在")
                    else Schedule(nextId("schedule"), rid, name, "", "", 0, "", 1, 0, 0).also { schedules += it }
            s.name = name; s.start = hm(st0); s.end = hm(en0); s.crossDay = cross; s.weeks = wk
            s.status = if (p.int("status", 1) == 0) 0 else 1; s.sort = p.int("sort")
            s.isDefault = if (p.int("is_default") == 1) 1 else 0
            if (s.isDefault == 1) schedules.filter { it.restId == rid && it.id != s.id }.forEach { it.isDefault = 0 }
            return mapOf("id" to s.id)
        }

        fun delSchedule(): Any? {
            val s = schedules.firstOrNull { it.id == p.int("id") && it.restId == rid } ?: fail("班次不存在")
            if (orders.any { it.scheduleId == s.id }) fail("班次「${s.name}」已被订单引用，不能删除")
            schedules.remove(s)
            return mapOf("id" to s.id)
        }

        // ---- printers
        private val usages = setOf("receipt", "kitchen", "kitchen_split", "label")
        private val conns = setOf("net", "bt", "cloud", "usb")
        private fun ids(s: String) = s.split(",").mapNotNull { it.trim().toIntOrNull() }.filter { it > 0 }.distinct().joinToString(",")

        /** Validates one PrinterRow and writes it into [into] (or a new printer when null). */
        private fun writePrinter(q: Params, into: Printer?): Printer {
            val name = q.str("name").trim(); val usage = q.str("usage", "receipt").trim(); val conn = q.str("conn", "net").trim()
            val addr = q.str("address").trim(); val port = q.int("port", 9100)
            if (name.isEmpty()) fail("请填写打印机名称")
            if (usage !in usages) fail("未知的打印机用途：$usage")
            if (conn !in conns) fail("未知的连接方式：$conn")
            if (conn == "net") {
                val ok = addr.split(".").let { pp -> pp.size == 4 && pp.all { it.toIntOrNull()?.let { n -> n in 0..255 && it == n.toString() } == true } }
                if (!ok) fail("请填写正确的打印机 IP 地址")
                if (port !in 1..65535) fail("端口应在 1~65535 之间")
            }
            val paper = q.int("paper", 58); val copies = q.int("copies", 1)
            if (paper <= 0) fail("纸宽无效")
            if (copies !in 1..10) fail("联数应在 1~10 之间")
            val pr = into ?: Printer(nextId("printer"), rid, name, usage, conn, addr, port, paper, copies, true, "", "", true, false).also { printers += it }
            pr.name = name; pr.usage = usage; pr.conn = conn; pr.address = addr; pr.port = port; pr.paper = paper; pr.copies = copies
            pr.autoPrint = q.bool("auto_print", true); pr.classes = ids(q.str("classes")); pr.dishes = ids(q.str("dishes"))
            pr.enabled = q.bool("enabled", true); pr.isDefault = q.bool("is_default", false)
            if (pr.isDefault) printers.filter { it.restId == rid && it.usage == pr.usage && it.id != pr.id }.forEach { it.isDefault = false }
            return pr
        }

        fun printerSave(): Any {
            val q = Params(p.obj("printer") ?: fail("缺少打印机参数"))
            val id = q.int("id")
            val into = if (id > 0) printers.firstOrNull { it.id == id && it.restId == rid } ?: fail("打印机不存在") else null
            return mapOf("id" to writePrinter(q, into).id)
        }

        fun printerDelete(): Any? {
            val id = p.str("id").trim().toIntOrNull() ?: fail("打印机不存在")
            if (!printers.removeIf { it.id == id && it.restId == rid }) fail("打印机不存在")
            return mapOf("id" to id)
        }

        /** Adds each uploaded row that the server does not hold yet (same name, usage, conn, address and port); invalid rows are skipped. */
        fun printerSync(): Any {
            var added = 0
            for (q in p.objs("list")) {
                val dup = printers.any { it.restId == rid && it.name == q.str("name").trim() && it.usage == q.str("usage", "receipt") &&
                    it.conn == q.str("conn", "net") && it.address == q.str("address").trim() && it.port == q.int("port", 9100) }
                if (dup) continue
                try { writePrinter(q, null); added++ } catch (f: Fail) { /* skipped */ }
            }
            return mapOf("list" to printers.filter { it.restId == rid }.map { printerJson(it) }, "added" to added)
        }

        fun cloudPrint(): Any {
            val dev = p.str("device").trim()
            if (dev.isEmpty()) fail("未填写云设备号")
            val bytes = try { Base64.getDecoder().decode(p.str("data").trim()) } catch (e: IllegalArgumentException) { fail("打印数据无效") }
            if (bytes.isEmpty()) fail("打印数据为空")
            val job = CloudJob(rid, dev, p.str("name"), p.int("paper", 58), max(1, p.int("copies", 1)), bytes, now())
            cloudJobs += job
            return mapOf("job_id" to cloudJobs.size, "device" to dev)
        }
    }

    companion object {
        /** stubs/seed.json: -Dstubs.seed=FILE, else the class path, else stubs/seed.json in the working directory or a parent. */
        fun loadSeed(): String {
            System.getProperty("stubs.seed")?.let { return File(it).readText() }
            for (r in listOf("/seed.json", "/stubs/seed.json"))
                Backend::class.java.getResourceAsStream(r)?.use { return it.readBytes().toString(Charsets.UTF_8) }
            var d: File? = File("").absoluteFile
            while (d != null) {
                File(d, "stubs/seed.json").takeIf { it.isFile }?.let { return it.readText() }
                d = d.parentFile
            }
            error("stubs/seed.json not found (set -Dstubs.seed=FILE)")
        }

        /** Usage: Backend [port=8080] [seed.json] */
        @JvmStatic
        fun main(args: Array<String>) {
            val b = Backend(if (args.size > 1) File(args[1]).readText() else loadSeed())
            val port = b.start(args.getOrNull(0)?.toIntOrNull() ?: 8080)
            println("back-end stand-in on http://127.0.0.1:$port/dc/DcApi.{method}")
        }
    }
}
