/*
 * Binds each KJPhotoAlbumBean's image and an on/off choose mark drawn from isChoose. The host
 * answers iv_choose_state child clicks with updateItems for one page, or with updateAllItems for a
 * choose-all switch; both change isChoose in data and redraw.
 */
package com.kc.scan.quick.adapter

import android.app.Activity
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.kc.scan.quick.R
import com.kc.scan.quick.bean.KJPhotoAlbumBean

/**
 * The pages of a scan with a choose mark each; a tap on the mark (iv_choose_state) is a child
 * click.
 */
class KJPhotoComplateChooseAdapter(private val activity: Activity) :
    BaseQuickAdapter<KJPhotoAlbumBean, BaseViewHolder>(R.layout.item_photo_complate_choose) {

    init {
        addChildClickViewIds(R.id.iv_choose_state)
    }

    override fun convert(holder: BaseViewHolder, item: KJPhotoAlbumBean) {
        Glide.with(activity).load(item.path).into(holder.getView<ImageView>(R.id.iv_photo))
        // The mark is set on every bind, so recycled rows never keep another page's state.
        holder.setImageResource(
            R.id.iv_choose_state,
            if (item.isChoose) R.drawable.ic_complate_choose_on else R.drawable.ic_complate_choose_off
        )
    }

    /** Turns the choice of one page over. */
    fun updateItems(position: Int) {
        data[position].isChoose = !data[position].isChoose
        notifyItemChanged(position)
    }

    /** Chooses every page, or none. */
    fun updateAllItems(all: Boolean) {
        for (item in data) {
            item.isChoose = all
        }
        // Every row may change, so the whole list is redrawn rather than single items.
        notifyDataSetChanged()
    }
}
