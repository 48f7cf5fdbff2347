/*
 * Typed getters on any Activity for the views of activity_photo_preview, keyed by R.id. Nothing is
 * cached: every access runs findViewById again. On an activity whose layout has no such id, the
 * non-null return type makes the access throw NullPointerException. Each getter type must match
 * the class in the layout, or the cast fails with ClassCastException.
 */
package kotlinx.android.synthetic.main.activity_photo_preview

import android.app.Activity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.viewpager2.widget.ViewPager2
import com.kc.scan.quick.R
import com.kc.scan.quick.view.CropImageView
import com.kc.scan.quick.view.OverlayView

// Views of layout activity_photo_preview, looked up by id (in place of the Kotlin synthetics plugin)
val Activity.crop_view: CropImageView get() = findViewById(R.id.crop_view)
val Activity.fl_crop: FrameLayout get() = findViewById(R.id.fl_crop)
val Activity.fy_imags: FrameLayout get() = findViewById(R.id.fy_imags)
val Activity.imgs_viewpager: ViewPager2 get() = findViewById(R.id.imgs_viewpager)
/**
 * iv_back is an ImageView here but a TextView among the activity_search getters. The import
 * decides which one applies, and a file that imports both needs an alias.
 */
val Activity.iv_back: ImageView get() = findViewById(R.id.iv_back)
val Activity.iv_back_photo: ImageView get() = findViewById(R.id.iv_back_photo)
val Activity.iv_corp_colse: TextView get() = findViewById(R.id.iv_corp_colse)
val Activity.iv_corp_complate: TextView get() = findViewById(R.id.iv_corp_complate)
val Activity.iv_delete: TextView get() = findViewById(R.id.iv_delete)
val Activity.iv_left_colse: TextView get() = findViewById(R.id.iv_left_colse)
val Activity.iv_left_complate: TextView get() = findViewById(R.id.iv_left_complate)
val Activity.iv_next_photo: ImageView get() = findViewById(R.id.iv_next_photo)
/**
 * WatermarkConfirmListener looks up iv_one and iv_two itself with findViewById, the same lookup
 * these getters perform.
 */
val Activity.iv_one: ImageView get() = findViewById(R.id.iv_one)
val Activity.iv_two: ImageView get() = findViewById(R.id.iv_two)
val Activity.ly_buttom: LinearLayout get() = findViewById(R.id.ly_buttom)
val Activity.ly_complte: LinearLayout get() = findViewById(R.id.ly_complte)
val Activity.ly_selector_index: LinearLayout get() = findViewById(R.id.ly_selector_index)
val Activity.nv_img_two: NestedScrollView get() = findViewById(R.id.nv_img_two)
/**
 * overlay_view and crop_view are separate views, and crop_view.crop reads a rectangle in its own
 * coordinates. A frame from overlay_view therefore maps directly only when both views share
 * position and size.
 */
val Activity.overlay_view: OverlayView get() = findViewById(R.id.overlay_view)
val Activity.rl_top: RelativeLayout get() = findViewById(R.id.rl_top)
val Activity.ry_corp: RelativeLayout get() = findViewById(R.id.ry_corp)
val Activity.ry_to_left: RelativeLayout get() = findViewById(R.id.ry_to_left)
val Activity.tv_agin_shoot: TextView get() = findViewById(R.id.tv_agin_shoot)
val Activity.tv_copy: TextView get() = findViewById(R.id.tv_copy)
val Activity.tv_corp_photo: TextView get() = findViewById(R.id.tv_corp_photo)
val Activity.tv_export: TextView get() = findViewById(R.id.tv_export)
val Activity.tv_photo_number: TextView get() = findViewById(R.id.tv_photo_number)
val Activity.tv_qr_text: TextView get() = findViewById(R.id.tv_qr_text)
val Activity.tv_to_left: TextView get() = findViewById(R.id.tv_to_left)
val Activity.tv_to_left_one: TextView get() = findViewById(R.id.tv_to_left_one)
val Activity.tv_to_left_one_action: TextView get() = findViewById(R.id.tv_to_left_one_action)
val Activity.tv_wate_matermark: TextView get() = findViewById(R.id.tv_wate_matermark)
