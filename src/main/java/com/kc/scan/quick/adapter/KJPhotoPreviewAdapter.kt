/*
 * Fills each page of the preview pager with one image that Glide loads from its path string.
 */
package com.kc.scan.quick.adapter

import android.app.Activity
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.kc.scan.quick.R

/**
 * 预览页 ViewPager2 的适配器：每页一张图片路径
 */
class KJPhotoPreviewAdapter(val activity: Activity) :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_photo_preview) {

    override fun convert(holder: BaseViewHolder, item: String) {
        // Loads are tied to the activity's lifecycle, so they stop when it is destroyed.
        Glide.with(activity).load(item).into(holder.getView<ImageView>(R.id.iv_photo))
    }
}
