/*
 * Handles taps on the child views of a document-list row. Tapping the more icon opens a reused
 * options dialog: option 0 renames the folder and option 2 asks for confirmation and then deletes
 * it. At level 0, delete removes the row through the view model. At level 1, it drops the entry
 * from childDatas, writes the list back into the parent row as JSON and updates that row. The list
 * is refreshed when the matching status string comes back. Tapping the checkbox toggles selection
 * and switches the top and bottom toolbars based on how many non-folder items are chosen.
 */
package com.kc.scan.quick.ui.mine

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.google.gson.Gson
import com.kc.scan.quick.R
import com.kc.scan.quick.dialog.CommonTipDialog
import com.kc.scan.quick.dialog.MoreFoldDialogKJ
import androidx.lifecycle.Observer
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener

class MineDocumentItemClickListener(val fragment: MineDocumentFragment) : OnItemChildClickListener {
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        if (view.id == R.id.iv_fold_more) {
            // The options dialog is built once with the first tapped row's title and contents, and
            // later taps reuse the same instance.
            if (fragment.moreFoldDialog == null) {
                val activity = fragment.requireActivity()
                val title = fragment.getDatas().get(position).title
                val fileDaoBeans = fragment.getDatas().get(position).fileDaoBeans
                fragment.moreFoldDialog = MoreFoldDialogKJ(
                    activity,
                    title,
                    fileDaoBeans
                )
            }
            // The listener is replaced on every tap so that the position it captures is the row
            // just tapped.
            fragment.moreFoldDialog!!.onSelectSaveListener =
                object : MoreFoldDialogKJ.OnSelectSaveListener {
                    override fun save(type: Int) {
                        // Only options 0 (rename) and 2 (delete) are handled, and any other type
                        // does nothing.
                        when (type) {
                            0 -> {
                                fragment.reName(position, "renmae_fold")
                            }
                            2 -> {
                                // Like the options dialog, the tip dialog is created once and then
                                // reused, with its confirm listener replaced each time.
                                if (fragment.commonTipDialog == null) {
                                    val activity = fragment.requireActivity()
                                    fragment.commonTipDialog = CommonTipDialog(
                                        activity,
                                        "温馨提示",
                                        "确定删除该文件夹吗？",
                                        true
                                    )
                                }
                                fragment.commonTipDialog!!.onClickListen =
                                    object : CommonTipDialog.OnClickListen {
                                        override fun onClickConfrim() {
                                            if (fragment.moreFoldDialog != null) {
                                                fragment.moreFoldDialog!!.dismiss()
                                            }
                                            // A progress dialog stays up until the status observer
                                            // below sees the result and dismisses it.
                                            fragment.showProgressDialog()
                                            if (fragment.level == 0) {
                                                // At level 0, position indexes the top-level datas
                                                // list.
                                                fragment.mViewModel.deleteFile(
                                                    fragment.datas.get(
                                                        position
                                                    ), "complate_delete_fold"
                                                )
                                            } else if (fragment.level == 1) {
                                                val gson = Gson()
                                                // At level 1, position is used as an index into
                                                // childDatas, and the parent is found through
                                                // fragment.positon.
                                                fragment.childDatas.removeAt(position)
                                                fragment.datas.get(
                                                    fragment.positon
                                                ).fileDaoBeans =
                                                    gson.toJson(fragment.childDatas)
                                                fragment.mViewModel.updateFile(
                                                    fragment.datas.get(
                                                        fragment.positon
                                                    ), "complate_udapte_fold"
                                                )
                                            }
                                            // The observer is registered after the request is
                                            // issued and reacts to the status string that the
                                            // request posts.
                                            fragment.mViewModel.status.observe(
                                                fragment,
                                                object : Observer<String> {
                                                    override fun onChanged(value: String?) {
                                                        if (value != null) {
                                                            when (value) {
                                                                "complate_delete_fold" -> {
                                                                    //取消刷新转轮
                                                                    if (fragment.progressDialog != null) {
                                                                        fragment.progressDialog!!.dismiss()
                                                                    }
                                                                    //刷新界面
                                                                    if (fragment.level == 0) {
                                                                        fragment.datas.removeAt(
                                                                            position
                                                                        )
                                                                    }
                                                                    adapter.notifyDataSetChanged()
                                                                }
                                                                "complate_udapte_fold" -> {
                                                                    //取消刷新转轮
                                                                    if (fragment.progressDialog != null) {
                                                                        fragment.progressDialog!!.dismiss()
                                                                    }
                                                                    //刷新界面
                                                                    if (fragment.level == 0) {
                                                                        fragment.datas.removeAt(
                                                                            position
                                                                        )
                                                                    }
                                                                    adapter.notifyDataSetChanged()
                                                                }
                                                            }
                                                        }
                                                    }
                                                })
                                        }
                                    }
                                // The message and title are applied again on each show, because
                                // the reused dialog may have been changed since it was built.
                                fragment.commonTipDialog!!.show()
                                fragment.commonTipDialog!!.setType("确定删除该文件夹吗？")
                                fragment.commonTipDialog!!.setTitle("温馨提示")
                            }
                        }
                    }
                }
            // showNow commits the dialog synchronously, so setContent runs on a shown dialog and
            // loads the current row's title and contents into the reused instance.
            fragment.moreFoldDialog!!.showNow(fragment.childFragmentManager, "moreFoldDialog")
            fragment.moreFoldDialog!!.setContent(
                fragment.getDatas().get(position).title,
                fragment.getDatas().get(position).fileDaoBeans
            )

        }
        if (view.id == R.id.cb_check) {
            // The selection is toggled first, so the count below includes this tap.
            fragment.mAdapter.updateItems(position)
            var num = 0
            // Only chosen items that are not folders are counted. For example, two chosen files
            // and one chosen folder give num = 2.
            for (i in 0 until fragment.getDatas().size) {
                if (fragment.getDatas().get(i).isChoose && (!fragment.getDatas().get(i).isFolder)) {
                    num++
                }
            }
            // Rename is hidden once two or more files are chosen and shown for zero or one.
            if (num >= 2) {
                fragment.requireView().findViewById<TextView>(R.id.tv_rename).visibility = View.GONE
            } else {
                fragment.requireView().findViewById<TextView>(R.id.tv_rename).visibility =
                    View.VISIBLE
            }
            // With nothing chosen, the bottom action bar and the top_file bar are hidden and the
            // normal top bar returns.
            if (num == 0) {
                fragment.requireView().findViewById<LinearLayout>(R.id.ly_buttom_action).visibility =
                    View.GONE
                fragment.requireView().findViewById<LinearLayout>(R.id.ly_top).visibility =
                    View.VISIBLE
                fragment.requireView().findViewById<LinearLayout>(R.id.ly_search).visibility =
                    View.GONE
                fragment.requireView().findViewById<LinearLayout>(R.id.ly_top_file).visibility =
                    View.GONE
            } else {
                // With at least one file chosen, the bottom actions and the top_file bar replace
                // the normal top bar.
                fragment.requireView().findViewById<LinearLayout>(R.id.ly_buttom_action).visibility =
                    View.VISIBLE
                fragment.requireView().findViewById<LinearLayout>(R.id.ly_top).visibility =
                    View.GONE
                fragment.requireView().findViewById<LinearLayout>(R.id.ly_search).visibility =
                    View.GONE
                fragment.requireView().findViewById<LinearLayout>(R.id.ly_top_file).visibility =
                    View.VISIBLE
            }
        }
    }


}
