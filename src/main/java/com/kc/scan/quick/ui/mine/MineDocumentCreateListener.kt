/*
 * Creates a new folder record when the folder-name dialog is confirmed, either as a top-level row
 * or inside the folder that is currently open. At level 0 the record is inserted through the view
 * model, and it joins the list only once the generated id arrives. At level 1 the record goes into
 * childDatas. That list is then serialized back into the parent row as JSON and saved with an
 * update. The sort direction decides whether the new entry goes first or last.
 */
package com.kc.scan.quick.ui.mine

import android.annotation.SuppressLint
import com.google.gson.Gson
import com.kc.scan.quick.dao.FileDaoBean
import com.kc.scan.quick.dialog.EditContentDialog
import androidx.lifecycle.Observer

class MineDocumentCreateListener(val fragment: MineDocumentFragment) : EditContentDialog.OnClickListen {
    @SuppressLint("SuspiciousIndentation")
    override fun onClickConfrim(content: String) {
        if (fragment.level == 0) {
            val fileDaoBean = FileDaoBean()
            fileDaoBean.isFolder = true
            fileDaoBean.title = content
            fileDaoBean.creatTime = System.currentTimeMillis()
            fileDaoBean.level = 0
            fragment.mViewModel.insertFile(fileDaoBean, "complate_insert_flod")
            // The row is added to the list only after the database id arrives, so the shown entry
            // carries that id.
            fragment.mViewModel.id.observe(fragment, object : Observer<Long> {
                override fun onChanged(value: Long?) {
                    // This throws if the id arrives as null, and the Long id is narrowed to Int.
                    fileDaoBean.id = value!!.toInt()
                    // When isInvertSord is true (a newest-first sort), the new folder goes to
                    // index 0 instead of the end.
                    if (!fragment.isInvertSord) {
                        fragment.datas.add(fileDaoBean)
                    } else {
                        fragment.datas.add(0, fileDaoBean)
                    }
                    fragment.datas
                    fragment.mAdapter.notifyDataSetChanged()
                }
            })
        } else if (fragment.level == 1) {
            var bean = FileDaoBean()
            bean.isFolder = true
            bean.title = content
            bean.creatTime = System.currentTimeMillis()
            bean.level = 1

            if (!fragment.isInvertSord) {
                fragment.childDatas.add(bean)
            } else {
                fragment.childDatas.add(0, bean)
            }

            val gson = Gson()
            // The parent row at positon keeps its children as one JSON string, so the whole child
            // list is serialized again after each addition.
            fragment.datas.get(fragment.positon).fileDaoBeans =
                gson.toJson(fragment.childDatas)

            fragment.mViewModel.updateFile(
                fragment.datas.get(fragment.positon),
                "complate_update_fold"
            )
            fragment.mViewModel.status.observe(fragment, object : Observer<String> {
                override fun onChanged(value: String?) {
                    // Only this status string triggers a refresh, and any other status posted by
                    // the view model is ignored here.
                    if (value == "complate_update_fold") {
                        fragment.datas
                        fragment.mAdapter.notifyDataSetChanged()
                    }
                }
            })
        }
    }
}
