/*
 * Runs each page of a photo set through Luban compression, then decodes the compressed file,
 * rotates it by the angle readPictureDegree reports, and has the activity stamp the given text on
 * that page. The shared progress counter rises once per page, on both success and error. Callbacks
 * for the final page index dismiss the dialog and reload the adapter.
 */
package com.kc.scan.quick.ui.camera

import android.graphics.BitmapFactory
import android.widget.ImageView
import com.kc.scan.quick.R
import com.kc.scan.quick.dao.Photo
import com.kc.scan.quick.ext.readPictureDegree
import com.kc.scan.quick.ext.rotateBitmap
import java.io.File

import com.bumptech.glide.Glide

import top.zibin.luban.OnCompressListener

import kotlin.jvm.internal.Ref
import top.zibin.luban.Luban

// Compresses every page of the photo, stamps it with the given content and refreshes progress and preview
class PhotoLoadTask(val item:Photo, val progress: Ref.IntRef, val listener: WatermarkConfirmListener, val content:String) : () -> Unit{
    override fun invoke() {

        // Each index gets its own builder and listener, so every callback keeps the position it
        // was started for; paths must be non-null or this throws.
        for (position in 0 until item.paths!!.size){
            // A new list for each page, so copyPhotos is built from a snapshot of the marked paths
            // as they stand after this page.
            val list = arrayListOf<String>()
            val builder = Luban.with(listener.owner.activity)
            builder.load(item.paths!![position])
            // Sets Luban's size threshold of 100; files under it are left uncompressed.
            builder.ignoreBy(100)
            builder.setCompressListener(object : OnCompressListener {
                override fun onStart() {}

                override fun onSuccess(file: File) {
                    val opts = BitmapFactory.Options()
                    val degree = readPictureDegree(file.absolutePath)
                    // decodeFile returns null when the file cannot be decoded, which the null
                    // check below handles.
                    var bitmap = BitmapFactory.decodeFile(file.absolutePath, opts)
                    if (degree!=0){
                        bitmap=  rotateBitmap(bitmap, degree)
                    }
                    // A file that fails to decode gets no watermark, but progress still advances for it.
                    if (bitmap != null){
                        // The position tells the activity which entry of marketPhotos receives the
                        // marked page.
                        listener.owner.activity.addMarket(bitmap,content,position)
                        // Only content type 2 with one of the three listed card types shows a
                        // two-sided preview; cardType null counts as empty and matches none.
                        if (listener.owner.activity.contentType==2 &&
                            ((listener.owner.activity.cardType?:"").contains("身份证", ignoreCase = false) || (listener.owner.activity.cardType?:"").contains("户口本(双拼)") ||(listener.owner.activity.cardType?:"").contains("卡证(双拼)"))){
                                // Page 0 fills the first preview slot and every later page fills
                                // the second.
                                if (position==0){
                                    Glide.with(listener.owner.activity).load(listener.owner.activity.marketPhotos!!.paths!![position]).into(listener.owner.activity.findViewById<ImageView>(R.id.iv_one))
                                }else{
                                    Glide.with(listener.owner.activity).load(listener.owner.activity.marketPhotos!!.paths!![position]).into(listener.owner.activity.findViewById<ImageView>(R.id.iv_two))
                                }
                                list.addAll(listener.owner.activity.marketPhotos!!.paths!!)
                            // The copy takes the title, type and creation time of marketPhotos,
                            // with cardType defaulting to an empty string.
                            listener.owner.activity.copyPhotos = Photo(list,listener.owner.activity.marketPhotos!!.type,listener.owner.activity.marketPhotos!!.title, listener.owner.activity.cardType?:"",listener.owner.activity.marketPhotos!!.creatTime)
                            if (position==item.paths!!.size-1){
                                listener.owner.activity.runOnUiThread(object:Runnable{
                                    override fun run() {
                                        listener.owner.activity.mAdapter.setNewInstance(listener.owner.activity.copyPhotos!!.paths)
                                    }
                                })
                            }
                        }
                    }
                    advance()
                }

                // A page that fails to compress keeps its unmarked picture but still advances
                // progress, so the last page closes the dialog.
                override fun onError(e: Throwable) {
                    advance()
                }

                // One step of progress a page; the last page closes the dialog.
                private fun advance() {
                        // progress is one counter shared by every page's listener, so it counts
                        // finished pages in the order they finish, not their index.
                        progress.element ++
                        listener.owner.activity.runOnUiThread(object: Runnable{
                            override fun run() {
                                listener.owner.activity.updateProgress(progress.element)
                                // The dialog closes when the last index reports, and the adapter
                                // then shows the marked paths.
                                if (position==item.paths!!.size-1){
                                    listener.owner.activity.dialog?.dismiss()
                                    listener.owner.activity.mAdapter.setNewInstance(listener.owner.activity.marketPhotos!!.paths)
                                }
                            }
                        })
                }
            })
            // Starts compression for this page; the results come back later through the listener.
            builder.launch()
        }
    }
}
