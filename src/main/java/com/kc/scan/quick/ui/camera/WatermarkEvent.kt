/*
 * Opens the watermark text dialog on KJPhotoPreviewActivity. As an RxUtilsKJ.OnEvent it can be
 * passed to RxUtilsKJ.doubleClick, which ignores a repeat click on the same view within one
 * second.
 */
package com.kc.scan.quick.ui.camera

import com.kc.scan.quick.dialog.EditContentDialog
import com.kc.scan.quick.util.RxUtilsKJ

/**
 *    desc   : 添加水印
 */
class WatermarkEvent(@JvmField val activity: KJPhotoPreviewActivity) : RxUtilsKJ.OnEvent {
    override fun onEventClick() {
        // The dialog is built once and reused, but the confirm listener is set again before every
        // show.
        if (activity.editContentDialog == null) {
            activity.editContentDialog = EditContentDialog(activity, "添加水印", "请输入30字以下水印内容")
        }
        activity.editContentDialog!!.setConfirmListen(WatermarkConfirmListener(this))
        activity.editContentDialog!!.show()
    }
}
