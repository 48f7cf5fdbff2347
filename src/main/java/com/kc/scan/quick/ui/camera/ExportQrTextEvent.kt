/*
 * Opens the export dialog for the recognised QR text on the preview screen and wires its confirm
 * button to ExportQrTextListener.
 */
package com.kc.scan.quick.ui.camera

import com.kc.scan.quick.dialog.TextDCDialogKJ
import com.kc.scan.quick.util.RxUtilsKJ

class ExportQrTextEvent(@JvmField val activity: KJPhotoPreviewActivity) : RxUtilsKJ.OnEvent {
    override fun onEventClick() {
        // Does nothing when photos is null; the dialog gets the current time in milliseconds and
        // the qrtext of photos.
        activity.photos?.let {
            val exportDialog = TextDCDialogKJ(activity, System.currentTimeMillis(), it.qrtext)
            // The listener keeps this event so that it can reach the activity for the toast and
            // for opening the file.
            exportDialog.setOnSelectButtonListener(ExportQrTextListener(this))
            exportDialog.show()
        }
    }

}
