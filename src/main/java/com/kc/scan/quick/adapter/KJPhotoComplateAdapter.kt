/*
 * Shows each page of a scan from its path string, one image per row.
 */
package com.kc.scan.quick.adapter

import android.app.Activity
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.kc.scan.quick.R

/**
 * The pages of a scan, one image each.
 */
class KJPhotoComplateAdapter(private val activity: Activity) :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_photo_complate) {

    override fun convert(holder: BaseViewHolder, item: String) {
        // Glide is bound to the activity, so loads stop with its lifecycle; the string is handed
        // to Glide as given.
        Glide.with(activity).load(item).into(holder.getView<ImageView>(R.id.iv_photo))
    }
}
