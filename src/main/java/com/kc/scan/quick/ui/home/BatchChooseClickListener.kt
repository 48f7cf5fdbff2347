/*
 * Switches the scan-complete screen into batch selection mode, or selects every photo, depending
 * on the current text of tv_right. Entering batch mode rebuilds activity.paths from
 * activity.photos as unchosen KJPhotoAlbumBean items and hands them to the shared adapter. It then
 * installs a BatchItemChildClickListener, which keeps the selection count in step as items are
 * toggled.
 */
package com.kc.scan.quick.ui.home

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.kc.scan.quick.R
import com.kc.scan.quick.bean.KJPhotoAlbumBean

/**
 * Exposes the activity so BatchItemChildClickListener can reach its views, adapter and counters.
 */
public class BatchChooseClickListener(val activity:KJScanComplateActivity):View.OnClickListener{
    @SuppressLint("SetTextI18n")
    override fun onClick(view: View) {
        // The label is trimmed before matching, so surrounding whitespace still enters batch mode.
        when(activity.findViewById<TextView>(R.id.tv_right).text.trim().toString()){
            "批量"->{
                activity.findViewById<RecyclerView>(R.id.ry_photo_choose).visibility = View.VISIBLE
                activity.findViewById<RecyclerView>(R.id.ry_photo).visibility = View.GONE
                activity.findViewById<TextView>(R.id.tv_left).text = "取消"
                activity.findViewById<TextView>(R.id.tv_left).visibility = View.VISIBLE
                activity.findViewById<ImageView>(R.id.iv_back).visibility = View.GONE
                activity.findViewById<TextView>(R.id.tv_title).text = "已选择0项"
                activity.findViewById<TextView>(R.id.tv_right).text = "全选"
                activity.findViewById<LinearLayout>(R.id.ly_buttom).visibility = View.GONE
                activity.findViewById<TextView>(R.id.tv_delete).visibility = View.VISIBLE
                activity.findViewById<RecyclerView>(R.id.ry_photo_choose).adapter = activity.adapter
                // The count and list are reset together, so the count matches the freshly unchosen
                // items.
                activity.isSelectorNumber = 0
                activity.paths = ArrayList()
                // photos is asserted non-null, but a null paths list just leaves activity.paths
                // empty. For example, three paths give three unchosen beans.
                var list = activity.photos!!.paths
                if(list!=null){
                    var size = list.size
                    for (i in 0 until size){
                        var photoBean =  KJPhotoAlbumBean()
                        photoBean.path = list.get(i)
                        photoBean.isChoose = false
                        photoBean.isShowChoose = false
                        activity.paths.add(photoBean)
                    }
                }
                activity.adapter.setNewInstance(activity.paths)
                activity.adapter.setOnItemChildClickListener(BatchItemChildClickListener(this))

            }
            // Any other label selects every photo
            else->{
                // Select-all sets the count to the full list size, whatever was already chosen.
                // For example, 5 paths put 5 in the title.
                activity.isSelectorNumber = activity.paths.size
                activity.findViewById<TextView>(R.id.tv_title).text = "已选择"+activity.isSelectorNumber+"项"
                activity.adapter.updateAllItems(true)
            }
        }
    }

}
