/*
 * Handles the retake button on the photo preview screen. One confirmation dialog is created and
 * then reused. Each click sets a new confirm action, then shows the dialog and resets its title
 * and text. Confirming records which page is open and opens the camera in retake mode with request
 * code 600.
 */
package com.kc.scan.quick.ui.camera

import android.content.Intent
import androidx.viewpager2.widget.ViewPager2
import com.kc.scan.quick.R
import com.kc.scan.quick.dialog.CommonTipDialog
import com.kc.scan.quick.util.RxUtilsKJ

class RetakeEvent(val activity: KJPhotoPreviewActivity):RxUtilsKJ.OnEvent{
    override fun onEventClick() {
        if (activity.commonTipDialog == null){
            activity.commonTipDialog = CommonTipDialog(activity, "重拍替换",
                    "重拍替换将删除当前图片，确定重拍吗？")
        }
        // Setting the listener on every click replaces the last one, so only one confirm action
        // runs.
        activity.commonTipDialog!!.setConfirmListen(object: CommonTipDialog.OnClickListen{
            override fun onClickConfrim() {
                if (activity.photos!=null){
                    val viewPager    = activity.findViewById<ViewPager2>(R.id.imgs_viewpager)
                    // Saves which page is being replaced, so the result for request 600 knows what
                    // to swap.
                    activity.aginIndex = viewPager.currentItem
                }
                val intent = Intent(activity, KJCameraNewActivity::class.java)
                // isagin 1 marks a retake, and isSelectorqNumber asks for one photo.
                intent.putExtra("contentType", activity.contentType).putExtra("isagin",1).putExtra("isSelectorqNumber", 1)
                    .putExtra("cardType", activity.cardType)
                activity.startActivityForResult(intent, 600)

            }

        })
        activity.commonTipDialog!!.show()
        activity.commonTipDialog!!.setTitle("重拍替换")
        activity.commonTipDialog!!.setType( "重拍替换将删除当前图片，确定重拍吗？")
    }

}
