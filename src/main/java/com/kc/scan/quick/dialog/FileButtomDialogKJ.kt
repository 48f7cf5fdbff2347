/*
 * Lets the user pick where a scan is saved. On view creation it asks viewModel to load the files,
 * then rebuilds a plain list of TextView rows each time fileList changes: the top-level row, each
 * folder, and each folder's own folders, indented by depth. A tap passes the choice to
 * OnSelectSaveListener and closes the sheet. A folder's contents come from its fileDaoBeans JSON,
 * not from a database query.
 */
package com.kc.scan.quick.dialog

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.gson.Gson
import com.kc.scan.quick.R
import com.kc.scan.quick.dao.FileDaoBean
import com.kc.scan.quick.ui.home.FileDaoListType1
import com.kc.scan.quick.vm.CameraViewModelKJ

/**
 * Bottom sheet that lists where a scan can be saved: the top level (文档首页), the folders stored in
 * Room and, under each, its own folders (two levels deep).
 */
class FileButtomDialogKJ(private val activity: Activity, private val viewModel: CameraViewModelKJ) :
    BottomSheetDialogFragment() {

    /**
     * id: the row of the top-level folder; datas: the top-level folders; level: 0 top level,
     * 1 folder datas[positon], 2 its folder number childPositon (counting folders only);
     * childDatasAll: all children of datas[positon]; childTwoDatasAll: all children of the chosen
     * sub-folder.
     */
    interface OnSelectSaveListener {
        fun save(id: Int, datas: MutableList<FileDaoBean>, level: Int, positon: Int, childPositon: Int,
                 childDatasAll: MutableList<FileDaoBean>, childTwoDatasAll: MutableList<FileDaoBean>)
    }

    private var onSelectSaveListener: OnSelectSaveListener? = null

    fun setOnSelectSaveListener(listener: OnSelectSaveListener) {
        onSelectSaveListener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.dialog_file_buttom, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The query starts before observing, and any later change to fileList rebuilds the rows
        // again.
        viewModel.queryFileList()
        viewModel.fileList.observe(viewLifecycleOwner) {
            showFiles(view.findViewById(R.id.ll_file_list), it)
        }
    }

    private fun showFiles(list: LinearLayout, files: List<FileDaoBean>) {
        // The list is cleared first, so a new emission replaces the rows instead of adding to
        // them.
        list.removeAllViews()
        val datas = files.filter { it.isFolder }.toMutableList()
        addRow(list, "文档首页", 0) {
            // The top level has no row id, so 0 is passed with empty child lists.
            select(0, datas, 0, 0, 0, mutableListOf(), mutableListOf())
        }
        for (positon in datas.indices) {
            val folder = datas[positon]
            val childs = children(folder)
            addRow(list, folder.title, 1) {
                // Children are parsed once per folder while the rows are built; childDatasAll
                // holds files and folders alike.
                select(folder.id, datas, 1, positon, 0, childs, mutableListOf())
            }
            val childFolders = childs.filter { it.isFolder }
            for (childPositon in childFolders.indices) {
                val child = childFolders[childPositon]
                addRow(list, child.title, 2) {
                    // Level 2 passes the parent's id and a childPositon counted among folders
                    // only, and the sub-folder's own children are parsed only when the row is
                    // tapped. Children [doc, A, B] give B a childPositon of 1.
                    select(folder.id, datas, 2, positon, childPositon, childs, children(child))
                }
            }
        }
    }

    private fun children(folder: FileDaoBean): MutableList<FileDaoBean> {
        // An empty string gives no children; otherwise the JSON is read with the list type from
        // FileDaoListType1.
        return if (folder.fileDaoBeans.isEmpty()) mutableListOf()
        else Gson().fromJson(folder.fileDaoBeans, FileDaoListType1().type)
    }

    private fun addRow(list: LinearLayout, title: String, level: Int, click: () -> Unit) {
        val density = resources.displayMetrics.density
        val row = TextView(activity)
        row.text = title
        row.textSize = 15f
        row.setTextColor(if (level == 0) 0xFF2F7BFF.toInt() else 0xFF333333.toInt())
        // Left padding grows by 24dp per level, giving 16dp, 40dp and 64dp, and is multiplied by
        // density to get pixels.
        row.setPadding(((16 + 24 * level) * density).toInt(), (14 * density).toInt(), 0, (14 * density).toInt())
        row.setOnClickListener { click() }
        list.addView(row)
    }

    private fun select(id: Int, datas: MutableList<FileDaoBean>, level: Int, positon: Int, childPositon: Int,
                       childDatasAll: MutableList<FileDaoBean>, childTwoDatasAll: MutableList<FileDaoBean>) {
        onSelectSaveListener?.save(id, datas, level, positon, childPositon, childDatasAll, childTwoDatasAll)
        dismiss()
    }
}
