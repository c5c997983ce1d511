/*
 * Wraps the point-of-sale server's JSON-over-HTTP interface in one Kotlin object. Each typed
 * endpoint method builds a parameter map and hands it to post or postCode. Those methods run exec
 * on a new background thread. exec serialises the map, adds the stored token, POSTs it to the URL
 * built from Prefs.host and returns the reply as a JsonObject. postCode reads the protocol code,
 * turns data into the requested class or msg into an error text, and posts the callback to the
 * main thread. The client, Gson instance and main-thread Handler are shared by every call, and a
 * 401 reply clears the stored login.
 */
package com.elleto.dcpos.api

import android.os.Handler
import android.os.Looper

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.elleto.dcpos.Prefs

import java.util.concurrent.TimeUnit

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * 服务端接口层：baseUrl 取自 Prefs.host。
 * POST {host}/dc/DcApi.{method}，JSON body，统一返回 {code,data,msg}，code=0 成功。
 * data 解析为对应 data class；失败/异常回调 (null, msg)。全部回调切回主线程。
 */
object Api {

    /**
     * A single Gson instance is shared by every request; it serialises parameter values into the
     * body and parses replies and data objects.
     */
    private val gson = Gson()
    /**
     * This Handler is bound to the main looper, so callbacks posted through it run on the UI
     * thread no matter which worker thread finished the request.
     */
    private val main = Handler(Looper.getMainLooper())
    /**
     * Every request body is sent with this UTF-8 JSON media type, including bodies whose parameter
     * map was empty.
     */
    private val jsonType = "application/json; charset=utf-8".toMediaType()

    /**
     * One client is reused by all calls, so OkHttp can pool connections across requests. A request
     * can wait up to 10 seconds to connect and 20 seconds for each read or write before it fails
     * with an exception.
     */
    private val client = OkHttpClient.Builder()
        // 超时设置；底层连接失败时自动重试。
        .connectTimeout(10, TimeUnit.SECONDS)
        .readTimeout(20, TimeUnit.SECONDS)
        .writeTimeout(20, TimeUnit.SECONDS)
        .retryOnConnectionFailure(true)
        .build()

    /**
     * The URL is rebuilt on every call, so a change to Prefs.host takes effect on the next request
     * without recreating the client.
     */
    private fun url(method: String): String {
        // All trailing slashes are stripped before the fixed path is appended. A host ending in
        // "//" with method "getMenu" therefore still yields base + "/dc/DcApi.getMenu" with a
        // single slash.
        val base = Prefs.host.trimEnd('/')
        return "$base/dc/DcApi.$method"
    }

    /**
     * 同步调用：必须在后台线程执行，返回原始 JSON（不切主线程、不解析 data）。
     */
    fun callSync(method: String, params: Map<String, Any?>): JsonObject = exec(method, params)

    /**
     * Blocks the calling thread until the server answers or a timeout throws, so it must never run
     * on the main thread. Network, empty-body and JSON errors are thrown to the caller rather than
     * returned.
     */
    private fun exec(method: String, params: Map<String, Any?>): JsonObject {
        // The body is always a JSON object, even when the parameter map is empty; the token may be
        // the only field in it.
        val body = JsonObject()
        // Null values are skipped rather than sent as JSON null. This is how refundOrder leaves
        // out amount to mean a full refund. Lists, maps and objects such as PrinterRow become
        // nested JSON through toJsonTree.
        for ((k, v) in params) if (v != null) body.add(k, gson.toJsonTree(v))
        // The stored token is added only when the caller did not pass its own "token" key and the
        // stored value is non-empty. Before login, requests therefore go out without a token.
        if (!body.has("token") && Prefs.token.isNotEmpty()) body.addProperty("token", Prefs.token)

        // Every endpoint is sent as a POST, including read-only ones such as getShop and getMenu.
        val req = Request.Builder().url(url(method))
            .post(body.toString().toRequestBody(jsonType)).build()
        // use closes the response even when parsing throws. The HTTP status is only reported in
        // the empty-body message; any non-empty body is parsed whatever its status.
        client.newCall(req).execute().use { resp ->
            val text = resp.body?.string().orEmpty()
            // An empty body gets an error carrying the HTTP code, for example "服务器无响应(HTTP 502)",
            // instead of being passed on to Gson.
            if (text.isEmpty()) throw RuntimeException("服务器无响应(HTTP ${resp.code})")
            // The whole reply must be a JSON object; text that is not valid JSON makes Gson throw,
            // and the exception reaches the caller.
            return gson.fromJson(text, JsonObject::class.java)
        }
    }

    /**
     * Adapts postCode for callers that only need the result and the message by dropping the
     * protocol code.
     */
    private fun <T> post(method: String, params: Map<String, Any?>, clazz: Class<T>, cb: (T?, String?) -> Unit) {
        postCode(method, params, clazz) { d, m, _ -> cb(d, m) }
    }

    /** 同 post，但回调额外带出协议 code。 */
    private fun <T> postCode(method: String, params: Map<String, Any?>, clazz: Class<T>,
                             cb: (T?, String?, Int) -> Unit) {
        // Each request starts its own raw Thread with no queue. Several calls in flight can
        // therefore complete, and run their callbacks, in any order.
        Thread {
            var data: T? = null
            var msg: String? = null
            var code = -1
            try {
                val json = exec(method, params)
                // A missing or JSON-null code counts as -1, so the reply is treated as a failure.
                // A code that cannot be read as an int throws, and the catch below handles it.
                code = if (json.has("code") && !json.get("code").isJsonNull) json.get("code").asInt else -1
                // Only code 0 counts as success; every other value, including -1, goes down the
                // failure branch.
                if (code == 0) {
                    // code=0 但 data 缺失/null 或解析失败时，按空对象处理
                    val d = json.get("data")
                    // On success the callback always gets an object, never null. Missing data,
                    // null data, or data that does not fit clazz is replaced by an instance parsed
                    // from an empty JSON object, so the caller sees only default field values.
                    data = if (d == null || d.isJsonNull) gson.fromJson("{}", clazz) else {
                        try { gson.fromJson(d, clazz) } catch (e: Exception) { gson.fromJson("{}", clazz) }
                    }
                } else {
                    // A missing, null or empty msg falls back to "操作失败". A msg that is not a JSON
                    // primitive makes asString throw, and the outer catch then replaces the text.
                    msg = json.get("msg")?.takeIf { !it.isJsonNull }?.asString?.ifEmpty { "操作失败" } ?: "操作失败"
                    // A 401 clears the stored login before the callback runs, so the UI already
                    // finds the login gone when it handles the message.
                    if (code == 401) Prefs.clearLogin()
                }
            } catch (e: Exception) {
                // The exception is turned into a readable text. code keeps -1 unless it had
                // already been read from the reply, and data stays null.
                msg = friendly(e)
            }
            // The result reaches the callback on the main thread. On success data is set and msg
            // is null; on failure data is null and msg is set.
            main.post { cb(data, msg, code) }
        }.start()
    }

    /** 把底层异常映射成门店人能看懂的话。 */
    private fun friendly(e: Exception): String {
        // A null message becomes empty, so an exception without a message ends up in the last
        // branch as "网络异常：" with nothing after the colon.
        val m = e.message.orEmpty()
        // The branches are checked in order and the first substring match wins. For example
        // "Failed to connect to …" maps to "无法连接服务器，请检查服务器地址".
        return when {
            "Unable to resolve host" in m -> "无法解析服务器地址，请检查网络"
            "Failed to connect" in m || "Connection refused" in m -> "无法连接服务器，请检查服务器地址"
            // Only this branch ignores case, so both "timeout" and "Timeout" in the message give
            // the retry hint.
            m.contains("timeout", ignoreCase = true) -> "请求超时，请重试"
            "JsonSyntax" in m || "IllegalState" in m -> "服务器返回数据异常"
            else -> "网络异常：$m"
        }
    }

    // ---------------- 账号 ----------------
    fun login(username: String, password: String, staffId: Int = 0, cb: (LoginData?, String?) -> Unit) =
        post("login", mapOf("username" to username, "password" to password, "staff_id" to staffId), LoginData::class.java, cb)

    /**
     * Like every endpoint below it, this returns at once; the result arrives later through cb on
     * the main thread.
     */
    fun switchShop(restId: Int, cb: (SwitchShopData?, String?) -> Unit) =
        post("switchShop", mapOf("restid" to restId), SwitchShopData::class.java, cb)

    /**
     * With JsonObject as the target class, the data object reaches the callback unparsed, or as an
     * empty object when data was missing.
     */
    fun logout(cb: (JsonObject?, String?) -> Unit) =
        post("logout", emptyMap<String, Any>(), JsonObject::class.java, cb)

    /**
     * Takes no parameters of its own, so the body holds only the token when one is stored.
     */
    fun getShop(cb: (ShopData?, String?) -> Unit) =
        post("getShop", emptyMap<String, Any>(), ShopData::class.java, cb)

    // ---------------- 菜单 ----------------
    fun getMenu(mode: Int, classId: Int, keyword: String, cb: (MenuData?, String?) -> Unit) =
        post("getMenu", mapOf("mode" to mode, "class_id" to classId, "keyword" to keyword), MenuData::class.java, cb)

    // ---------------- 餐台 ----------------
    fun getTables(area: String, cb: (TablesData?, String?) -> Unit) =
        post("getTables", mapOf("area" to area), TablesData::class.java, cb)

    /**
     * 开台。回调额外带出协议 code。
     */
    fun openTable(tableId: Int, seatNum: Int, mode: Int, scheduleId: Int = 0, force: Int = 0,
                  cb: (OrderDetail?, String?, Int) -> Unit) =
        postCode("openTable", mapOf("tableid" to tableId, "seat_num" to seatNum, "mode" to mode,
            "schedule_id" to scheduleId, "force" to force), OrderDetail::class.java, cb)

    // ---------------- 桌台操作 ----------------
    fun clearTable(tableId: Int, cb: (JsonObject?, String?) -> Unit) =
        post("clearTable", mapOf("tableid" to tableId), JsonObject::class.java, cb)

    /**
     * version defaults to -1 but is still sent, because only null values are dropped; the same
     * holds for every version parameter below.
     */
    fun changeTable(orderId: Int, tableId: Int, version: Int = -1, cb: (OrderDetail?, String?) -> Unit) =
        post("changeTable", mapOf("orderid" to orderId, "tableid" to tableId, "version" to version), OrderDetail::class.java, cb)

    /**
     * The note is always sent, even when it is empty.
     */
    fun lockTable(tableId: Int, note: String, cb: (JsonObject?, String?) -> Unit) =
        post("lockTable", mapOf("tableid" to tableId, "note" to note), JsonObject::class.java, cb)

    /**
     * A null note is sent as an empty string, so the "note" key is always present.
     */
    fun unlockTable(tableId: Int, note: String? = null, cb: (JsonObject?, String?) -> Unit) =
        post("unlockTable", mapOf("tableid" to tableId, "note" to (note ?: "")), JsonObject::class.java, cb)

    /**
     * Two table ids go in, and the callback receives the OrderDetail from the server's data.
     */
    fun mergeTable(fromTableId: Int, toTableId: Int, cb: (OrderDetail?, String?) -> Unit) =
        post("mergeTable", mapOf("from_tableid" to fromTableId, "to_tableid" to toTableId), OrderDetail::class.java, cb)

    // ---------------- 订单 ----------------
    fun getOrder(orderId: Int, tableId: Int, cb: (OrderDetail?, String?) -> Unit) =
        post("getOrder", mapOf("orderid" to orderId, "tableid" to tableId), OrderDetail::class.java, cb)

    /**
     * options and spec_price are always sent, as "" and 0.0 when the caller leaves them out.
     */
    fun addItem(orderId: Int, productId: Int, quantity: Int, options: String = "", specPrice: Double = 0.0,
                version: Int = -1, cb: (OrderDetail?, String?) -> Unit) =
        post("addItem", mapOf("orderid" to orderId, "productid" to productId, "quantity" to quantity,
            "options" to options, "spec_price" to specPrice, "version" to version), OrderDetail::class.java, cb)

    /**
     * Works on a single order item by itemId rather than on the order, and returns the resulting
     * OrderDetail.
     */
    fun setItemNum(itemId: Int, quantity: Int, version: Int = -1, cb: (OrderDetail?, String?) -> Unit) =
        post("setItemNum", mapOf("itemid" to itemId, "quantity" to quantity, "version" to version), OrderDetail::class.java, cb)

    /**
     * Addresses the item by itemId only; no order id is sent.
     */
    fun delItem(itemId: Int, version: Int = -1, cb: (OrderDetail?, String?) -> Unit) =
        post("delItem", mapOf("itemid" to itemId, "version" to version), OrderDetail::class.java, cb)

    /**
     * The note is sent as given, including an empty string.
     */
    fun setItemNote(itemId: Int, note: String, version: Int = -1, cb: (OrderDetail?, String?) -> Unit) =
        post("setItemNote", mapOf("itemid" to itemId, "note" to note, "version" to version), OrderDetail::class.java, cb)

    /**
     * Sends only the order id and version, and returns the OrderDetail from the server's data.
     */
    fun clearOrder(orderId: Int, version: Int = -1, cb: (OrderDetail?, String?) -> Unit) =
        post("clearOrder", mapOf("orderid" to orderId, "version" to version), OrderDetail::class.java, cb)

    /**
     * Shares its parameter shape with holdOrder; only the method name in the URL differs.
     */
    fun submitOrder(orderId: Int, remark: String, version: Int = -1, cb: (OrderDetail?, String?) -> Unit) =
        post("submitOrder", mapOf("orderid" to orderId, "remark" to remark, "version" to version), OrderDetail::class.java, cb)

    /**
     * remark is required here and is always sent.
     */
    fun holdOrder(orderId: Int, remark: String, version: Int = -1, cb: (OrderDetail?, String?) -> Unit) =
        post("holdOrder", mapOf("orderid" to orderId, "remark" to remark, "version" to version), OrderDetail::class.java, cb)

    /**
     * Sends only the order id and version, and expects an OrderDetail back.
     */
    fun needPay(orderId: Int, version: Int = -1, cb: (OrderDetail?, String?) -> Unit) =
        post("needPay", mapOf("orderid" to orderId, "version" to version), OrderDetail::class.java, cb)

    /** pays: [{method, amount, ...}] */
    fun payOrder(orderId: Int, pays: List<Map<String, Any>>, received: Any, discount: Double,
                 version: Int = -1, cb: (PayResult?, String?) -> Unit) =
        post("payOrder", mapOf("orderid" to orderId, "pays" to pays, "received" to received, "discount" to discount, "version" to version), PayResult::class.java, cb)

    /** 会员余额支付：以 balance 方式单笔提交 payOrder。 */
    fun memberPay(orderId: Int, phone: String, amount: Double, version: Int = -1,
                  cb: (PayResult?, String?) -> Unit) =
        payOrder(orderId,
            listOf(mapOf("method" to "balance", "amount" to amount, "member_phone" to phone)),
            amount, 0.0, version, cb)

    /** 快买开单。 */
    fun fastOpen(cb: (OrderDetail?, String?) -> Unit) =
        post("fastOpen", emptyMap<String, Any>(), OrderDetail::class.java, cb)

    /**
     * 快买：items 与 pays 一次提交。pays 同 payOrder。
     */
    fun fastBuy(items: List<Map<String, Any>>, pays: List<Map<String, Any>>, received: Any,
                cb: (FastPayResult?, String?) -> Unit) =
        post("fastBuy", mapOf("items" to items, "pays" to pays, "received" to received),
            FastPayResult::class.java, cb)

    /** 支付方式列表。 */
    fun payWayList(cb: (PayWayData?, String?) -> Unit) =
        post("payWayList", emptyMap<String, Any>(), PayWayData::class.java, cb)

    // ---------------- 订单列表 / 作废 / 菜品 / 规格 ----------------
    /** 订单列表。 */
    fun getOrderList(status: String, keyword: String, page: Int, size: Int,
                     cb: (OrderListData?, String?) -> Unit) =
        post("getOrderList", mapOf("status" to status, "keyword" to keyword, "page" to page, "size" to size), OrderListData::class.java, cb)

    /** 作废订单。 */
    fun cancelOrder(orderId: Int, reason: String, version: Int = -1, cb: (JsonObject?, String?) -> Unit) =
        post("cancelOrder", mapOf("orderid" to orderId, "reason" to reason, "version" to version), JsonObject::class.java, cb)

    /** 菜品列表。 */
    fun getDishList(classId: Int, status: String, keyword: String, page: Int, size: Int,
                    cb: (DishListData?, String?) -> Unit) =
        post("getDishList", mapOf("class_id" to classId, "status" to status, "keyword" to keyword, "page" to page, "size" to size), DishListData::class.java, cb)

    /** 保存菜品。 */
    fun saveDish(id: Int, name: String, classId: Int, price: Any, brief: String, status: String,
                 cb: (DishSaved?, String?) -> Unit) =
        post("saveDish", mapOf("id" to id, "name" to name, "class_id" to classId, "price" to price, "brief" to brief, "status" to status), DishSaved::class.java, cb)

    /** 商品规格。 */
    fun getSpecs(productId: Int, cb: (SpecData?, String?) -> Unit) =
        post("getSpecs", mapOf("productid" to productId), SpecData::class.java, cb)

    /** 保存商品规格。 */
    fun saveSpecs(productId: Int, groups: List<Map<String, Any>>, cb: (JsonObject?, String?) -> Unit) =
        post("saveSpecs", mapOf("productid" to productId, "groups" to groups), JsonObject::class.java, cb)

    /** 设置菜品状态。 */
    fun setDishStatus(id: Int, status: String, cb: (JsonObject?, String?) -> Unit) =
        post("setDishStatus", mapOf("id" to id, "status" to status), JsonObject::class.java, cb)

    /** 提交退菜申请，回调 applyId（缺失为 0）。 */
    fun applyReturn(itemId: Int, quantity: Int, reason: String, cb: (Int, String?) -> Unit) =
        post("applyReturn", mapOf("itemid" to itemId, "quantity" to quantity, "reason" to reason), ApplyIdResult::class.java) {
            // On failure, or when the server gives no applyId, the callback gets 0. Callers must
            // check m to tell these cases apart.
            d, m -> cb(d?.applyId ?: 0, m)
        }

    /** 退菜申请列表（第 1 页），无数据时回调空列表。 */
    fun returnApplyList(status: String, cb: (List<ReturnApply>, String?) -> Unit) =
        post("returnApplyList", mapOf("status" to status, "page" to 1), ReturnApplyList::class.java) {
            // On failure the list is empty rather than null, so callers must check m to tell an
            // error from an empty page.
            d, m -> cb(d?.list ?: emptyList(), m)
        }

    /** 审批退菜：pass=true 通过 / false 拒绝，回调额外带出协议 code。 */
    fun auditReturn(applyId: Int, pass: Boolean, note: String, pwd: String,
                    cb: (ReturnApply?, OrderDetail?, String?, Int?) -> Unit) =
        postCode("auditReturn", mapOf("applyid" to applyId, "pass" to if (pass) 1 else 0, "note" to note, "pwd" to pwd), AuditResult::class.java) {
            // c always comes from postCode as an Int, which is -1 on exceptions or a missing code,
            // even though the callback declares it nullable.
            d, m, c -> cb(d?.apply, d?.order, m, c)
        }

    // ---------------- 退款 ----------------
    /** 订单退款；amount 为 null 时退全部剩余（null 不上送）。 */
    fun refundOrder(orderId: Int, amount: Double?, reason: String, cb: (RefundResult?, String?) -> Unit) =
        post("refundOrder", mapOf("orderid" to orderId, "amount" to amount, "reason" to reason), RefundResult::class.java, cb)

    /** 退款记录。 */
    fun getRefundList(orderId: Int, cb: (RefundListData?, String?) -> Unit) =
        post("getRefundList", mapOf("orderid" to orderId), RefundListData::class.java, cb)

    // ---------------- 扫码支付 ----------------
    /** 扫码支付：单笔 pays 走 payOrder。 */
    fun scanPay(orderId: Int, method: String, authCode: String, amount: Double, version: Int = -1,
                cb: (PayResult?, String?) -> Unit) =
        payOrder(orderId, listOf(mapOf("method" to method, "amount" to amount, "auth_code" to authCode)), amount, 0.0, version, cb)

    /** 组合支付：多笔 pays 一次 payOrder 提交。 */
    fun scanPayMix(orderId: Int, pays: List<Map<String, Any>>, version: Int = -1,
                   cb: (PayResult?, String?) -> Unit) =
        post("payOrder", mapOf("orderid" to orderId, "pays" to pays, "received" to "", "discount" to 0.0, "version" to version),
            PayResult::class.java, cb)

    // ---------------- 汇总统计 ----------------
    /** 营业汇总：按 start/end 区间统计，allTime 原样提交。 */
    fun getStatReport(start: String, end: String, allTime: Int, cb: (StatReport?, String?) -> Unit) =
        post("getStatReport", mapOf("start" to start, "end" to end, "all_time" to allTime), StatReport::class.java, cb)

    /** 今日统计。 */
    fun getStats(cb: (TodayStat?, String?) -> Unit) =
        post("getStats", emptyMap<String, Any>(), TodayStat::class.java, cb)

    // ---------------- 会员 ----------------
    /** 手机号查会员，回调 member（可能为 null）。 */
    fun getMemberByPhone(phone: String, cb: (MemberInfo?, String?) -> Unit) =
        post("getMember", mapOf("phone" to phone), MemberWrap::class.java) { d, m -> cb(d?.member, m) }

    // ---- 会员中心 ----
    /** 会员校验：11 位 + 1[3-9] 开头。返回错误文案，null=合法。 */
    fun validatePhone(raw: String): String? {
        // Runs locally with no network call. Surrounding spaces are trimmed before any check, so "
        // 13812345678 " passes.
        val p = raw.trim()
        // The checks run in order and return the first problem found, so each input gets exactly
        // one message.
        if (p.isEmpty()) return "请输入会员手机号"
        // Digits are tested before length, so "138-1234" reports the digit rule, not its length.
        if (!p.all { it.isDigit() }) return "手机号只能包含数字"
        // The message reports the actual length; for example "1381234567" gives "当前 10 位".
        if (p.length != 11) return "手机号应为 11 位，当前 ${p.length} 位"
        // Even with 11 digits, the second digit must be 3 to 9. "12345678901" fails here.
        if (!Regex("^1[3-9]\\d{9}$").matches(p)) return "手机号格式不正确，请检查"
        // A null return means the number passed every check.
        return null
    }

    /** 会员列表。 */
    fun memberList(keyword: String, page: Int = 1, size: Int = 20, cb: (MemberListData?, String?) -> Unit) =
        post("getMemberList", mapOf("keyword" to keyword, "page" to page, "size" to size), MemberListData::class.java, cb)

    /** 保存会员，回调会员信息。 */
    fun saveMember(phone: String, name: String, sex: String, birthday: String, money: Double, cb: (MemberInfo?, String?) -> Unit) =
        post("saveMember", mapOf("phone" to phone, "name" to name, "sex" to sex, "birthday" to birthday, "money" to money),
            MemberWrap::class.java) { d, m -> cb(d?.member, m) }

    /** 会员充值。 */
    fun rechargeMember(userid: Int, money: Double, channel: String, cb: (MemberRechargeResult?, String?) -> Unit) =
        post("rechargeMember", mapOf("userid" to userid, "money" to money, "channel" to channel),
            MemberRechargeResult::class.java, cb)

    /** 会员明细记录。 */
    fun memberDetail(userid: Int, page: Int = 1, size: Int = 20, cb: (MemberDetailData?, String?) -> Unit) =
        post("getMemberDetail", mapOf("userid" to userid, "page" to page, "size" to size), MemberDetailData::class.java, cb)

    /** 充值渠道。 */
    val rechargeChannels: List<String> = listOf("现金", "微信", "支付宝", "刷卡", "其他")

    // ---- 营业时段 ----
    fun scheduleList(cb: (ScheduleListData?, String?) -> Unit) =
        post("scheduleList", emptyMap<String, Any>(), ScheduleListData::class.java, cb)

    /**
     * Kotlin parameter names are mapped to the server's keys here: start goes out as start_time,
     * end as end_time and crossDay as cross_day.
     */
    fun saveSchedule(id: Int, name: String, start: String, end: String, crossDay: Int, weeks: String,
                     status: Int, isDefault: Int, sort: Int, cb: (ScheduleSaved?, String?) -> Unit) =
        post("saveSchedule", mapOf("id" to id, "name" to name, "start_time" to start, "end_time" to end,
            "cross_day" to crossDay, "weeks" to weeks, "status" to status, "is_default" to isDefault,
            "sort" to sort), ScheduleSaved::class.java, cb)

    /**
     * Sends only the id; the callback receives the raw data object.
     */
    fun delSchedule(id: Int, cb: (JsonObject?, String?) -> Unit) =
        post("delSchedule", mapOf("id" to id), JsonObject::class.java, cb)

    // ---- 打印机 ----
    fun printerList(cb: (PrinterListData?, String?) -> Unit) =
        post("printerList", emptyMap<String, Any>(), PrinterListData::class.java, cb)

    /**
     * Gson serialises the whole PrinterRow into a nested object under the "printer" key.
     */
    fun printerSave(p: PrinterRow, cb: (PrinterSaved?, String?) -> Unit) =
        post("printerSave", mapOf("printer" to p), PrinterSaved::class.java, cb)

    /**
     * Unlike the other delete calls, the printer id is a String.
     */
    fun printerDelete(id: String, cb: (JsonObject?, String?) -> Unit) =
        post("printerDelete", mapOf("id" to id), JsonObject::class.java, cb)

    /**
     * The list becomes a JSON array of serialised PrinterRow objects under "list".
     */
    fun printerSync(list: List<PrinterRow>, cb: (PrinterSynced?, String?) -> Unit) =
        post("printerSync", mapOf("list" to list), PrinterSynced::class.java, cb)
}
