/*
 * Hosts one POS page at a time in fragmentContainer and keeps currentFragment and currentPage in
 * step with it. navigateTo builds the page through createFragment, swaps it in with a replace
 * transaction and records both fields. After a configuration change, onCreate instead recovers
 * them from the type of the restored fragment. onResume rebinds the top and bottom bars to the
 * current fragment's view and then notifies that fragment.
 */
package com.elleto.dcpos.ui

import android.os.Bundle
import com.elleto.dcpos.R

/**
 * 单 Activity 容器，承载所有 POS 页面片段。
 * 使用 FragmentTransaction.replace 进行页面切换。
 */
class ContainerActivity : BaseActivity() {

    companion object {
        /** 外部导航 Intent 的 action */
        const val ACTION_NAVIGATE = "com.elleto.dcpos.NAVIGATE"
        /** Intent extra: 目标页面 tag */
        const val EXTRA_TARGET_PAGE = "target_page"
        /** Intent extra: 模式 */
        const val EXTRA_MODE = "mode"
        /** Intent extra: 订单 ID */
        const val EXTRA_ORDER_ID = "order_id"
        /** Intent extra: 桌号 ID */
        const val EXTRA_TABLE_ID = "table_id"
        /** 页面：点单 */
        const val PAGE_ORDER = "order"
        /** 页面：菜品列表 */
        const val PAGE_DISHES = "dishes"
        /** 页面：已下单 */
        const val PAGE_ORDERS = "orders"
        /** 页面：桌台管理 */
        const val PAGE_TABLES = "tables"
        /** 页面：结账支付 */
        const val PAGE_PAY = "pay"

        private const val TAG_PAGE = "container_page"
    }

    private var currentFragment: BaseFragment? = null
    /**
     * Empty until the first navigation or restore, and compared by plain string equality when a
     * bar item is picked.
     */
    private var currentPage = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_container)

        if (savedInstanceState == null) {
            // 首次启动默认进入点单页
            navigateTo(PAGE_ORDER)
        } else {
            // 配置变更恢复：从现有片段中解析当前页面
            val fragment = supportFragmentManager.fragments.firstOrNull() as? BaseFragment
            currentFragment = fragment
            currentPage = when (fragment) {
                is OrderFragment -> PAGE_ORDER
                is PayFragment -> PAGE_PAY
                is OrdersFragment -> PAGE_ORDERS
                is DishesFragment -> PAGE_DISHES
                else -> PAGE_TABLES
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // 每次回到前台，重绑顶栏/底栏
        bindChrome(currentPage)
        // 通知当前片段：容器已回到前台
        currentFragment?.onContainerResume()
    }

    /** 获取底栏当前选中项标识 */
    fun currentPageTag(): String = currentPage

    /** 绑定顶栏与底栏事件，由当前片段调用 */
    fun bindChrome(active: String) {
        val rootView = currentFragment?.view ?: return
        // Switches only when a different page is picked, so tapping the active item keeps the
        // existing fragment instead of building a new one.
        bindChromeOn(rootView, active) { page ->
            if (page != currentPage) {
                navigateTo(page)
            }
        }
    }

    fun updateTopTable() {
        bindTopTable()
    }

    /** 触发桌号选择器（顶栏点击），不支持的页面则跳转桌台页 */
    fun requestTablePicker() {
        when (val fragment = currentFragment) {
            is OrderFragment -> fragment.onTablePickerRequested()
            is PayFragment -> fragment.onTablePickerRequested()
            else -> navigateTo(PAGE_TABLES)
        }
    }

    /**
     * 切换到指定页面片段，通过 FragmentTransaction.replace 实现页面切换。
     * @param page 目标页面标识（使用伴生对象中的 PAGE_* 常量）
     * @param params 可选的参数 Bundle，将设置到目标 Fragment 的 arguments 上
     */
    fun navigateTo(page: String, params: Bundle? = null) {
        // An unknown page string returns before any state changes, so the current page stays in
        // place.
        val fragment = createFragment(page) ?: return
        params?.let { fragment.arguments = it }
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragmentContainer, fragment, TAG_PAGE)
            .commit()
        currentFragment = fragment
        currentPage = page
    }

    /** 携带参数切换到指定页面 */
    fun navigateWithParams(page: String, params: Bundle) {
        navigateTo(page, params)
    }

    /**
     * Each call returns a new instance, so going back to a page rebuilds it from scratch.
     */
    private fun createFragment(page: String): BaseFragment? = when (page) {
        PAGE_TABLES -> TablesFragment()
        PAGE_ORDERS -> OrdersFragment()
        PAGE_DISHES -> DishesFragment()
        PAGE_ORDER -> OrderFragment()
        PAGE_PAY -> PayFragment()
        else -> null
    }
}
