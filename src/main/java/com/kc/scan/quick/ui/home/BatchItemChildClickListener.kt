/*
 * Keeps the selection count and title in step when a photo's choose toggle is tapped in batch
 * mode. It works through the activity held by BatchChooseClickListener.
 */
package com.kc.scan.quick.ui.home

import android.annotation.SuppressLint
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.kc.scan.quick.R

public class BatchItemChildClickListener(private val batch: BatchChooseClickListener) : OnItemChildClickListener{
    @SuppressLint("SetTextI18n")
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        when(view.id){
            R.id.iv_choose_state->{
                 // The toggle runs before isChoose is read, so the count follows the item's new
                 // state: chosen adds one, unchosen subtracts one.
                 batch.activity.adapter.updateItems(position)
                if(batch.activity.paths.get(position).isChoose){
                    batch.activity.isSelectorNumber++
                }else{
                    batch.activity.isSelectorNumber--
                }
                batch.activity.findViewById<TextView>(R.id.tv_title).text = "已选择图片"+batch.activity.isSelectorNumber+"张"
            }
        }
    }


}
