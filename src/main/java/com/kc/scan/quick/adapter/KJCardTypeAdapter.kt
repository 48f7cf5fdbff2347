/*
 * Shows the card types as a single-choice list: each row binds its name, and the chosen row turns
 * its label and its iv_card_bg background to the accent color. The host answers the iv_card_bg
 * child click by calling updateItem, which redraws the list.
 */
package com.kc.scan.quick.adapter

import android.content.Context

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.kc.scan.quick.R
import com.kc.scan.quick.bean.KJCardTypeBean

/**
 * 证件类型列表：一次只选中一种证件，点击 iv_card_bg 选择
 */
class KJCardTypeAdapter(private val mContext: Context) :
    BaseQuickAdapter<KJCardTypeBean, BaseViewHolder>(R.layout.item_card_type) {

    init {
        addChildClickViewIds(R.id.iv_card_bg)
    }

    override fun convert(holder: BaseViewHolder, item: KJCardTypeBean) {
        holder.setText(R.id.tv_card_name, item.type)
            .setTextColor(
                R.id.tv_card_name,
                ContextCompat.getColor(mContext, if (item.isChoose) R.color.colorAccent else R.color.color_666666)
            )
            .setBackgroundResource(R.id.iv_card_bg, if (item.isChoose) R.color.colorAccent else R.color.color_FFFFFF)
    }

    /**
     * 选中 position 处的证件，其余取消选中
     */
    fun updateItem(position: Int) {
        // Every bean is rewritten, so a position outside the list leaves none chosen; with four
        // rows, updateItem(2) gives false, false, true, false.
        data.forEachIndexed { index, bean -> bean.isChoose = index == position }
        notifyDataSetChanged()
    }
}
