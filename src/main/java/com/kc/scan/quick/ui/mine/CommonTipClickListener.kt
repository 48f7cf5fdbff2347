/*
 * Handles the delete button on the document list by asking for confirmation in a reusable tip
 * dialog. On confirm, it removes every chosen non-folder row from the list at the fragment's
 * current depth. At depth 0 the row is deleted through the view model. At depths 1 and 2 the
 * shortened child list is written back as JSON into its parent rows, and the top-level row is
 * saved with updateFile. A status observer then refreshes the adapter, restores the normal toolbar
 * and closes the progress dialog.
 */
package com.kc.scan.quick.ui.mine

import android.view.View
import android.widget.LinearLayout

import androidx.lifecycle.Observer

import com.google.gson.Gson
import com.kc.scan.quick.R
import com.kc.scan.quick.dialog.CommonTipDialog

class CommonTipClickListener(private val fragment: MineDocumentFragment) : View.OnClickListener {

    override fun onClick(v: View?) {
        // The dialog is built once and stored on the fragment, so later clicks reuse the same
        // instance.
        if (fragment.commonTipDialog == null) {
            fragment.commonTipDialog = CommonTipDialog(fragment.requireActivity(), "温馨提示", "确定删除该文件吗？", true)
        }
        // The confirm listener is set again on every click, replacing the previous one on the
        // shared dialog.
        fragment.commonTipDialog!!.setConfirmListen(object : CommonTipDialog.OnClickListen {
            override fun onClickConfrim() {
                if (fragment.getDatas().size > 0) {
                    // walk backwards so removing an entry keeps the remaining indices valid
                    for (i in fragment.getDatas().indices.reversed()) {
                        // Folders are skipped even when chosen, so only chosen file rows are
                        // removed.
                        if (fragment.getDatas()[i].isChoose && !fragment.getDatas()[i].isFolder) {
                            if (i == fragment.getDatas().size - 1) {
                                // The progress dialog opens only when the chosen row is at the
                                // last index, which is the first one this backward loop visits.
                                fragment.showProgressDialog()
                            }
                            if (fragment.level == 0) {
                                // The tag passed here is one of the two status values the observer
                                // below waits for.
                                fragment.mViewModel.deleteFile(
                                    fragment.datas[i],
                                    "complate_deleta_fifle"
                                )
                                fragment.datas.remove(fragment.datas[i])
                            } else if (fragment.level == 1) {
                                val gson = Gson()
                                // Nested rows are not saved on their own. After removal, the whole
                                // child list is serialized into the parent row's fileDaoBeans, and
                                // that top-level row is saved.
                                fragment.childDatas.remove(fragment.childDatas[i])
                                fragment.datas[fragment.positon].fileDaoBeans =
                                    gson.toJson(fragment.childDatas)
                                fragment.mViewModel.updateFile(
                                    fragment.datas[fragment.positon],
                                    "complate_udapte_fifle"
                                )
                            } else if (fragment.level == 2) {
                                val gson = Gson()
                                fragment.childTwoDatas.remove(fragment.childTwoDatas[i])
                                // With two levels of nesting, the grandchild list goes into its
                                // child row's JSON first. The updated child list then goes into
                                // the top-level row, so the saved row carries both changes.
                                fragment.childDatas[fragment.childPositon].fileDaoBeans =
                                    gson.toJson(fragment.childTwoDatas)
                                fragment.datas[fragment.positon].fileDaoBeans =
                                    gson.toJson(fragment.childDatas)
                                fragment.mViewModel.updateFile(
                                    fragment.datas[fragment.positon],
                                    "complate_udapte_fifle"
                                )
                            }
                            fragment.mViewModel.status.observe(fragment, object : Observer<String> {
                                override fun onChanged(status: String?) {
                                    if (status != null) {
                                        // Only the delete and update tags end selection mode, and
                                        // other status values are ignored.
                                        if (status == "complate_deleta_fifle" || status == "complate_udapte_fifle") {
                                            fragment.mAdapter.notifyDataSetChanged()
                                            fragment.requireView().findViewById<LinearLayout>(R.id.ly_top).visibility = View.VISIBLE
                                            fragment.requireView().findViewById<LinearLayout>(R.id.ly_top_file).visibility = View.GONE
                                            fragment.requireView().findViewById<LinearLayout>(R.id.ly_search).visibility = View.GONE
                                            fragment.requireView().findViewById<LinearLayout>(R.id.ly_buttom_action).visibility = View.GONE
                                            fragment.progressDialog?.dismiss()
                                        }
                                    }
                                }
                            })
                        }
                    }
                }
            }
        })
        fragment.commonTipDialog!!.show()
        fragment.commonTipDialog!!.setType("确定删除该文件吗？")
        fragment.commonTipDialog!!.setTitle("温馨提示")
    }
}
