/*
 * Shows recognized text one page at a time. newInstance puts the pages in the fragment arguments,
 * onCreateView reads them back, and onViewCreated draws the current page and wires the buttons.
 * index is the only page state: prev and next move it within bounds, redraw and then report to the
 * action listener. Close and re-identify hand the current page's words to the button listener.
 */
package com.kc.scan.quick.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.kc.scan.quick.R
import com.kc.scan.quick.bean.WordsResultBean

/**
 * 显示识别到的文字，每页一条；按钮交给 OnSelectActionListener（0 返回、1 保存、3 上一页、4 下一页）
 * 或 OnSelectButtonListener（重新识别 / 关闭）
 */
class IdentifyTextDialog : DialogFragment() {

    fun interface OnSelectButtonListener {
        fun onSelect(dialog: IdentifyTextDialog, identifyText: String?, isReIdentify: Boolean)
    }

    interface OnSelectActionListener {
        fun sure(type: Int)
    }

    private var buttonListener: OnSelectButtonListener? = null
    private var actionListener: OnSelectActionListener? = null
    private var texts: List<WordsResultBean> = ArrayList()
    private var index = 0

    companion object {
        fun newInstance(activity: FragmentActivity, identifyText: List<WordsResultBean>?): IdentifyTextDialog {
            val dialog = IdentifyTextDialog()
            dialog.arguments = Bundle().apply {
                // The pages are kept as a Parcelable list in the arguments so they survive the
                // fragment being recreated; null becomes an empty list.
                putParcelableArrayList("texts", ArrayList(identifyText ?: ArrayList()))
            }
            return dialog
        }
    }

    fun setOnSelectButtonListener(listener: OnSelectButtonListener) {
        buttonListener = listener
    }

    fun setOnSelectActionListener(listener: OnSelectActionListener) {
        actionListener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        texts = arguments?.getParcelableArrayList<WordsResultBean>("texts") ?: ArrayList()
        return inflater.inflate(R.layout.dialog_identify_text, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        showPage(view)
        view.findViewById<View>(R.id.tv_close).setOnClickListener {
            // getOrNull gives null words when there are no pages, so the listener must accept
            // null.
            buttonListener?.onSelect(this, texts.getOrNull(index)?.words, false)
        }
        view.findViewById<View>(R.id.tv_re_identify).setOnClickListener {
            buttonListener?.onSelect(this, texts.getOrNull(index)?.words, true)
        }
        view.findViewById<View>(R.id.tv_back).setOnClickListener { actionListener?.sure(0) }
        view.findViewById<View>(R.id.tv_save).setOnClickListener { actionListener?.sure(1) }
        view.findViewById<View>(R.id.tv_prev).setOnClickListener {
            // index stops at the first page, and sure(3) is still sent when nothing moved.
            if (index > 0) index--
            showPage(view)
            actionListener?.sure(3)
        }
        view.findViewById<View>(R.id.tv_next).setOnClickListener {
            // With three pages, index stops at 2, and sure(4) is still sent at the last page.
            if (index < texts.size - 1) index++
            showPage(view)
            actionListener?.sure(4)
        }
    }

    private fun showPage(view: View) {
        // The count is one-based, so index 0 of 3 pages reads "1/3".
        view.findViewById<TextView>(R.id.tv_page).text = "${index + 1}/${texts.size}"
        view.findViewById<TextView>(R.id.tv_identify_text).text = texts.getOrNull(index)?.words
    }
}
