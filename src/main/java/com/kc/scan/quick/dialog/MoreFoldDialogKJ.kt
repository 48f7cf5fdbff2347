/*
 * Holds a folder's name and children JSON in fields and draws them into the menu once the view
 * exists, or at once through setContent while the menu is showing. Rename and delete only report
 * to the listener and leave the dialog open, while cancel closes it.
 */
package com.kc.scan.quick.dialog

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.kc.scan.quick.R
import com.kc.scan.quick.dao.FileDaoBean

/**
 * The menu of one folder: its name and how many items it holds (from its fileDaoBeans JSON);
 * rename hands 0 to save(), delete hands 2.
 */
class MoreFoldDialogKJ(context: Context, private var title: String, private var fileDaoBeans: String) : DialogFragment() {

    fun interface OnSelectSaveListener {
        fun save(type: Int)
    }

    var onSelectSaveListener: OnSelectSaveListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_more_fold, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.tv_rename).setOnClickListener { onSelectSaveListener?.save(0) }
        view.findViewById<View>(R.id.tv_delete).setOnClickListener { onSelectSaveListener?.save(2) }
        view.findViewById<View>(R.id.tv_cancel).setOnClickListener { dismiss() }
        showContent(view)
    }

    /** Loads another folder's name and items into a dialog that may be showing. */
    fun setContent(title: String, fileDaoBeans: String) {
        this.title = title
        this.fileDaoBeans = fileDaoBeans
        // view is null before onCreateView and after the view is destroyed; in those cases the
        // values are only stored for the next onViewCreated.
        view?.let { showContent(it) }
    }

    private fun showContent(view: View) {
        val type = object : TypeToken<List<FileDaoBean>>() {}.type
        // The JSON is parsed only to count it: an empty string counts 0, and a list of three beans
        // shows "3个文件".
        val children: List<FileDaoBean>? = if (fileDaoBeans.isEmpty()) null else Gson().fromJson(fileDaoBeans, type)
        view.findViewById<TextView>(R.id.tv_title).text = title
        view.findViewById<TextView>(R.id.tv_count).text = "${children?.size ?: 0}个文件"
    }
}
