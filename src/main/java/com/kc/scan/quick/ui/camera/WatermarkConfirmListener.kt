/*
 * Handles the confirm button of the watermark text dialog for KJPhotoPreviewActivity. All the
 * state it reads and writes lives on that activity, reached through owner.activity. Empty text
 * clears marketPhotos and points the preview back at paths without a watermark. Any other text
 * copies the current paths into a new Photo in marketPhotos, shows the progress dialog at 0, and
 * starts PhotoLoadTask on a new thread with that copy, the text, this listener and a shared IntRef
 * counter. WatermarkEvent creates a new instance each time the dialog opens.
 */
package com.kc.scan.quick.ui.camera

import android.widget.ImageView
import com.kc.scan.quick.R
import com.kc.scan.quick.dao.Photo
import com.kc.scan.quick.dialog.EditContentDialog
import com.kc.scan.quick.dialog.ProgressDialogKJ
import com.bumptech.glide.Glide
import kotlin.jvm.internal.Ref
import kotlin.concurrent.thread

//***水印
class WatermarkConfirmListener(val owner: WatermarkEvent) : EditContentDialog.OnClickListen {
    /**
     * photos and photos.paths must be set before confirm, because both branches dereference them
     * with !!. When contentType is 2, the card check also needs cardType to be non-null.
     */
    override fun onClickConfrim(content: String) {
        // An empty entry removes the watermark: marketPhotos is cleared and the preview goes back
        // to paths without a watermark.
        if (content.isEmpty()) {
            //隐藏水印
            owner.activity.marketPhotos = null
            // For ID-card and two-page card types, both sides are redrawn from copyPhotos, a fresh
            // copy of the paths, and the list shows that copy.
            if (owner.activity.contentType == 2 && (owner.activity.cardType!!.contains("身份证")
                            || owner.activity.cardType!!.contains("户口本(双拼)") || owner.activity.cardType!!.contains("卡证(双拼)"))) {
                val paths = java.util.ArrayList<String>()
                paths.addAll(owner.activity.photos!!.paths!!)
                owner.activity.copyPhotos = Photo(paths, owner.activity.photos!!.type, owner.activity.photos!!.title, owner.activity.cardType
                        ?: "", owner.activity.photos!!.creatTime)
                val sizes = owner.activity.copyPhotos!!.paths!!.size
                for (j in 0 until sizes) {
                    // Path 0 goes into iv_one; every later path is loaded into iv_two, so the last
                    // path shown there wins.
                    if (j == 0) {
                        Glide.with(owner.activity).load(owner.activity.copyPhotos!!.paths!![j]).into(owner.activity.findViewById<ImageView>(R.id.iv_one))
                    } else {
                        Glide.with(owner.activity).load(owner.activity.copyPhotos!!.paths!![j]).into(owner.activity.findViewById<ImageView>(R.id.iv_two))
                    }
                }
                owner.activity.mAdapter.setNewInstance(owner.activity.copyPhotos!!.paths)
            } else {
                // Other types show photos.paths itself, not a copy of it.
                owner.activity.mAdapter.setNewInstance(owner.activity.photos!!.paths)
            }
        } else {
            // The paths are copied into marketPhotos so the watermark work does not change the
            // list held by photos.
            val paths = java.util.ArrayList<String>()
            paths.addAll(owner.activity.photos!!.paths!!)
            // In this branch cardType may be null, and then an empty string is passed to Photo.
            owner.activity.marketPhotos = Photo(paths, owner.activity.photos!!.type, owner.activity.photos!!.title, owner.activity.cardType
                    ?: "", owner.activity.photos!!.creatTime)
            val photo = owner.activity.marketPhotos
            // marketPhotos is a mutable property of the activity, so it is read once into photo;
            // that same object is checked and then handed to the task.
            if (photo != null) {//由于涉及耗时操作，这里初始化加载动画
                // index starts at 0 and is shared with the background task; the progress dialog is
                // shown at 0 before the thread starts.
                val index = Ref.IntRef()
                index.element = 0
                // The progress dialog is made on first use and kept on the activity, so later runs
                // reuse it.
                if (owner.activity.dialog == null) {
                    owner.activity.dialog = ProgressDialogKJ(owner.activity)
                }
                owner.activity.dialog!!.showDialog(owner.activity.supportFragmentManager)
                owner.activity.updateProgress(index.element)
                // watermarking runs on a background thread
                thread(block = PhotoLoadTask(photo, index, this, content))
            }
        }
    }

}
