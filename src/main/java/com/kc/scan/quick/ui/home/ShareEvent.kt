/*
 * Shows a share dialog titled with the current photos' title and routes the chosen option. Save
 * and PDF conversion go through the activity's storage-permission check with codes 1 and 2,
 * sharing opens the image files with another app, and rename passes the entered name to
 * updateNameDao.
 */
package com.kc.scan.quick.ui.home

import com.kc.scan.quick.dialog.ShareDialogKJ
import com.kc.scan.quick.ui.zsscan.KJShareFileScan
import com.kc.scan.quick.util.RxUtilsKJ
import java.io.File

class ShareEvent(val activity: KJScanComplateActivity) : RxUtilsKJ.OnEvent {
    override fun onEventClick() {
        activity.shareDialog =  ShareDialogKJ(activity, activity.photos!!.title);
        activity.shareDialog!!.showDialog(activity.supportFragmentManager);
        activity.shareDialog!!.setOnSelectSaveListener( ShareDialogKJ.OnSelectSaveListener { index,  name ->
            when(index){
                0 -> { //保存
                    activity.checkAndRequestStoragePermission(1);
                }
                1 -> { //转PDF
                    activity.checkAndRequestStoragePermission(2);
                }
                2 -> {//分享
                    // A single path is shared as one File; two or more paths are collected into a
                    // list and passed to the list form of openFileByApp.
                    if (activity.photos!!.paths!!.size == 1) {
                        KJShareFileScan.openFileByApp(activity, File(activity.photos!!.paths!![0]));
                    } else {
                        val files: MutableList<File> = ArrayList();
                        for (i in 0 until activity.photos!!.paths!!.size) {
                            files.add(File(activity.photos!!.paths!![i]))
                        }
                        KJShareFileScan.openFileByApp(activity,files)
                    }
                }
               3 -> {//重命名
                    activity.updateNameDao(name);
               }

            }
        })

    }

}
