/*
 * Applies a rename confirmed in the edit dialog to a folder or file row and saves it. The event
 * string chooses the UI handling: for a folder it closes the folder menu dialog, and for a file it
 * leaves selection mode. The same event string is passed to updateFile as the status tag the
 * observer waits for. The new title and update time go to the row at position, and nested levels
 * are re-serialized into their parents' JSON before the top-level row is saved.
 */
package com.kc.scan.quick.ui.mine

import android.view.View
import android.widget.LinearLayout

import androidx.lifecycle.Observer

import com.google.gson.Gson
import com.kc.scan.quick.R
import com.kc.scan.quick.dialog.EditContentDialog

class RenameConfirmListener(private val fragment: MineDocumentFragment, val event: String, val position: Int)
    : EditContentDialog.OnClickListen {

    override fun onClickConfrim(content: String) {
        // Defaults to the top-level row that holds nested JSON. At level 0 the renamed row is
        // itself top-level, so rootIndex switches to position.
        var rootIndex = fragment.positon
        if (event.equals("renmae_fold")) {
            fragment.moreFoldDialog?.dismiss()
            fragment.showProgressDialog()
        } else if (event.equals("renmae_fifle")) {
            // For files, the progress dialog opens only when positon is 0, since rootIndex still
            // equals fragment.positon at this point.
            if (rootIndex == 0) {
                fragment.showProgressDialog()
            }
            fragment.requireView().findViewById<LinearLayout>(R.id.ly_top).visibility = View.VISIBLE
            fragment.requireView().findViewById<LinearLayout>(R.id.ly_top_file).visibility = View.GONE
            fragment.requireView().findViewById<LinearLayout>(R.id.ly_search).visibility = View.GONE
            fragment.requireView().findViewById<LinearLayout>(R.id.ly_buttom_action).visibility = View.GONE
            fragment.mAdapter.updateAllItems(false)
        }
        if (fragment.level == 0) {
            rootIndex = position
            fragment.getDatas()[position].title = content
            fragment.getDatas()[position].updateTime = System.currentTimeMillis()
        } else if (fragment.level == 1) {
            fragment.getDatas()[position].title = content
            fragment.getDatas()[position].updateTime = System.currentTimeMillis()
            val gson = Gson()
            // The child list is re-serialized into the top-level row at positon, so the rename
            // reaches storage through that row.
            fragment.datas[fragment.positon].fileDaoBeans =
                gson.toJson(fragment.childDatas)
        } else if (fragment.level == 2) {
            fragment.getDatas()[position].title = content
            fragment.getDatas()[position].updateTime = System.currentTimeMillis()
            val gson = Gson()
            fragment.childDatas[fragment.childPositon].fileDaoBeans =
                gson.toJson(fragment.childTwoDatas)
            fragment.datas[fragment.positon].fileDaoBeans =
                gson.toJson(fragment.childDatas)
        }
        fragment.mViewModel.updateFile(fragment.datas[rootIndex], event)
        fragment.mViewModel.status.observe(fragment, object : Observer<String> {
            override fun onChanged(status: String?) {
                if (status != null) {
                    // Reacts to either rename tag by closing the progress dialog and redrawing
                    // only the renamed row.
                    if (status == "renmae_fifle" || status == "renmae_fold") {
                        fragment.progressDialog?.dismiss()
                        fragment.getDatas()
                        fragment.mAdapter.notifyItemChanged(position)
                    }
                }
            }
        })
    }
}
