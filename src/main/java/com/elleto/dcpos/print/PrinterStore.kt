/*
 * Keeps the shop's printer list as JSON in Prefs and mirrors server changes into it. list()
 * reparses only when the stored string differs from the last one parsed, and every write goes
 * through persist(), so the next read sees it. refresh() may upload the local list once before
 * fetch() replaces it with server rows mapped by fromRow(), which keeps each printer's local
 * encoding. save() and remove() touch the local copy only after the server call succeeds.
 */
package com.elleto.dcpos.print

import com.elleto.dcpos.Prefs
import com.elleto.dcpos.api.Api
import com.elleto.dcpos.api.PrinterRow
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * 本店打印机列表。本机存一份在 Prefs.printersJson，与后台 printerList / printerSave / printerDelete 同步；
 * 仅存在本机的旧列表在第一次 refresh 时经 printerSync 上传一次（Prefs.printerMigrated）。
 *
 * - 读（list / available）只读本机副本，任何线程可调，不走网络
 * - 写（refresh / save / remove）先问后台，成功后才改本机副本；回调在主线程（Api 的回调线程）
 * - 后台的行没有 encoding，按 id 沿用本机那份的编码
 */
object PrinterStore {

    private val gson = Gson()
    private val listType = object : TypeToken<List<Printer>>() {}.type
    private val lock = Any()

    /** 上次解析的 JSON 与结果；JSON 没变就不重复解析 */
    private var parsedJson: String? = null
    private var parsed: List<Printer> = emptyList()

    /** 本机保存的全部打印机（含停用的），按保存顺序。 */
    fun list(): List<Printer> = synchronized(lock) {
        val json = Prefs.printersJson
        if (json != parsedJson) {
            // A null or unparseable value yields an empty list; elements are read as nullable and
            // nulls are dropped, so an array holding null entries still loads.
            parsed = try {
                (gson.fromJson<List<Printer?>>(json, listType) ?: emptyList()).filterNotNull()
            } catch (e: Exception) {
                emptyList()
            }
            parsedJson = json
        }
        parsed
    }

    /** 某用途下可用（启用）的打印机，默认机排在最前。 */
    fun available(usage: String): List<Printer> =
        list().filter { it.enabled && it.usage == usage }.sortedByDescending { it.isDefault }

    /**
     * 从后台拉取列表替换本机副本。尚未迁移且本机有打印机时，先 printerSync 上传一次；
     * 上传失败则保留本机列表不拉取（避免被后台的空列表覆盖）。
     * cb(当前列表, 错误信息或 null)，失败时列表为本机原有副本。
     */
    fun refresh(cb: ((List<Printer>, String?) -> Unit)? = null) {
        val local = list()
        // An empty local list has nothing to upload, so it goes straight to fetch without setting
        // the migrated flag here.
        if (!Prefs.printerMigrated && local.isNotEmpty()) {
            Api.printerSync(local.map { it.toRow() }) { _, err ->
                if (err != null) {
                    cb?.invoke(list(), err)
                } else {
                    Prefs.printerMigrated = true
                    fetch(cb)
                }
            }
        } else {
            fetch(cb)
        }
    }

    private fun fetch(cb: ((List<Printer>, String?) -> Unit)?) {
        Api.printerList { data, err ->
            if (err != null || data == null) {
                cb?.invoke(list(), err ?: "获取打印机列表失败")
                return@printerList
            }
            // 后台已有列表即视为无需再迁移（本机为空时不必上传）
            Prefs.printerMigrated = true
            val local = list()
            val next = data.list.map { row -> fromRow(row, local) }
            persist(next)
            cb?.invoke(next, null)
        }
    }

    /**
     * 保存（新增或修改）一台打印机：后台成功后按后台 id 写入本机副本。
     * cb(保存后的打印机, null) 或 (null, 错误信息)。
     */
    fun save(p: Printer, cb: (Printer?, String?) -> Unit) {
        Api.printerSave(p.toRow()) { data, err ->
            if (err != null) {
                cb(null, err)
                return@printerSave
            }
            // A missing or non-positive id in the response keeps the printer's own id, so the
            // local entry is still updated.
            val newId = data?.id?.takeIf { it > 0 }?.toString() ?: p.id
            val saved = p.copy(id = newId)
            synchronized(lock) {
                val cur = list().toMutableList()
                // Matching either the old or the new id replaces a printer that just received its
                // server id instead of adding a second copy; an empty id never matches, so such a
                // printer is appended.
                val i = cur.indexOfFirst { it.id.isNotEmpty() && (it.id == p.id || it.id == newId) }
                if (i >= 0) cur[i] = saved else cur.add(saved)
                persist(cur)
            }
            cb(saved, null)
        }
    }

    /**
     * 删除一台打印机。id 不是后台 id（从未上传过的本机项）时只删本机副本。
     * cb(null) 成功，否则 cb(错误信息)。
     */
    fun remove(id: String, cb: (String?) -> Unit) {
        // Ids that do not parse to a positive integer, such as 0 or abc, are dropped locally with
        // no network call.
        if ((id.toIntOrNull() ?: 0) <= 0) {
            dropLocal(id)
            cb(null)
            return
        }
        Api.printerDelete(id) { _, err ->
            if (err == null) dropLocal(id)
            cb(err)
        }
    }

    private fun dropLocal(id: String) = synchronized(lock) {
        persist(list().filter { it.id != id })
    }

    private fun persist(items: List<Printer>) = synchronized(lock) {
        Prefs.printersJson = gson.toJson(items)
    }

    /** 后台行 → 本机打印机；encoding 沿用本机同 id（或同连接同地址同名）的那台 */
    private fun fromRow(r: PrinterRow, local: List<Printer>): Printer {
        val id = r.id.toString()
        // The second match covers a local printer whose id differs from the server's; if neither
        // matches, the encoding defaults to utf8.
        val old = local.firstOrNull { it.id == id }
            ?: local.firstOrNull { it.conn == r.conn && it.address == r.address && it.name == r.name }
        return Printer(
            id = id, name = r.name, usage = r.usage, conn = r.conn, address = r.address,
            port = r.port, paper = r.paper, copies = r.copies, encoding = old?.encoding ?: "utf8",
            autoPrint = r.autoPrint, classes = r.classes, dishes = r.dishes,
            enabled = r.enabled, isDefault = r.isDefault
        )
    }
}
