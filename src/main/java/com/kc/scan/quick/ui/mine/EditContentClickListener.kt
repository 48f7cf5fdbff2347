/*
 * On click, shows a new-folder dialog that is created once and kept on the fragment, with a
 * MineDocumentCreateListener for this fragment attached as its confirm handler.
 */
package com.kc.scan.quick.ui.mine

import android.view.View

import com.kc.scan.quick.dialog.EditContentDialog

class EditContentClickListener(val fragment: MineDocumentFragment) : View.OnClickListener {

    override fun onClick(v: View?) {
        if (fragment.editContentDialog == null) {
            fragment.editContentDialog = EditContentDialog(fragment.requireActivity(), "新建文件夹", "新建文件夹")
        }
        fragment.editContentDialog!!.setConfirmListen(MineDocumentCreateListener(fragment))
        fragment.editContentDialog!!.show()
        fragment.editContentDialog!!.setContent("新建文件夹", "新建文件夹", "")
    }
}
