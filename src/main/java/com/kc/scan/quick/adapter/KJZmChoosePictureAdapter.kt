/*
 * Binds each album picture and, when isShowChoose is set, a mark whose background color shows
 * isChoose. Taps on the mark reach the host as child clicks, and the host then calls updateItems.
 */
package com.kc.scan.quick.adapter

import android.content.Context

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.kc.scan.quick.R
import com.kc.scan.quick.bean.KJPhotoAlbumBean

/**
 * 相册图片列表：点击 iv_choose_state 选中或取消选中
 */
class KJZmChoosePictureAdapter(private val mContext: Context) :
    BaseQuickAdapter<KJPhotoAlbumBean, BaseViewHolder>(R.layout.item_choose_picture) {

    init {
        addChildClickViewIds(R.id.iv_choose_state)
    }

    override fun convert(holder: BaseViewHolder, item: KJPhotoAlbumBean) {
        Glide.with(mContext).load(item.path).into(holder.getView(R.id.iv_picture))
        // setGone hides the mark when isShowChoose is false; the color is still set, so the mark
        // is right once it shows.
        holder.setGone(R.id.iv_choose_state, !item.isShowChoose)
            .setBackgroundResource(R.id.iv_choose_state, if (item.isChoose) R.color.colorAccent else R.color.color_f5f5f5)
    }

    /**
     * 切换 position 处图片的选中状态
     */
    fun updateItems(position: Int) {
        data[position].isChoose = !data[position].isChoose
        notifyItemChanged(position)
    }
}
