/*
 * Forwards a tag click to OrderFragment.handleTagClick, along with the full tag list, the note
 * field, the count view, the dialog and the clicked view.
 */
package com.elleto.dcpos.ui

import android.app.Dialog
import android.view.View
import android.widget.EditText
import android.widget.TextView

class TagClickListener(
    private val tag: String,
    private val tags: List<String>,
    private val editText: EditText,
    private val countView: TextView,
    private val dialog: Dialog
) : View.OnClickListener {
    override fun onClick(v: View) {
        OrderFragment.handleTagClick(tag, tags, editText, countView, dialog, v)
    }
}
