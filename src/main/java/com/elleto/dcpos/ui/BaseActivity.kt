/*
 * Rescales the display configuration so every screen lays out on a 1920x1080 dp canvas, binds the
 * shared top bar and the five-tab bottom navigation onto a given content root, and supplies
 * dialog, loading-overlay and toast helpers to subclasses. attachBaseContext swaps in the rescaled
 * context before any resources are read. bindChromeOn stores the root in pageRoot through a weak
 * reference and schedules clockTask on a main-looper Handler. clockTask and bindTopTable later
 * reuse that root, and onDestroy cancels the pending clock callback.
 */
package com.elleto.dcpos.ui

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.elleto.dcpos.Prefs
import com.elleto.dcpos.R
import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * 所有页面的基类：
 * - attachBaseContext：按真实屏幕像素，算出“设计坐标系 1920x1080(dp)”的等效屏幕，
 *   改写 densityDpi + fontScale + screenWidthDp/HeightDp，使全部页面按 1920x1080 画布布局。
 */
open class BaseActivity : AppCompatActivity() {

    /**
     * Page keys are compared against the active key in bindNavOn to decide which bottom tab is
     * highlighted.
     */
    companion object {
        const val PAGE_ORDER = "order"
        const val PAGE_PAY = "pay"
        const val PAGE_TABLES = "tables"
        const val PAGE_ORDERS = "orders"
        const val PAGE_DISHES = "dishes"
        const val MODE_TABLE = 1

        /** 设计画布尺寸（dp） */
        const val CANVAS_W_DP = 1920f
        const val CANVAS_H_DP = 1080f
        /** 参考正文字号（sp） */
        private const val REF_BODY_SP = 12f

        /**
         * withDesignDensity divides by DESIGN_W and DESIGN_H, not by the CANVAS values.
         */
        const val DESIGN_W = 1920f
        private val COLOR_PRIMARY = 0xFFEA580C.toInt()
        private val COLOR_SUB = 0xFF4B5563.toInt()

        const val DESIGN_H = 1080f
        /**
         * A 12sp body text should render at no fewer than this many pixels, and MAX_FONT_BOOST
         * caps how much fontScale may grow to reach that.
         */
        private const val MIN_BODY_PX = 11.5f
        private const val MAX_FONT_BOOST = 1.45f

        private val COLOR_WHITE = 0xFFFFFFFF.toInt()

        /**
         * 按设计画布重算显示配置；出错或屏幕尺寸无效时原样返回。
         */
        fun withDesignDensity(base: Context): Context {
            try {
                val dm = base.resources.displayMetrics
                val physW = dm.widthPixels
                val physH = dm.heightPixels
                // Invalid metrics leave the context untouched, which also keeps the divisions
                // below away from zero.
                if (physW <= 0 || physH <= 0) return base

                // 长边对 1920、短边对 1080，取较紧的比例，保证画布全在屏内
                val densScale = minOf(maxOf(physW, physH) / DESIGN_W, minOf(physW, physH) / DESIGN_H)
                if (densScale <= 0f) return base
                // Example: at densScale 0.667, 11.5/(12*0.667) is about 1.44, which stays under
                // the 1.45 cap. At densScale 1 the ratio 0.958 is raised to 1.
                val needScale = (MIN_BODY_PX / (REF_BODY_SP * densScale)).coerceIn(1f, MAX_FONT_BOOST)
                // The user preference multiplies the automatic boost, and the product is clamped
                // to the range 0.85–2.0.
                val fontScale = (needScale * Prefs.fontScale).coerceIn(0.85f, 2.0f)

                // The copy is edited so the base context's configuration object is not changed.
                val config = Configuration(base.resources.configuration)
                // 160 is the baseline dpi, so at 0.667 densityDpi becomes 107 and one dp equals
                // about 0.67 px.
                config.densityDpi = Math.round(160f * densScale)
                config.fontScale = fontScale
                // For 1280x800 this gives 1920 x 1200 dp, so the long side matches the canvas and
                // the short side is at least 1080.
                config.screenWidthDp = Math.round(physW / densScale)
                config.screenHeightDp = Math.round(physH / densScale)
                config.smallestScreenWidthDp =
                    minOf(config.screenWidthDp, config.screenHeightDp)
                return base.createConfigurationContext(config)
            } catch (e: Exception) {
                return base
            }
        }
    }

    override fun attachBaseContext(newBase: Context) {
        // The rescaling must happen here, before onCreate inflates layouts with the context's
        // resources.
        super.attachBaseContext(withDesignDensity(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        // Without this the self-reposting clockTask would keep firing after the activity is gone.
        clock.removeCallbacks(clockTask)
        super.onDestroy()
    }

    /** 绑定顶部/底栏，并标记当前激活的底部 tab */
    protected fun setupChrome(active: String) {
        (this as? ContainerActivity)?.bindChrome(active)
    }

    // 内容区子界面复用的统一版顶部
    fun bindChromeOn(root: View, active: String, onNav: (String) -> Unit) {
        // Each view is optional, and any id the layout lacks is silently skipped.
        root.findViewById<TextView>(R.id.tvTopShop)?.let {
            it.text = Prefs.displayShop
            // 长按顶部门店名退出登录
            it.setOnLongClickListener { askLogout(); true }
        }
        root.findViewById<TextView>(R.id.tvTopShift)?.let {
            it.text = shiftText()
            // 长按顶部时段退出登录
            it.setOnLongClickListener { askLogout(); true }
        }
        root.findViewById<TextView>(R.id.tvTopStaff)?.let {
            // An empty staff name shows a dash instead.
            val who = if (Prefs.staffName.isEmpty()) "—" else Prefs.staffName
            it.text = "收银员：$who"
        }
            root.findViewById<TextView>(R.id.btnSettings)?.setOnClickListener {
            startActivity(Intent(this, SettingsActivity::class.java))
        }
        // 顶部时间，每30秒刷新
        refreshClockOn(root)
        // Removing before posting keeps a single pending clock task when bindChromeOn is called
        // repeatedly. The weak reference stops the Handler from holding the page's views alive.
        clock.removeCallbacks(clockTask)
        pageRoot = WeakReference(root)
        clock.postDelayed(clockTask, 30_000)
        // 模式 2 下隐藏桌台入口与顶部桌台条
        val tableLocked = Prefs.mode == 2
        root.findViewById<View>(R.id.navTables)?.visibility = if (tableLocked) android.view.View.GONE else android.view.View.VISIBLE
        root.findViewById<View>(R.id.dotTopTable)?.visibility = if (tableLocked) android.view.View.GONE else android.view.View.VISIBLE
        root.findViewById<View>(R.id.tvTopTable)?.visibility = if (tableLocked) android.view.View.GONE else android.view.View.VISIBLE
        if (!tableLocked) bindTopTableOn(root)
        // 底部5个导航入口
        bindNavOn(root, R.id.navOrder, PAGE_ORDER, active, onNav)
        bindNavOn(root, R.id.navPay, PAGE_PAY, active, onNav)
        bindNavOn(root, R.id.navTables, PAGE_TABLES, active, onNav)
        bindNavOn(root, R.id.navOrders, PAGE_ORDERS, active, onNav)
        bindNavOn(root, R.id.navDishes, PAGE_DISHES, active, onNav)
    }

    // 当前页的根视图（用于刷新顶部桌台与时间）
    private var pageRoot: WeakReference<View>? = null

    /** 选/改台后刷新当前页顶部桌台条（若有） */
    fun bindTopTable() {
        // Does nothing if bindChromeOn has not run yet or the stored root has been collected.
        pageRoot?.get()?.let { bindTopTableOn(it) }
    }

    private fun bindTopTableOn(root: View) {
        val tv = root.findViewById<TextView>(R.id.tvTopTable) ?: return
        // 已选桌台时高亮顶部信息条与圆点
        root.findViewById<View>(R.id.layTopInfo)?.setBackgroundResource(
            if (Prefs.tableId > 0) R.drawable.bg_chip_picked else R.drawable.bg_chip_bg
        )
        root.findViewById<View>(R.id.dotTopTable)?.setBackgroundResource(
            if (Prefs.tableId > 0) R.drawable.bg_dot_primary else R.drawable.bg_dot_gray
        )
        // A tableId above 0 counts as a picked table. Example: name A1, area Hall and seat 4 give
        // "A1 · Hall · 4人". With an empty area the text is "A1 · 4人".
        if (Prefs.tableId > 0) {
            tv.setTextColor(0xFFF97316.toInt())
            val area = if (Prefs.tableArea.isEmpty()) "" else " · ${Prefs.tableArea}"
            tv.text = "${Prefs.tableName}$area · ${Prefs.tableSeat}人"
        } else {
            tv.setTextColor(0xFF1F2937.toInt())
            tv.text = "未选桌台"
        }
        tv.setOnClickListener {
            // Inside the container the picker opens in place; from any other activity it launches
            // ContainerActivity instead.
            if (this is ContainerActivity) requestTablePicker() else startActivity(Intent(this, ContainerActivity::class.java))
        }
    }

    private fun bindNavOn(root: View, id: Int, page: String, active: String, onNav: (String) -> Unit) {
        val b = root.findViewById<TextView>(id) ?: return
        // The active tab gets a null listener, so tapping the current page does nothing.
        if (page == active) {
            b.setBackgroundResource(R.drawable.bg_nav_on)
            b.setTextColor(0xFFF97316.toInt()); b.setOnClickListener(null)
        } else { b.setBackgroundResource(0); b.setTextColor(COLOR_SUB); b.setOnClickListener { onNav(page) } }
    }

    // 顶部时间，每30秒刷新
    private val clock = Handler(Looper.getMainLooper())
    private val clockTask = object : Runnable {
        // The task refreshes through the weakly held root and then reposts itself, repeating every
        // 30 seconds until removed.
        override fun run() { refreshClock(); clock.postDelayed(this, 30_000) }
    }
    private fun refreshClock() {
        pageRoot?.get()?.let { refreshClockOn(it) }
    }
    private fun refreshClockOn(root: View) {
        val tvTime = root.findViewById<TextView>(R.id.tvTopTime)
        // The formatter is created on each refresh and reads the current time in 24-hour format.
        tvTime?.text = SimpleDateFormat("HH:mm", Locale.CHINA).format(Date())
    }

    private fun shiftText(): String {
        // Hours 6–13 map to the early shift and 14–21 to the late shift. Every other hour, for
        // example 5 or 22, maps to the night shift.
        val h = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)
        return when (h) {
            in 6..13 -> "早班 08:00-16:00"
            in 14..21 -> "晚班 16:00-24:00"
            else -> "夜班 00:00-08:00"
        }
    }

    /**
     * Login and table state are cleared only after the user confirms. finishAffinity then closes
     * this task's activities so Back cannot return past the login screen.
     */
    private fun askLogout() {
        confirm("确定退出当前账号吗？") {
            Prefs.clearLogin()
            Prefs.clearTable()
            startActivity(Intent(this, LoginActivity::class.java))
            finishAffinity()
        }
    }

    /**
     * The density reflects the overridden densityDpi and the result is truncated, so at 107 dpi
     * dp(100) gives 66.
     */
    protected fun dp(v: Int): Int = (v * resources.displayMetrics.density).toInt()

    protected fun toast(msg: String) = android.widget.Toast.makeText(this, msg, android.widget.Toast.LENGTH_SHORT).show()

    // 统一 loading 遮罩：盖在 content 顶层，所有页面共用这一个
    private var loadingView: View? = null

    /**
     * One overlay per activity is created lazily and then reused. Hiding only sets it to GONE, so
     * it stays attached for the next show.
     */
    fun showLoading(show: Boolean) {
        val root = findViewById<android.view.ViewGroup>(android.R.id.content)
        if (show) {
            if (loadingView == null) {
                val overlay = android.widget.FrameLayout(this).apply {
                    setBackgroundColor(0x55000000)
                    addView(android.widget.ProgressBar(this@BaseActivity, null,
                        android.R.attr.progressBarStyleLarge),
                        android.widget.FrameLayout.LayoutParams(dp(100), dp(100)).apply {
                            gravity = android.view.Gravity.CENTER
                        })
                    // An empty click listener still consumes taps, so the views underneath never
                    // receive them.
                    setOnClickListener { /* 吃掉点击，防误点穿透 */ }
                }
                loadingView = overlay
            }
            // Re-adding a view that already has a parent would throw, so it is attached only once.
            if (loadingView!!.parent == null) {
                root.addView(loadingView, android.widget.FrameLayout.LayoutParams(-1, -1))
            }
            loadingView!!.visibility = android.view.View.VISIBLE
        } else {
            loadingView?.visibility = android.view.View.GONE
        }
    }

    /** 全局loading（内部走 showLoading 同一实例） */
    fun setLoadingVisible(show: Boolean) = showLoading(show)

    /**
     * onOk runs only on the positive button; Cancel just dismisses the dialog.
     */
    protected fun confirm(msg: String, onOk: () -> Unit) {
        android.app.AlertDialog.Builder(this).setTitle("提示").setMessage(msg)
            .setPositiveButton("确定") { _, _ -> onOk() }.setNegativeButton("取消", null).show()
    }

    protected fun alert(msg: String) = alert(msg) {}

    protected fun alert(msg: String, onOk: () -> Unit) {
        android.app.AlertDialog.Builder(this).setTitle("提示").setMessage(msg)
            .setPositiveButton("知道了") { _, _ -> onOk() }.show()
    }

    /**
     * The def value pre-fills the field, and onOk receives the trimmed text, which may be empty.
     */
    protected fun prompt(title: String, hint: String, def: String = "", onOk: (String) -> Unit) {
        val et = android.widget.EditText(this).apply {
            this.hint = hint; setText(def); setPadding(dp(18), dp(8), dp(18), dp(8)) }
        android.app.AlertDialog.Builder(this).setTitle(title).setView(et)
            .setPositiveButton("确定") { _, _ -> onOk(et.text.toString().trim()) }.setNegativeButton("取消", null).show()
    }

    /**
     * Formats with two decimals in the default locale, so 3.456 becomes "3.46".
     */
    protected fun money(v: Double): String = String.format("%.2f", v)
}
