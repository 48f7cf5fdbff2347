/*
 * Carries out the actions picked in the recognised-text dialog on the preview screen. Saving
 * builds a non-folder FileDaoBean from the current photos and inserts it through the activity's
 * ViewModel. It then waits for the matching status, notifies other screens over EventBus and
 * closes with result 999. The page actions step the image pager.
 */
package com.kc.scan.quick.ui.camera

import android.content.Intent
import androidx.lifecycle.Observer
import androidx.viewpager2.widget.ViewPager2
import com.google.gson.Gson
import com.kc.scan.quick.R
import com.kc.scan.quick.bean.StartMsg
import com.kc.scan.quick.dao.FileDaoBean
import com.kc.scan.quick.dialog.IdentifyTextDialog
import com.kc.scan.quick.dialog.ProgressDialogKJ
import org.greenrobot.eventbus.EventBus

class IdentifyTextActionListener(val activity: KJPhotoPreviewActivity) :
    IdentifyTextDialog.OnSelectActionListener {
    /**
     * type 0 shows the back tip, 1 saves, and 3/4 page back or forward. Other values are ignored.
     */
    override fun sure(type: Int) {
        if (type == 0) {
            activity.showBackTip()
        } else if (type == 1) {
            // Nothing is saved when photos is null. paths must then be non-null.
            if (activity.photos != null) {
                // This is the same progress dialog the OCR path uses; it is created once per
                // activity and reused.
                if (activity.dialog == null) activity.dialog = ProgressDialogKJ(activity)
                activity.dialog!!.showDialog(activity.supportFragmentManager)
                activity.updateProgress(0)
                val bean = FileDaoBean()
                bean.isFolder = false
                bean.title = activity.photos!!.title
                // creatTime is in epoch milliseconds at the moment of saving.
                bean.creatTime = System.currentTimeMillis()
                bean.level = 0
                // The record keeps the preview's contentType as its type.
                bean.type = activity.contentType
                // A null cardType is stored as an empty string, so the field is never null.
                bean.cardType = if (activity.cardType == null) "" else activity.cardType!!
                // Paths are copied into a new list, so the stored JSON reflects photos as they are
                // at this moment.
                val images = java.util.ArrayList<String>()
                for (i in activity.photos!!.paths!!.indices) {
                    images.add(activity.photos!!.paths!![i])
                    // Progress counts copied paths, reaching paths.size at the end, e.g. 1, 2, 3
                    // for three paths.
                    activity.updateProgress(i + 1)
                }
                // Images are stored as one JSON array string, e.g. ["a.jpg","b.jpg"].
                bean.images = Gson().toJson(images)
                // The observer below waits for this same tag to appear in status.
                activity.mViewModel.insertFile(bean, "save_insert")
                // The observer is tied to the activity's lifecycle. A LiveData observer added
                // after the value was set still receives the latest value, so a status posted
                // before this line is not missed.
                activity.mViewModel.status.observe(
                    activity,
                    Observer { it: String? ->
                        if (it == "save_insert") {
                            // Only the "save_insert" status posts StartMsg(1) and closes with 999.
                            // Other statuses leave the screen open.
                            EventBus.getDefault().post(StartMsg(1))
                            val intent = Intent()
                            activity.setResult(999, intent)
                            activity.finish()
                        }
                    })
            }
        } else if (type == 3) {
            val imgsViewpager = activity.findViewById<ViewPager2>(R.id.imgs_viewpager)!!
            // ViewPager2 clamps the index, so paging past either end stays on the edge page.
            imgsViewpager.setCurrentItem(imgsViewpager.getCurrentItem() - 1)
        } else if (type == 4) {
            // Paging forward past the last page leaves the pager on the last page.
            val imgsViewpager = activity.findViewById<ViewPager2>(R.id.imgs_viewpager)!!
            imgsViewpager.setCurrentItem(imgsViewpager.getCurrentItem() + 1)
        }
    }


}
