/*
 * Shows a filterable, paged list of dishes and lets the user edit dishes, edit their specs, take
 * them off sale or mark them sold out. The filter state (classId, status, keyword, page) lives in
 * the fragment. Every filter change resets page to 1 and calls load(), which asks Api for one page
 * and passes the result to render(). render() updates the category label, the summary line, the
 * adapter rows and the pager buttons. Row buttons in DishAdapter call back into the fragment, and
 * each successful dialog or status change ends with another load().
 */
package com.elleto.dcpos.ui

import android.app.AlertDialog
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elleto.dcpos.R
import com.elleto.dcpos.api.Api
import com.elleto.dcpos.api.ClassItem
import com.elleto.dcpos.api.DishListData
import com.elleto.dcpos.api.DishRow

/**
 * 菜品管理。
 * 分类下拉 + 状态 tabs（全部/在售/已下架/已估清）+ 关键词 + 分页 + 列表项 + 新建/编辑。
 * status: on=在售 / soldout=已估清（商家手动今日售完，可一键恢复） / off=已下架 / all=不限。
 */
class DishesFragment : BaseFragment() {

    /**
     * 0 means no category filter; pickCategory and render both treat 0 as "all categories".
     */
    private var classId = 0
    private var status = "all"   // all=全部（默认）/ on=在售 / soldout=已估清 / off=已下架
    private var keyword = ""
    private var page = 1
    private val pageSize = 10
    /**
     * Kept at least 1 by render; it decides whether the summary line shows the page position.
     */
    private var pages = 1
    /**
     * Filled only from the latest list response, so it is empty until the first load succeeds; the
     * picker, the edit dialog and the "new dish" check all read it.
     */
    private var classes: List<ClassItem> = emptyList()

    /**
     * Assigned in onViewCreated before the first load(), because load() reads adapter.itemCount.
     */
    private lateinit var adapter: DishAdapter
    private var tvEmpty: TextView? = null
    private var layPager: LinearLayout? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_dishes, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupChrome("dishes")
        tvEmpty = view.findViewById(R.id.tvEmpty)
        layPager = view.findViewById(R.id.layPager)
        val rv = view.findViewById<RecyclerView>(R.id.rvDishes).also {
            it.layoutManager = LinearLayoutManager(context)
        }
        adapter = DishAdapter(
            onEdit = { d -> openEdit(d) },
            onSpec = { d -> openSpec(d) },
            onToggle = { d -> toggleStatus(d) },
            onSoldOut = { d -> toggleSoldOut(d) }
        ).also { rv.adapter = it }

        view.findViewById<TextView>(R.id.tvCatSelect).setOnClickListener { pickCategory() }

        // 状态 tabs
        view.findViewById<TextView>(R.id.tabAll).setOnClickListener { setStatus("all") }
        view.findViewById<TextView>(R.id.tabOn).setOnClickListener { setStatus("on") }
        view.findViewById<TextView>(R.id.tabOff).setOnClickListener { setStatus("off") }
        view.findViewById<TextView>(R.id.tabSoldout).setOnClickListener { setStatus("soldout") }

        // 搜索：键盘回车 + 按钮
        val et = view.findViewById<EditText>(R.id.etKeyword)
        // Returning true consumes the editor action; like the search button, it resets to page 1
        // so a new keyword never starts on a stale page.
        et.setOnEditorActionListener { _, _, _ -> keyword = et.text.toString().trim(); page = 1; load(); true }
        view.findViewById<TextView>(R.id.btnSearch).setOnClickListener { keyword = et.text.toString().trim(); page = 1; load() }
        // 刷新：清空关键词并回到第一页
        view.findViewById<TextView>(R.id.btnRefresh).setOnClickListener {
            keyword = ""; et.setText(""); page = 1; load()
        }

        view.findViewById<TextView>(R.id.btnAdd).setOnClickListener { openEdit(null) }
        // Runs before load() so the default "all" tab is highlighted before any data arrives.
        updateStatusUI()
        load()
    }

    /**
     * Reloads with the current filters, page included, each time the container resumes.
     */
    override fun onContainerResume() { load() }

    private fun setStatus(s: String) { status = s; page = 1; updateStatusUI(); load() }

    /** 同步状态 tabs 的高亮样式（当前选中＝填充底 + 白字加粗）。 */
    private fun updateStatusUI() {
        paintPill(view?.findViewById(R.id.tabAll), status == "all")
        paintPill(view?.findViewById(R.id.tabOn), status == "on")
        paintPill(view?.findViewById(R.id.tabOff), status == "off")
        paintPill(view?.findViewById(R.id.tabSoldout), status == "soldout")
    }

    private fun paintPill(v: TextView?, on: Boolean) {
        v ?: return
        v.setBackgroundResource(if (on) R.drawable.bg_filter_pill_on else R.drawable.bg_filter_pill)
        // Unselected tabs get a grey text colour in place of white.
        v.setTextColor(if (on) Color.WHITE else (0xFF4B5563).toInt())
        v.setTypeface(null, if (on) Typeface.BOLD else Typeface.NORMAL)
    }

    /** 分类选择弹窗（带各类计数）。 */
    private fun pickCategory() {
        val labels = ArrayList<CharSequence>()
        labels.add("全部类别")
        classes.forEach { labels.add("${it.className}（${it.count}）") }
        // Row 0 is "all", so category rows are shifted by one; for example, a classId matching
        // classes[2] checks row 3. An id not in the list gives indexOfFirst -1, plus one is 0, so
        // "all" is checked.
        val checked = if (classId != 0) classes.indexOfFirst { it.classId == classId } + 1 else 0
        AlertDialog.Builder(requireContext()).setTitle("选择分类")
            .setSingleChoiceItems(labels.toTypedArray(), checked) { di, which ->
                classId = if (which == 0) 0 else classes[which - 1].classId
                view?.findViewById<TextView>(R.id.tvCatSelect)?.text =
                    if (which == 0) "全部类别" else classes[which - 1].className
                page = 1; load(); di.dismiss()
            }
            .setNegativeButton("取消", null).show()
    }

    fun load() {
        // The loading text shows only when no rows exist yet, so a reload keeps the old rows
        // visible until new data arrives.
        if (adapter.itemCount == 0) showEmptyText("加载中…")
        Api.getDishList(classId, status, keyword, page, pageSize) { res, err ->
            if (!isAdded) return@getDishList   // 页面已移除时丢弃异步结果
            // On error the previous rows stay; only the empty-state text reports the failure.
            if (err != null) { showEmptyText("加载失败：$err"); return@getDishList }
            // A callback with neither data nor error leaves the screen unchanged.
            res ?: return@getDishList
            render(res)
        }
    }

    private fun render(d: DishListData) {
        // Replaced on every response so the picker counts match the latest server data.
        classes = d.classes
        // 同步分类按钮的显示文字
        view?.findViewById<TextView>(R.id.tvCatSelect)?.let { v ->
            v.text = classes.firstOrNull { it.classId == classId }?.className ?: "全部类别"
        }
        // A server value below 1 is treated as a single page, which hides the pager.
        pages = if (d.pages < 1) 1 else d.pages
        // The page number comes from the response, so whatever page the server returned wins over
        // the one requested.
        page = d.page
        adapter.setData(d.list)

        // 底部统计条：共 N 条 · 在售/已估清/已下架
        val s = d.stat
        val summary = "共 ${d.total} 条 · 在售 ${s.on} · 已估清 ${s.soldout} · 已下架 ${s.off}"
        // Example: total 23, pages 3, page 2 gives the summary followed by "· 第 2 / 3 页"; with one
        // page only the summary shows.
        view?.findViewById<TextView>(R.id.tvPage)?.text =
            if (pages > 1) "$summary · 第 $page / $pages 页" else summary
        if (d.list.isEmpty()) showEmptyText("暂无符合条件的菜品")
        else tvEmpty?.visibility = View.GONE

        renderPager(pages)
    }

    private fun showEmptyText(text: String) {
        tvEmpty?.text = text
        tvEmpty?.visibility = View.VISIBLE
    }

    /** 分页控件：上一页｜页码窗口（带省略号）｜下一页。≤1 页不显示。当前页高亮。 */
    private fun renderPager(total: Int) {
        val lay = layPager ?: return
        // The pager is rebuilt from scratch on every render, so the old buttons and their click
        // handlers are dropped.
        lay.removeAllViews()
        if (total <= 1) return
        // "Previous" is disabled on page 1; a click changes page and reloads, and render then
        // resets page from the response.
        addPageBtn(lay, "上一页", false, page > 1, false) { page--; load() }
        pageWindow(total).forEach { v ->
            if (v == -1) {
                addPageBtn(lay, "…", false, false, true, null)
            } else {
                addPageBtn(lay, v.toString(), v == page, true, false) { page = v; load() }
            }
        }
        addPageBtn(lay, "下一页", false, page < total, false) { page++; load() }
    }

    /** 页码窗口：总页≤7 全显；否则 1 … cur±2 … total。-1 表示省略号。 */
    private fun pageWindow(total: Int): List<Int> {
        // Up to 7 pages are all listed. Beyond that the window always holds 1, five middle numbers
        // and the last page. Example: total 20, page 10 gives 1, -1, 8..12, -1, 20.
        if (total <= 7) return (1..total).toList()
        val out = mutableListOf<Int>()
        out.add(1)
        var l = page - 2; var r = page + 2
        // Near the start the window pins to 2..6. Example: total 20, page 2 gives 1, 2..6, -1, 20.
        if (l <= 2) { l = 2; r = 6 }
        // Near the end the window pins to total-5..total-1. Example: total 20, page 19 gives 1,
        // -1, 15..19, 20.
        if (r >= total - 1) { r = total - 1; l = total - 5 }
        // An ellipsis is added only when pages are skipped between 1 and the window.
        if (l > 2) out.add(-1)
        var i = l
        while (i <= r) { out.add(i); i++ }
        // The same rule applies to the gap between the window and the last page.
        if (r < total - 1) out.add(-1)
        out.add(total)
        return out
    }

    private fun addPageBtn(lay: LinearLayout, label: String, active: Boolean, clickable: Boolean, isEllipsis: Boolean, onClick: (() -> Unit)?) {
        val tv = TextView(requireContext())
        val lp = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, dp(38))
        // A start margin goes on every button except the first, so spacing appears only between
        // buttons.
        if (lay.childCount > 0) lp.marginStart = dp(8)
        tv.layoutParams = lp
        tv.minWidth = dp(38)
        tv.gravity = Gravity.CENTER
        tv.setPadding(dp(10), 0, dp(10), 0)
        tv.textSize = 13f; tv.text = label
        tv.background = resources.getDrawable(if (active) R.drawable.bg_page_btn_on else R.drawable.bg_page_btn, null)
        // The active page is white; non-clickable buttons (ellipsis, or previous/next at the ends)
        // are grey; the rest use the normal text colour.
        tv.setTextColor(if (active) Color.WHITE else if (!clickable) (0xFF6b7280).toInt() else (0xFF4B5563).toInt())
        if (active) tv.setTypeface(null, Typeface.BOLD)
        // Buttons that are not clickable, ellipses, and buttons with no handler are disabled
        // rather than given a listener.
        if (clickable && !isEllipsis && onClick != null) tv.setOnClickListener { onClick() } else tv.isEnabled = false
        lay.addView(tv)
    }

    private fun openEdit(dish: DishRow?) {
        if (!isAdded) return
        // Only creating a new dish needs a category list; editing an existing dish goes ahead even
        // when classes is empty.
        if (dish == null && classes.isEmpty()) { toast("暂无菜品分类，请先在「餐厅管理 → 菜品分类」里添加"); return }
        // The dialog passes back a message, which is shown as a toast before the list reloads.
        DishEditDialog(requireContext(), classes, dish) { msg -> toast(msg); load() }.show()
    }

    private fun openSpec(d: DishRow) {
        if (!isAdded) return
        SpecEditDialog(requireContext(), d.id, d.name) { msg -> toast(msg); load() }.show()
    }

    private fun toggleStatus(d: DishRow) {
        // Any status other than "off", "soldout" included, switches to "off"; only "off" switches
        // back to "on".
        val next = if (d.status == "off") "on" else "off"
        val word = if (next == "on") "上架" else "下架"
        val msg = if (next == "off") "「${d.name}」将从点单台移除，确定下架吗？" else "确定重新上架「${d.name}」吗？"
        confirm(msg) {
            Api.setDishStatus(d.id, next) { _, err ->
                if (!isAdded) return@setDishStatus
                if (err != null) { toast(err); return@setDishStatus }
                toast("已${word}「${d.name}」"); load()
            }
        }
    }

    /**
     * 一键估清：已估清的菜直接恢复在售；否则确认后置为 soldout（点单台置灰不可点）。
     */
    private fun toggleSoldOut(d: DishRow) {
        // Restoring a sold-out dish runs at once with no confirmation; marking a dish sold out
        // asks first.
        if (d.status == "soldout") {
            // 已估清 → 恢复在售，置回 on
            Api.setDishStatus(d.id, "on") { _, err ->
                if (!isAdded) return@setDishStatus
                if (err != null) { toast(err); return@setDishStatus }
                toast("已恢复「${d.name}」"); load()
            }
        } else {
            confirm("确认「${d.name}」今日已售完？\n估清后点单台仍会展示该菜，但置灰不可点，明天自动恢复。") {
                Api.setDishStatus(d.id, "soldout") { _, err ->
                    if (!isAdded) return@setDishStatus
                    if (err != null) { toast(err); return@setDishStatus }
                    toast("已估清「${d.name}」"); load()
                }
            }
        }
    }

    /**
     * 菜品列表项：占位缩略图、状态徽章、名称/简介/分类/价格/今日销量与操作按钮。
     * 已下架时文字置灰、缩略图 alpha 0.6。
     */
    private class DishAdapter(
        private val onEdit: (DishRow) -> Unit,
        private val onSpec: (DishRow) -> Unit,
        private val onToggle: (DishRow) -> Unit,
        private val onSoldOut: (DishRow) -> Unit
    ) : RecyclerView.Adapter<DishAdapter.VH>() {

        /**
         * The whole list is replaced on each setData; rows are never patched one by one.
         */
        private var list: List<DishRow> = emptyList()

        companion object {
            private const val STRONG = 0xFF111827.toInt()      // 名称
            private const val SUB = 0xFF4B5563.toInt()        // 分类/销量
            private const val HINT = 0xFF6B7280.toInt()       // 简介/置灰
            private const val MAIN = 0xFF1F2937.toInt()       // 价格
            private const val PRIMARY = 0xFFF97316.toInt()    // 上架/估清/规格 等强调
            private const val GREEN = 0xFF16A34A.toInt()      // 在售徽章
            private const val RED = 0xFFE11D48.toInt()        // 下架
            private const val PRIMARY_DEEP = 0xFFEA580C.toInt() // 已估清徽章
        }

        /**
         * notifyDataSetChanged rebinds every visible row, so there is no row animation or diffing.
         */
        fun setData(d: List<DishRow>) { list = d; notifyDataSetChanged() }
        override fun getItemCount() = list.size

        override fun onCreateViewHolder(parent: ViewGroup, vt: Int): VH =
            VH(LayoutInflater.from(parent.context).inflate(R.layout.item_dish, parent, false))

        override fun onBindViewHolder(h: VH, p: Int) {
            val d = list[p]
            // Only "off" greys out the row; a "soldout" row keeps normal colours and differs only
            // in its badge and sold-out button.
            val off = d.status == "off"
            h.tvName.text = d.name
            // An empty brief shows a dash so the row height and layout stay the same.
            h.tvBrief.text = if (d.brief.isEmpty()) "—" else d.brief
            h.tvClass.text = d.className
            // Always two decimals; for example, 12.5 shows as "¥12.50".
            h.tvPrice.text = "¥" + "%.2f".format(d.price)
            h.tvSold.text = "${d.soldToday} 份"
            h.tvSold.setTextColor(if (off) HINT else SUB)
            // 不加载图片，只显示占位图
            h.ivPic.visibility = View.GONE
            // The placeholder is the only thumbnail shown; ivPic stays hidden on every bind.
            h.ivThumbPh.visibility = View.VISIBLE

            // 状态徽章三色
            when (d.status) {
                "off" -> { h.tvStatus.text = "已下架"; h.tvStatus.setBackgroundResource(R.drawable.bg_badge_off); h.tvStatus.setTextColor(HINT) }
                "soldout" -> { h.tvStatus.text = "已估清"; h.tvStatus.setBackgroundResource(R.drawable.bg_badge_soldout); h.tvStatus.setTextColor(PRIMARY_DEEP) }
                else -> { h.tvStatus.text = "在售"; h.tvStatus.setBackgroundResource(R.drawable.bg_badge_on); h.tvStatus.setTextColor(GREEN) }
            }
            // Colours and alpha are set on every bind, because recycled holders keep the styling
            // of the row they showed before.
            h.tvName.setTextColor(if (off) HINT else STRONG)
            h.tvBrief.setTextColor(HINT)
            h.tvClass.setTextColor(if (off) HINT else SUB)
            h.tvPrice.setTextColor(if (off) HINT else MAIN)
            h.ivThumbPh.alpha = if (off) 0.6f else 1f

            // 上下架按钮：已下架=上架（强调）｜其他=下架（红）
            if (off) {
                h.btnToggle.text = "上架"; h.btnToggle.setTextColor(PRIMARY)
            } else {
                h.btnToggle.text = "下架"; h.btnToggle.setTextColor(RED)
            }
            // 一键估清（已估清时变为「取消估清」）
            if (d.status == "soldout") { h.btnSoldOut.text = "取消估清"; h.btnSoldOut.setTextColor(SUB) }
            else { h.btnSoldOut.text = "估清"; h.btnSoldOut.setTextColor(PRIMARY) }
            // 规格入口：带规格组数
            h.btnSpec.text = if (d.specGroups > 0) "规格·${d.specGroups}" else "规格"
            // The spec button turns grey only for "off" dishes, but it stays clickable.
            h.btnSpec.setTextColor(if (off) HINT else PRIMARY)

            // Listeners are set again on every bind so each one captures the row currently bound,
            // not the row a recycled holder last showed.
            h.btnSpec.setOnClickListener { onSpec(d) }
            h.btnEdit.setOnClickListener { onEdit(d) }
            h.btnToggle.setOnClickListener { onToggle(d) }
            h.btnSoldOut.setOnClickListener { onSoldOut(d) }
        }

        /**
         * Looks up each child view once per holder, so binding does no findViewById calls.
         */
        class VH(v: View) : RecyclerView.ViewHolder(v) {
            val ivPic = v.findViewById<ImageView>(R.id.ivPic)
            val ivThumbPh = v.findViewById<ImageView>(R.id.ivThumbPh)
            val tvName = v.findViewById<TextView>(R.id.tvName)
            val tvBrief = v.findViewById<TextView>(R.id.tvBrief)
            val tvClass = v.findViewById<TextView>(R.id.tvClass)
            val tvPrice = v.findViewById<TextView>(R.id.tvPrice)
            val tvStatus = v.findViewById<TextView>(R.id.tvStatus)
            val tvSold = v.findViewById<TextView>(R.id.tvSold)
            val btnEdit = v.findViewById<TextView>(R.id.btnEdit)
            val btnSpec = v.findViewById<TextView>(R.id.btnSpec)
            val btnToggle = v.findViewById<TextView>(R.id.btnToggle)
            val btnSoldOut = v.findViewById<TextView>(R.id.btnSoldOut)
        }
    }
}
