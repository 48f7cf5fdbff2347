/*
 * Binds each saved FileDaoBean row with its title, creation time, icon and one control chosen by
 * isFolder. Folders show the "more" button and hide the check box; documents do the reverse, so
 * only documents can be chosen through cb_check. The host calls updateItems or updateAllItems
 * after a child click, and both change isChoose in the adapter's own data.
 */
package com.kc.scan.quick.adapter

import android.content.Context
import android.view.View
import android.widget.CheckBox
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.kc.scan.quick.R
import com.kc.scan.quick.dao.FileDaoBean
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The saved documents and folders: a folder row has a "more" button (iv_fold_more), a document
 * row a choose mark (cb_check); taps on either are child clicks.
 */
class KJMineDocumentAdapter(context: Context) :
    BaseQuickAdapter<FileDaoBean, BaseViewHolder>(R.layout.item_mine_document) {

    init {
        addChildClickViewIds(R.id.iv_fold_more, R.id.cb_check)
    }

    override fun convert(holder: BaseViewHolder, item: FileDaoBean) {
        holder.setText(R.id.tv_title, item.title)
        // A null creatTime is formatted as time zero instead of failing; the pattern stops at
        // minutes.
        holder.setText(R.id.tv_time, SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(Date(item.creatTime ?: 0)))
        holder.setImageResource(R.id.iv_icon, if (item.isFolder) R.drawable.mine_ic_folder else R.drawable.mine_ic_document)
        holder.getView<View>(R.id.iv_fold_more).visibility = if (item.isFolder) View.VISIBLE else View.GONE
        val check = holder.getView<CheckBox>(R.id.cb_check)
        check.visibility = if (item.isFolder) View.GONE else View.VISIBLE
        // This is set on every bind because rows are recycled; without it a row would keep another
        // row's checked state.
        check.isChecked = item.isChoose
    }

    /** Turns the choice of one row over. */
    fun updateItems(position: Int) {
        // Only this row is redrawn, and a position outside data throws.
        data[position].isChoose = !data[position].isChoose
        notifyItemChanged(position)
    }

    /** Chooses every row, or none. */
    fun updateAllItems(all: Boolean) {
        for (item in data) {
            item.isChoose = all
        }
        notifyDataSetChanged()
    }
}
