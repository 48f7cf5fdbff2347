/*
 * Decides what the preview's confirm button does from contentType. Types 0 and 2 return the photos
 * to the caller and finish; type 1 starts OCR over every page. The OCR path is a chain:
 * OcrInitListener sends one request per path, each OcrResultListener stores the text, and
 * OcrResultRunnable counts results on the UI thread. All of them share the same IntRef counter and
 * the activity's progress dialog.
 */
package com.kc.scan.quick.ui.camera

import android.content.Intent
import com.kc.scan.quick.dialog.ProgressDialogKJ
import com.kc.scan.quick.ui.zsscan.OcrUtilSup
import com.kc.scan.quick.util.RxUtilsKJ
import kotlin.jvm.internal.Ref

/**
 * Click handler for the preview screen's confirm action. The branch depends on contentType, and
 * values other than 0, 1 and 2 do nothing.
 */
class CompleteEvent(val activity: KJPhotoPreviewActivity) :
    RxUtilsKJ.OnEvent {
    override fun onEventClick() {
        when (activity.contentType) {
            0 -> {
                val intent = Intent()
                // marketPhotos takes precedence over photos whenever it is set.
                if (activity.marketPhotos != null) {
                    intent.putExtra("photos", activity.marketPhotos)
                } else {
                    intent.putExtra("photos", activity.photos)
                }

                // The caller tells an edit (1009) apart from a new capture (999) by the result
                // code.
                if (activity.isEdit) {
                    activity.setResult(1009, intent)
                } else {
                    activity.setResult(999, intent)
                }
                // finish comes after setResult, so the caller receives the intent along with the
                // chosen code.
                activity.finish()
            }

            1 -> {
                // A single dialog is created lazily and reused on later clicks.
                if (activity.dialog == null) activity.dialog = ProgressDialogKJ(activity)
                // showDialog ignores the call while the dialog is already added or still pending.
                activity.dialog!!.showDialog(activity.supportFragmentManager)
                // The IntRef lets the OCR callback share and update this same progress counter.
                val index = Ref.IntRef()
                index.element = 0
                // The bar starts at 0 before any result arrives; each result raises the count by
                // one.
                activity.updateProgress(index.element)
                OcrUtilSup.initOcr(
                    activity,
                    OcrInitListener(
                        this,
                        index
                    )
                )
            }

            // Handled exactly like 0, with the same extra and the same result codes.
            2 -> {
                val intent = Intent()
                if (activity.marketPhotos != null) {
                    intent.putExtra("photos", activity.marketPhotos)
                } else {
                    intent.putExtra("photos", activity.photos)
                }
                if (activity.isEdit) {
                    activity.setResult(1009, intent)
                } else {
                    activity.setResult(999, intent)
                }
                activity.finish()
            }
        }
    }
}
