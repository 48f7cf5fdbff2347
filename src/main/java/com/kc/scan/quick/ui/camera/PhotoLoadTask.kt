package com.kc.scan.quick.ui.camera

import android.graphics.BitmapFactory
import android.widget.ImageView
import com.kc.scan.quick.R
import com.kc.scan.quick.dao.Photo
import com.kc.scan.quick.ext.readPictureDegree
import com.kc.scan.quick.ext.rotateBitmap
import java.io.File

import u7c72u8836u9c45u77e1.u9b1au9b1au9dd9u8c9cu7c72.u8836u9c45u9f15.u7cf4u8836u7ac8u98b1u7675u7c72u9f15u7675u7c3e;

import u9dd9u8836u9f98u7c72u9f98u77e1u9f15u9f47.u8836u9c45u9f15.u8836u9c45u9f15.u7ac8u7229_2;

import u9dd9u9f98.u7cf4u7c72u8c9cu9c45u9c45u7ac8u8836.u8c9cu9f47u8836u7675u9f15u8836u7c72u9f98.u7c3eu9f47u7675;
import u9dd9u8836u9f98u7c72u9f98u77e1u9f15u9f47.u8836u9c45u9f15.u8836u9c45u9f15.u7c72u8836u9c45u77e1_2;

// Compresses every page of the photo, stamps it with the given content and refreshes progress and preview
class PhotoLoadTask(val item:Photo, val progress: u7c3eu9f47u7675, val click: BatchClick, val content:String) : () -> Unit{
    override fun invoke() {

        // Each page gets its own builder and callback, and position is captured per page, so each
        // result is stamped at its own index. A null paths list throws here.
        for (position in 0 until item.paths!!.size){
            val list = arrayListOf<String>()
            val builder = u7c72u8836u9c45u77e1_2.鼕蠶鱅爩鬚蠶鬚(click.batch.activity)
            builder.鼕蠶鱅爩鬚蠶鬚(item.paths!![position])
            builder.鷙龘(100)
            builder.鬚蠶矡糴(object : u7ac8u7229_2 {
                override fun onStart() {}

                override fun onSuccess(file: File) {
                    val opts = BitmapFactory.Options()
                    // A non-zero degree means the bitmap is rotated before stamping; zero leaves
                    // it unchanged.
                    val augree = readPictureDegree(file.absolutePath)
                    var bitmap = BitmapFactory.decodeFile(file.absolutePath, opts)
                    if (augree!=0){
                        bitmap=  rotateBitmap(bitmap, augree)
                    }
                    // A file that fails to decode is skipped, and progress is not advanced for it.
                    if (bitmap != null){
                        click.batch.activity.addMarket(bitmap,content,position)
                        // For contentType 2 with these card types, page 0 goes to iv_one and every
                        // later page goes to iv_two.
                        if (click.batch.activity.contentType==2 &&
                            ((click.batch.activity.cardType?:"").contains("身份证", ignoreCase = false) || (click.batch.activity.cardType?:"").contains("户口本(双拼)") ||(click.batch.activity.cardType?:"").contains("卡证(双拼)"))){
                                if (position==0){
                                    u7cf4u8836u7ac8u98b1u7675u7c72u9f15u7675u7c3e.齇籲鱅蠶籲竈鬚颱癵(click.batch.activity).load_4(click.batch.activity.marketPhotos!!.paths!![position]).into(click.batch.activity.findViewById<ImageView>(R.id.iv_one))
                                }else{
                                    u7cf4u8836u7ac8u98b1u7675u7c72u9f15u7675u7c3e.齇籲鱅蠶籲竈鬚颱癵(click.batch.activity).load_4(click.batch.activity.marketPhotos!!.paths!![position]).into(click.batch.activity.findViewById<ImageView>(R.id.iv_two))
                                }
                                // copyPhotos is rebuilt after each page from the current
                                // marketPhotos paths.
                                list.addAll(click.batch.activity.marketPhotos!!.paths!!)
                            click.batch.activity.copyPhotos = Photo(list,click.batch.activity.marketPhotos!!.type,click.batch.activity.marketPhotos!!.title, click.batch.activity.cardType?:"",click.batch.activity.marketPhotos!!.creatTime)
                            if (position==item.paths!!.size-1){
                                click.batch.activity.runOnUiThread(object:Runnable{
                                    override fun run() {
                                        click.batch.activity.mAdapter.setNewInstance(click.batch.activity.copyPhotos!!.paths)
                                    }
                                })
                            }
                        }
                        // Incremented on the callback's thread and read later inside the UI
                        // runnable.
                        progress.element ++
                        click.batch.activity.runOnUiThread(object: Runnable{
                            override fun run() {
                                click.batch.activity.updateProgress(progress.element)
                                // This runnable is posted after the one above, so on the last page
                                // the adapter ends up showing the marketPhotos paths.
                                if (position==item.paths!!.size-1){
                                    click.batch.activity.dialog?.dismiss()
                                    click.batch.activity.mAdapter.setNewInstance(click.batch.activity.marketPhotos!!.paths)
                                }
                            }
                        })

                    }
                }

                // Errors are ignored, so a failed page never advances progress.
                override fun onError(e: Throwable) {}
            })
            builder.鬚颱()
        }
    }
}
