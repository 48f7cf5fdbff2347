/*
 * Typed getters for the views of activity_search, each a fresh findViewById on the receiving
 * activity; the same null and cast rules hold as for the photo preview getters.
 */
package kotlinx.android.synthetic.main.activity_search

import android.app.Activity
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.kc.scan.quick.R
import com.scwang.smart.refresh.layout.SmartRefreshLayout

// Views of layout activity_search, looked up by id (in place of the Kotlin synthetics plugin)
val Activity.et_search_content: EditText get() = findViewById(R.id.et_search_content)
/**
 * Declared as TextView here, while the photo preview package has an iv_back of type ImageView
 * under the same name.
 */
val Activity.iv_back: TextView get() = findViewById(R.id.iv_back)
val Activity.ly_buttom_action: LinearLayout get() = findViewById(R.id.ly_buttom_action)
val Activity.ly_search: LinearLayout get() = findViewById(R.id.ly_search)
val Activity.ly_top_file: LinearLayout get() = findViewById(R.id.ly_top_file)
val Activity.rv_document: RecyclerView get() = findViewById(R.id.rv_document)
/**
 * SmartRefreshLayout comes from the com.scwang refresh library; any other class in the layout for
 * this id fails the cast.
 */
val Activity.sry_content: SmartRefreshLayout get() = findViewById(R.id.sry_content)
val Activity.tv_all_selector: TextView get() = findViewById(R.id.tv_all_selector)
val Activity.tv_back_level: TextView get() = findViewById(R.id.tv_back_level)
val Activity.tv_cancle: TextView get() = findViewById(R.id.tv_cancle)
val Activity.tv_delete: TextView get() = findViewById(R.id.tv_delete)
val Activity.tv_rename: TextView get() = findViewById(R.id.tv_rename)
/**
 * Each access repeats the search, so code that uses a view many times can keep it in a local
 * variable.
 */
val Activity.tv_share: TextView get() = findViewById(R.id.tv_share)
