/*
 * Shows the returned-dish applications awaiting approval and lets a manager approve or reject each
 * one. load() fetches the list, passes it to the adapter, and updates the empty and count labels.
 * Each row's two buttons call audit, which asks for the manager password and calls
 * Api.auditReturn. After a successful call, load() runs again, so the list is re-read from the
 * server.
 */
package com.elleto.dcpos.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elleto.dcpos.R
import com.elleto.dcpos.api.Api
import com.elleto.dcpos.api.ReturnApply

/**
 * 退菜审批。
 *
 * 审批通过则退菜、菜品从订单移除，驳回则菜保留。用店长操作密码作为审批凭证。
 */
class ReturnAuditActivity : BaseActivity() {

    private var rv: RecyclerView? = null
    private var data: List<ReturnApply> = emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_return_audit)
        findViewById<TextView>(R.id.btnBack).setOnClickListener { finish() }
        rv = findViewById(R.id.rvList)
        rv?.layoutManager = LinearLayoutManager(this)
        rv?.adapter = Adapter()
        load()
    }

    /**
     * showLoading(true) is always matched by showLoading(false) in the callback, whether the call
     * succeeds or fails.
     */
    fun load() {
        showLoading(true)
        Api.returnApplyList("0") { d, err ->
            showLoading(false)
            // On error the adapter keeps its previous rows, and the empty label shows the error
            // text.
            if (err != null) {
                toast(err)
                findViewById<TextView>(R.id.tvEmpty).apply { text = "加载失败：$err"; visibility = View.VISIBLE }
                return@returnApplyList
            }
            data = d
            (rv?.adapter as? Adapter)?.setData(d)
            findViewById<TextView>(R.id.tvEmpty).visibility = if (d.isEmpty()) View.VISIBLE else View.GONE
            findViewById<TextView>(R.id.tvSum).text = if (d.isEmpty()) "暂无待审批" else "共 ${d.size} 条待审批"
        }
    }

    private fun audit(a: ReturnApply, pass: Boolean) {
        prompt(
            "退菜审批 · ${a.productName}",
            if (pass) "请输入店长操作密码以通过" else "请输入店长操作密码以驳回"
        ) { input ->
            val pwd = input.trim()
            // A blank or whitespace-only password sends nothing and only shows a toast.
            if (pwd.isEmpty()) {
                toast("密码不能为空")
            } else {
                showLoading(true)
                // pass is the approve/reject choice and pwd is the manager password typed into the
                // prompt.
                Api.auditReturn(a.id, pass, "", pwd) { res, _, err, _ ->
                    showLoading(false)
                    // The error is checked before the result, so a null result alone gets its own
                    // message.
                    if (err != null) {
                        toast(err)
                        return@auditReturn
                    }
                    if (res == null) {
                        toast("审批失败（未返回结果）")
                        return@auditReturn
                    }
                    val tip = when {
                        pass -> "已通过「${a.productName}」退菜申请" + "，菜品已从订单移除"
                        else -> "已驳回「${a.productName}」退菜申请"
                    }
                    toast(tip)
                    // Refetching after each decision makes the rows and the count label reflect
                    // server state instead of being edited locally.
                    load()
                }
            }
        }
    }

    private inner class Adapter : RecyclerView.Adapter<VH>() {
        private var list: List<ReturnApply> = emptyList()
        /**
         * notifyDataSetChanged rebinds every row, since the whole list is replaced.
         */
        fun setData(d: List<ReturnApply>) { list = d; notifyDataSetChanged() }
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH =
            VH(LayoutInflater.from(parent.context).inflate(R.layout.item_return_apply, parent, false))
        override fun getItemCount() = list.size
        override fun onBindViewHolder(h: VH, p: Int) {
            val a = list[p]
            h.tvWhere.text = "${a.tableName.ifEmpty { "—" }} · ${a.orderCode}"
            h.tvTime.text = a.createTime
            // Options are shown in parentheses only when non-empty; a dish with none shows just
            // its name.
            h.tvDish.text = a.productName + (if (a.options.isNotEmpty()) "（${a.options}）" else "")
            h.tvQty.text = "x${a.quantity}"
            h.tvReason.text = "原因：${a.reason.ifEmpty { "未填写" }}"
            // The listeners are reset on every bind, so a recycled holder acts on the application
            // now in its position.
            h.btnPass.setOnClickListener { audit(a, true) }
            h.btnReject.setOnClickListener { audit(a, false) }
        }
    }

    /**
     * Each holder looks up its views once when created, not on every bind.
     */
    private class VH(v: View) : RecyclerView.ViewHolder(v) {
        val tvWhere: TextView = v.findViewById(R.id.tvWhere)
        val tvTime: TextView = v.findViewById(R.id.tvTime)
        val tvDish: TextView = v.findViewById(R.id.tvDish)
        val tvQty: TextView = v.findViewById(R.id.tvQty)
        val tvReason: TextView = v.findViewById(R.id.tvReason)
        val btnPass: TextView = v.findViewById(R.id.btnPass)
        val btnReject: TextView = v.findViewById(R.id.btnReject)
    }
}
