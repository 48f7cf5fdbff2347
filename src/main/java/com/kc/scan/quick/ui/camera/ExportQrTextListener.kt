/*
 * Handles the export dialog's confirm by reporting success and handing the written file to
 * KJShareFileScan to open.
 */
package com.kc.scan.quick.ui.camera

import android.widget.Toast
import com.kc.scan.quick.dialog.TextDCDialogKJ
import com.kc.scan.quick.ui.zsscan.KJShareFileScan
import java.io.File

class ExportQrTextListener(val owner: ExportQrTextEvent) : TextDCDialogKJ.OnSelectButtonListener {
    override fun sure(path: String) {
        // An empty path is ignored, so there is no success toast and no attempt to open a file.
        if (path.isNotEmpty()) {
            // The application context is used, so the toast does not depend on the activity's
            // window.
            Toast.makeText(owner.activity.application, "导出成功!", Toast.LENGTH_SHORT).show()
            KJShareFileScan.openPdfByApp(owner.activity, File(path))
        }
    }

}
