/*
 * Gives every Fragment read-only properties that each find one view of its current view hierarchy
 * by id, with a fresh findViewById call on every read and no caching.
 */
package kotlinx.android.synthetic.main.fragment_mine_document

import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.kc.scan.quick.R
import com.scwang.smart.refresh.layout.SmartRefreshLayout

// Views of layout fragment_mine_document, looked up by id (in place of the Kotlin synthetics plugin)
val Fragment.et_search_content: EditText get() = requireView().findViewById(R.id.et_search_content)
/**
 * Every getter calls requireView, so reading any of these before the fragment's view is created or
 * after it is destroyed throws IllegalStateException. The view class comes only from the declared
 * property type, so a different class behind the id fails with ClassCastException where the
 * property is read.
 */
val Fragment.iv_add_fold: TextView get() = requireView().findViewById(R.id.iv_add_fold)
val Fragment.iv_search: TextView get() = requireView().findViewById(R.id.iv_search)
val Fragment.iv_sort: TextView get() = requireView().findViewById(R.id.iv_sort)
val Fragment.ly_buttom_action: LinearLayout get() = requireView().findViewById(R.id.ly_buttom_action)
val Fragment.ly_search: LinearLayout get() = requireView().findViewById(R.id.ly_search)
val Fragment.ly_top: LinearLayout get() = requireView().findViewById(R.id.ly_top)
val Fragment.ly_top_file: LinearLayout get() = requireView().findViewById(R.id.ly_top_file)
val Fragment.rv_document: RecyclerView get() = requireView().findViewById(R.id.rv_document)
/**
 * Like the others it is found again on every access, so a reference held across view recreation
 * keeps pointing at the old layout.
 */
val Fragment.sry_content: SmartRefreshLayout get() = requireView().findViewById(R.id.sry_content)
val Fragment.tv_all_selector: TextView get() = requireView().findViewById(R.id.tv_all_selector)
val Fragment.tv_back_level: TextView get() = requireView().findViewById(R.id.tv_back_level)
val Fragment.tv_cancel: TextView get() = requireView().findViewById(R.id.tv_cancel)
/**
 * tv_cancel and tv_cancle are two separate ids, each looked up on its own.
 */
val Fragment.tv_cancle: TextView get() = requireView().findViewById(R.id.tv_cancle)
val Fragment.tv_delete: TextView get() = requireView().findViewById(R.id.tv_delete)
val Fragment.tv_rename: TextView get() = requireView().findViewById(R.id.tv_rename)
val Fragment.tv_share: TextView get() = requireView().findViewById(R.id.tv_share)
