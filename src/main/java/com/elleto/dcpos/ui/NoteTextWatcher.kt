/*
 * Watches a note EditText and, after each edit, passes the field, count view and dialog to
 * OrderFragment.refreshNoteTags so it can update them.
 */
package com.elleto.dcpos.ui

import android.app.Dialog
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView

class NoteTextWatcher(
    private val editText: EditText,
    private val countView: TextView,
    private val dialog: Dialog
) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    /**
     * Only this hook acts, so the refresh always reads the text as it stands after the edit.
     */
    override fun afterTextChanged(s: Editable?) {
        OrderFragment.refreshNoteTags(editText, countView, dialog)
    }
}
