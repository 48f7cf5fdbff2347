/*
 * Shows a set of captured photo paths in a ViewPager2 and lets the user crop, rotate, delete or
 * retake pages, or, in QR mode, copy and export the recognised text instead. Paths arrive in the
 * "photos" extra and are changed in place in photos.paths. When marketPhotos is set, crop, delete
 * and retake also write the same index there. Card modes keep a separate working list in
 * copyPhotos: per-page rotations change only that list until the confirm button copies it back
 * into marketPhotos or photos. initView reads the extras before any handler runs and registers
 * with EventBus, and onDestroy unregisters.
 */
package com.kc.scan.quick.ui.camera

import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Toast

import androidx.viewpager2.widget.ViewPager2

import com.bumptech.glide.Glide
import com.kc.scan.quick.R
import com.kc.scan.quick.adapter.KJPhotoPreviewAdapter
import com.kc.scan.quick.bean.WordsResultBean
import com.kc.scan.quick.dao.Photo
import com.kc.scan.quick.dialog.CommonTipDialog
import com.kc.scan.quick.dialog.EditContentDialog
import com.kc.scan.quick.dialog.IdentifyTextDialog
import com.kc.scan.quick.dialog.ProgressDialogKJ
import com.kc.scan.quick.ext.drawTextToBitmap
import com.kc.scan.quick.ext.saveBitmap
import com.kc.scan.quick.ext.readPictureDegree
import com.kc.scan.quick.ext.rotateBitmap
import com.kc.scan.quick.ext.rotaingImageView
import com.kc.scan.quick.ui.base.ZsBaseVMActivityKJ
import com.kc.scan.quick.ui.zsscan.KJFileUtilSup
import com.kc.scan.quick.util.KJStatusBarUtilKJ
import com.kc.scan.quick.util.RxUtilsKJ
import com.kc.scan.quick.util.RxUtilsKJ.OnEvent
import com.kc.scan.quick.vm.CameraViewModelKJ

import kotlinx.android.synthetic.main.activity_photo_preview.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * Previews the photos passed in the "photos" extra. contentType picks the mode: 1 general
 * shooting, 2 card shooting with two-image layout, 3 QR result. Results go back through
 * CompleteEvent (999, or 1009 when editing).
 */
@SuppressLint("CheckResult")
class KJPhotoPreviewActivity : ZsBaseVMActivityKJ<CameraViewModelKJ>() {
    /**
     * Created on first use. initView and the per-page rotation handlers later replace its list
     * with setNewInstance, so it may show photos.paths or copyPhotos.paths.
     */
    val mAdapter: KJPhotoPreviewAdapter by lazy { KJPhotoPreviewAdapter(this) }
    /**
     * Read from the "photos" intent extra and stays null if that extra is missing. Most handlers
     * dereference it with !!, so they assume it was supplied.
     */
    var photos: Photo? = null
    /**
     * When non-null, it is preferred over photos as the source for cropping and per-page rotation,
     * and it receives the same index edits as photos.
     */
    var marketPhotos: Photo? = null
    /**
     * Working copy for the card modes, built on its own ArrayList so rotations made in the
     * per-page view leave photos untouched until iv_left_complate copies them back. It stays null
     * outside the three handled card types.
     */
    var copyPhotos: Photo? = null
    var dialog: ProgressDialogKJ? = null
    /**
     * Stays 0 when the extra is absent, and then no branch of the when in initView matches.
     */
    var contentType = 0
    var isEdit = false
    var cardType: String? = null
    /**
     * Index that onActivityResult overwrites with the first path of a retake result. It defaults
     * to 0.
     */
    var aginIndex = 0
    var commonTipDialog: CommonTipDialog? = null
    /**
     * List handed to IdentifyTextDialog each time showIdentifyTextDialog runs.
     */
    var identifyText: MutableList<WordsResultBean>? = ArrayList()

    var editContentDialog: EditContentDialog? = null
    /**
     * Switches between the crop editor and the normal preview. Entering loads the current pager
     * page into crop_view, so paths must be non-null and currentItem must be in range. Leaving
     * clears crop_view's file.
     */
    private fun showCorp(isCorp: Boolean) {
        if (isCorp) {
            // 显示剪切界面
            fy_imags.visibility = View.GONE
            ly_selector_index.visibility = View.GONE
            ly_buttom.visibility = View.GONE
            fl_crop.visibility = View.VISIBLE
            ry_corp.visibility = View.VISIBLE
            // The crop source is the marketPhotos path when that object exists, otherwise the
            // plain photo at the same index.
            if (marketPhotos != null) {
                crop_view.setFilePath(marketPhotos?.paths!![imgs_viewpager.currentItem])
            } else {
                crop_view.setFilePath(photos?.paths!![imgs_viewpager.currentItem])
            }
        } else {
            // 显示原图界面
            fy_imags.visibility = View.VISIBLE
            ly_selector_index.visibility = View.VISIBLE
            ly_buttom.visibility = View.VISIBLE
            fl_crop.visibility = View.GONE
            ry_corp.visibility = View.GONE
            crop_view.setFilePath(null)
        }
    }

    /// 显示逐页旋转界面
    private fun showLeftTwo() {
        // Replaces the two-image card view with the pager and the rotation bar. The tv_to_left_one
        // handler sets the adapter to copyPhotos.paths before calling this.
        fy_imags.visibility = View.VISIBLE
        nv_img_two.visibility = View.GONE
        ry_to_left.visibility = View.VISIBLE
        ly_buttom.visibility = View.GONE
        ly_selector_index.visibility = View.VISIBLE
    }

    /// 返回双图预览界面
    private fun closeLeftTwo() {
        // Reverses showLeftTwo. It keeps copyPhotos as it is, and the close and confirm handlers
        // decide whether its rotations are kept.
        fy_imags.visibility = View.GONE
        nv_img_two.visibility = View.VISIBLE
        ry_to_left.visibility = View.GONE
        ly_buttom.visibility = View.VISIBLE
        ly_selector_index.visibility = View.GONE
    }

    /**
     * 证件拍摄模式拍摄完成后编辑处理
     */
    private fun showCardTwo() {
        // Loads paths[0] into iv_one, which throws if the list is empty. It hides crop and retake
        // and shows the entry to per-page rotation.
        nv_img_two.visibility = View.VISIBLE
        fy_imags.visibility = View.GONE
        Glide.with(this)
                .load(photos?.paths!![0])
                .into(iv_one)
        // With only one path, iv_two is left without a new image.
        if (photos?.paths!!.size >= 2){
            Glide.with(this)
                    .load(photos?.paths!![1])
                    .into(iv_two)
        }
        tv_corp_photo.visibility = View.GONE
        tv_agin_shoot.visibility = View.GONE
        tv_to_left_one.visibility = View.VISIBLE
        ly_selector_index.visibility = View.GONE
    }

    override fun setLayoutId(): Int =R.layout.activity_photo_preview

    override fun initVM(): CameraViewModelKJ = getViewModel()
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(msg: Int) {
    }
    override fun initData() {
    }

    override fun startObserve() {

    }

    /**
     * Extras are read first because the mode setup and every handler below depend on photos,
     * contentType, cardType and isEdit.
     */
    override fun initView(savedInstanceState: Bundle?) {
        EventBus.getDefault().register(this)
        KJStatusBarUtilKJ.setPaddingSmart(this, rl_top)
        intent?.run {
            photos = getParcelableExtra<Photo?>("photos")
            contentType = getIntExtra("contentType", 0)
            cardType = getStringExtra("cardType")
            isEdit =  getBooleanExtra("isEdit", false)
            // In edit mode the page cannot be deleted.
            if (isEdit){
                iv_delete.visibility = View.GONE
            }
        }


        // QR mode closes immediately. The other modes ask for confirmation because leaving
        // discards the captured pages.
        iv_back.setOnClickListener {
            if (contentType != 3) {
                showBackTip()
            } else {
                finish()
            }
        }

        imgs_viewpager.offscreenPageLimit = 1
        // The adapter is attached only when photos exists, and the counter starts at "1/N". For
        // example, three paths give "1/3".
        photos?.run viewpager@{
            imgs_viewpager.adapter = mAdapter
            mAdapter.setNewInstance(photos?.paths)
            tv_photo_number.text = "1/${this.paths!!.size}"
        }
        when (contentType) {
            1 -> { /// 通用拍摄
                tv_to_left.visibility = View.VISIBLE
                tv_corp_photo.text = "裁剪"
                tv_agin_shoot.visibility = View.GONE
                tv_wate_matermark.visibility = View.GONE
            }
            // The three card types are handled the same way: copy the paths into a new list, wrap
            // them in a Photo tagged with cardType ("" if null), show the two-image layout and
            // point the adapter at the copy. Any other cardType keeps the ordinary pager.
            2 -> {
                if (cardType.equals("身份证")){
                    val paths = ArrayList< String>()
                    paths.addAll(photos?.paths!!)
                    copyPhotos = Photo(paths,photos!!.type,photos!!.title,cardType?:"",photos!!.creatTime)
                    showCardTwo()
                    copyPhotos?.run {
                        mAdapter.setNewInstance(copyPhotos?.paths)
                    }
                }else if (cardType.equals("户口本(双拼)")){
                    val paths = ArrayList< String>()
                    paths.addAll(photos?.paths!!)
                    copyPhotos = Photo(paths,photos!!.type,photos!!.title,cardType?:"",photos!!.creatTime)
                    showCardTwo()
                    copyPhotos?.run {
                        mAdapter.setNewInstance(copyPhotos?.paths)
                    }
                }else if(cardType.equals("卡证(双拼)")){
                    val paths = ArrayList< String>()
                    paths.addAll(photos?.paths!!)
                    copyPhotos = Photo(paths,photos!!.type,photos!!.title,cardType?:"",photos!!.creatTime)
                    showCardTwo()
                    copyPhotos?.run {
                        mAdapter.setNewInstance(copyPhotos?.paths)
                    }
                }
            }
            // QR mode shows qrtext when it is non-null, swaps the page tools for copy and export,
            // and hides the pager, completion and delete controls.
            3 -> { // 二维码识别
               photos?.run {
                    qrtext?.run {
                        tv_qr_text.text = this
                    }
                }
                tv_qr_text.visibility = View.VISIBLE
                tv_export.visibility = View.VISIBLE
                tv_copy.visibility = View.VISIBLE
                tv_agin_shoot.visibility = View.GONE
                tv_wate_matermark.visibility = View.GONE
                ly_selector_index.visibility = View.GONE
                fy_imags.visibility = View.GONE
                tv_corp_photo.visibility = View.GONE
                ly_complte.visibility = View.GONE
                iv_delete.visibility = View.GONE
            }
        }

        // Enables the previous and next arrows by position. With three pages, position 0 greys out
        // back, position 2 greys out next and position 1 enables both. A single page greys out
        // both. The counter uses photos.paths for its total.
        imgs_viewpager.registerOnPageChangeCallback(object :
                ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                photos?.run {
                    tv_photo_number.text = "${position + 1}/${paths!!.size}"
                    if (paths!!.size == 1) {
                        iv_next_photo.isEnabled = false
                        iv_next_photo.setImageResource(R.mipmap.ic_next_photo_grey)
                        iv_back_photo.isEnabled = false
                        iv_back_photo.setImageResource(R.mipmap.ic_back_photo_grey)
                    } else {
                        if (position + 1 == 1) {
                            iv_back_photo.isEnabled = false
                            iv_back_photo.setImageResource(R.mipmap.ic_back_photo_grey)
                            iv_next_photo.isEnabled = true
                            iv_next_photo.setImageResource(R.mipmap.ic_next_photo)
                        } else if (position + 1 == paths!!.size) {
                            iv_next_photo.isEnabled = false
                            iv_next_photo.setImageResource(R.mipmap.ic_next_photo_grey)
                            iv_back_photo.isEnabled = true
                            iv_back_photo.setImageResource(R.mipmap.ic_back_photo)
                        } else {
                            iv_next_photo.isEnabled = true
                            iv_next_photo.setImageResource(R.mipmap.ic_next_photo)
                            iv_back_photo.isEnabled = true
                            iv_back_photo.setImageResource(R.mipmap.ic_back_photo)
                        }

                    }
                }
            }
        })
        // These step buttons stay in range because the page callback disables them at the first
        // and last page.
        iv_back_photo.setOnClickListener {
            imgs_viewpager.currentItem = imgs_viewpager.currentItem - 1
        }
        iv_next_photo.setOnClickListener {
            imgs_viewpager.currentItem = imgs_viewpager.currentItem + 1
        }
        // Removes the current index from photos and, where present, from copyPhotos and
        // marketPhotos. When nothing is left, the activity finishes.
        iv_delete.setOnClickListener {
            photos?.run {
                paths!!.removeAt(imgs_viewpager.currentItem)
                copyPhotos?.run {
                    paths!!.removeAt(imgs_viewpager.currentItem)
                }
                marketPhotos?.run {
                    paths!!.removeAt(imgs_viewpager.currentItem)
                }
                mAdapter.notifyDataSetChanged()
                if (paths!!.size == 0) {
                    tv_photo_number.text = "0/0"
                    finish()
                } else {
                    // The counter is capped by minOf. For example, with a list that now holds 2
                    // paths and currentItem read as 2, it shows min(3, 2) = 2, giving "2/2". At
                    // index 0 it shows "1/2".
                    tv_photo_number.text = "${if (imgs_viewpager.currentItem == 0) {
                        1
                    } else {
                        minOf(imgs_viewpager.currentItem + 1, paths!!.size)
                    }}/${paths!!.size}"
                    // Reloads the card images: index 0 goes to iv_one and each later index goes to
                    // iv_two, so iv_two ends with the last path.
                    photos?.run {
                        for (item in paths!!.indices) {
                            if (item == 0) {
                                Glide.with(this@KJPhotoPreviewActivity)
                                        .load(paths!![item])
                                        .into(iv_one)
                            } else {
                                Glide.with(this@KJPhotoPreviewActivity)
                                        .load(paths!![item])
                                        .into(iv_two)
                            }
                        }
                    }
                }
            }
        }
        RxUtilsKJ.doubleClick(tv_agin_shoot, RetakeEvent(this))
        RxUtilsKJ.doubleClick(tv_wate_matermark, WatermarkEvent(this))
        // Acts only when qrtext is non-null. It puts the text on the clipboard as a plain-text
        // clip labelled "Label" and confirms with a toast.
        RxUtilsKJ.doubleClick(tv_copy, OnEvent {
            photos?.run {
                this.qrtext?.run {
                    val cm =
                            this@KJPhotoPreviewActivity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    val mClipData = ClipData.newPlainText("Label", this)
                    cm.setPrimaryClip(mClipData)
                    Toast.makeText(this@KJPhotoPreviewActivity.application, "复制成功", Toast.LENGTH_SHORT).show()
                }
            }
        })
        RxUtilsKJ.doubleClick(tv_export, ExportQrTextEvent(this))
        RxUtilsKJ.doubleClick(tv_corp_photo, OnEvent {
            showCorp(true)
        })
        RxUtilsKJ.doubleClick(iv_corp_colse, OnEvent {
            showCorp(false)
        })
        // Crops to the overlay frame and saves the result as a new PNG named by the current
        // millis. On success it recycles the crop and replaces the current path in marketPhotos
        // and photos, and the original file is left alone. A failed save still closes the editor,
        // but a null crop leaves the editor open.
        RxUtilsKJ.doubleClick(iv_corp_complate, OnEvent {
            val frameRect = overlay_view.frameRect
            val cropBitmap = crop_view.crop(frameRect)
            cropBitmap?.run {
                val tmpFile = KJFileUtilSup.getSaveFile(
                        this@KJPhotoPreviewActivity,
                        "${System.currentTimeMillis()}.png"
                )
                if (saveBitmap(cropBitmap, tmpFile)) {
                    recycle()
                    marketPhotos?.run {
                        paths!![imgs_viewpager.currentItem] = tmpFile.absolutePath
                    }
                    photos!!.paths!![imgs_viewpager.currentItem] = tmpFile.absolutePath
                    mAdapter.notifyItemChanged(imgs_viewpager.currentItem)
                }
                showCorp(false)
            }

        })
        // Rotates the current page 90° counter-clockwise. The EXIF angle from readPictureDegree is
        // applied first, so the turn is relative to the orientation as displayed. The result is
        // saved as a new PNG whose path replaces only photos.paths at the current index.
        RxUtilsKJ.doubleClick(tv_to_left, OnEvent {
            photos?.apply {
                if (this.paths!!.isNotEmpty()){
                    val options : BitmapFactory.Options = BitmapFactory.Options()
                    var bitmap : Bitmap? = BitmapFactory.decodeFile(paths!![imgs_viewpager.currentItem],options)
                    val degree =  readPictureDegree(paths!![imgs_viewpager.currentItem]);
                    if (degree!=0){
                        bitmap = rotateBitmap(bitmap,degree)
                    }
                    bitmap?.run {
                        val rotated = rotaingImageView(-90,this)
                        rotated?.run {
                            val tmpFile = KJFileUtilSup.getSaveFile(
                                    this@KJPhotoPreviewActivity,
                                    "${System.currentTimeMillis()}.png"
                            )
                            if (saveBitmap(this, tmpFile)) {
                                recycle()
                                photos!!.paths!![imgs_viewpager.currentItem] = tmpFile.absolutePath
                                mAdapter.notifyItemChanged(imgs_viewpager.currentItem)
                            }
                        }
                    }
                }
            }
        })

        // Enters per-page rotation by resetting copyPhotos.paths to a fresh copy of marketPhotos
        // (or photos). This discards rotations that were never confirmed. copyPhotos!! requires
        // one of the card types handled in initView.
        RxUtilsKJ.doubleClick(tv_to_left_one, OnEvent {
            marketPhotos?.run {
                val paths = ArrayList< String>()
                paths.addAll(marketPhotos?.paths!!)
                copyPhotos!!.paths = paths
            }
            ?: kotlin.run {
                val paths = ArrayList< String>()
                paths.addAll(photos?.paths!!)
                copyPhotos!!.paths = paths
            }
            mAdapter.setNewInstance(copyPhotos!!.paths)
            showLeftTwo()
        })
        RxUtilsKJ.doubleClick(iv_left_colse, OnEvent {
            closeLeftTwo()
        })
        // Commits the working list by copying copyPhotos.paths into marketPhotos if it exists,
        // otherwise into photos. It then reloads iv_one and iv_two, or hides iv_two when fewer
        // than two pages remain.
        RxUtilsKJ.doubleClick(iv_left_complate, OnEvent {
            marketPhotos?.run {
                val paths = ArrayList< String>()
                paths.addAll(copyPhotos?.paths!!)
                marketPhotos!!.paths = paths
                Glide.with(this@KJPhotoPreviewActivity).load(marketPhotos?.paths!![0]).into(iv_one)
                if (marketPhotos?.paths!!.size >= 2){
                    Glide.with(this@KJPhotoPreviewActivity).load(marketPhotos?.paths!![1]).into(iv_two)
                }else{
                    iv_two.visibility = View.GONE
                }
            }?:kotlin.run {
                val paths = ArrayList< String>()
                paths.addAll(copyPhotos?.paths!!)
                photos!!.paths = paths
                Glide.with(this@KJPhotoPreviewActivity).load(photos?.paths!![0]).into(iv_one)
                if (photos?.paths!!.size >= 2){
                    Glide.with(this@KJPhotoPreviewActivity).load(photos?.paths!![1]).into(iv_two)
                }else{
                    iv_two.visibility = View.GONE
                }
            }

            closeLeftTwo()
        })
        // Same decode, EXIF-correct, rotate -90 and save sequence as tv_to_left, but it writes
        // into copyPhotos at the current index and refreshes the whole adapter.
        RxUtilsKJ.doubleClick(tv_to_left_one_action,OnEvent {
            copyPhotos?.apply {
                if (this.paths!!.isNotEmpty()){
                    val options : BitmapFactory.Options = BitmapFactory.Options()
                    var bitmap : Bitmap? = BitmapFactory.decodeFile(paths!![imgs_viewpager.currentItem],options)
                    val degree =  readPictureDegree(paths!![imgs_viewpager.currentItem]);
                    if (degree!=0){
                        bitmap = rotateBitmap(bitmap,degree)
                    }
                    bitmap?.run {
                        val rotated = rotaingImageView(-90,this)
                        rotated?.run {
                            val tmpFile = KJFileUtilSup.getSaveFile(
                                    this@KJPhotoPreviewActivity,
                                    "${System.currentTimeMillis()}.png"
                            )
                            if (saveBitmap(this, tmpFile)) {
                                recycle()
                                copyPhotos!!.paths!![imgs_viewpager.currentItem] = tmpFile.absolutePath
                                mAdapter.notifyDataSetChanged()
                            }
                        }
                    }
                }
            }
        })
        RxUtilsKJ.doubleClick(ly_complte, CompleteEvent(this))
    }

    /**
     * 显示识别到的文字
     */
    fun showIdentifyTextDialog(){
        // Choosing re-identify dismisses this dialog and opens a new one through a recursive call
        // with the current identifyText. Otherwise a non-empty result sets editContentDialog to
        // null.
        val dialog = IdentifyTextDialog.newInstance(this, identifyText)
        dialog.show(supportFragmentManager, "identifyTextDialog")
        dialog.setOnSelectActionListener(IdentifyTextActionListener(this))
        dialog.setOnSelectButtonListener(IdentifyTextDialog.OnSelectButtonListener { dialog, identifyText, isReIdentify ->

            dialog.dismiss()

            if (isReIdentify){
                showIdentifyTextDialog()
            }else{
                if(identifyText?.isNotEmpty() == true){
                    editContentDialog = null
                }
            }

        })
    }

    /**
     * 显示弹窗提示
     */
    fun showBackTip() {
        // The dialog is created on the first call and reused afterwards. The confirm listener,
        // title and message are set again on each call, and the title and message only after
        // show().
        if (commonTipDialog == null) commonTipDialog = CommonTipDialog(this, "提示", "返回将放弃已拍摄页面，确认返回吗？")
        commonTipDialog!!.setConfirmListen(object : CommonTipDialog.OnClickListen {
            override fun onClickConfrim() {
                finish()
            }

        })
        commonTipDialog!!.show()
        commonTipDialog!!.setTitle("提示")
        commonTipDialog!!.setType("返回将放弃已拍摄页面，确认返回吗？")
    }

    @Suppress("DEPRECATION")
    @SuppressLint("CheckResult")
    fun updateProgress(progress: Int) {
        // Does nothing unless the progress dialog and its inner dialog exist and are showing. The
        // total passed on is the number of paths in photos.
        if (dialog != null && dialog!!.dialog != null) {
            if (dialog!!.dialog!!.isShowing) {
                dialog!!.updateProgress(progress, photos!!.paths!!.size)
            }
        }
    }

    /**
     * Draws markText onto a new bitmap, recycles the given bitmap, saves the result as a new
     * timestamped PNG and stores that path in marketPhotos.paths[index]. Returns false when
     * drawing yields null or saving fails. marketPhotos must hold at least index + 1 paths.
     */
    fun addMarket(bitmap: Bitmap, markText: String, index: Int): Boolean {
        drawTextToBitmap(this@KJPhotoPreviewActivity, bitmap, markText)?.run {

            bitmap.recycle()
            val tmpFile = KJFileUtilSup.getSaveFile(this@KJPhotoPreviewActivity, "${System.currentTimeMillis()}.png")
            // These logs read index 0 of both photos and marketPhotos, so both lists need at least
            // one path.
            Log.v("fiflepath", photos?.paths!![0])
            Log.v("fiflepathMarket", marketPhotos?.paths!![0])
            return if (saveBitmap(this, tmpFile)) {
                marketPhotos!!.paths!![index] = tmpFile.absolutePath
                Log.v("fiflepath", photos?.paths!![0])
                Log.v("fiflepathMarket", marketPhotos?.paths!![0])
                true
            } else {
                this.recycle()
                false
            }
        }
        // Reached only when drawTextToBitmap returns null. In that case the given bitmap is not
        // recycled.
        return false
    }

    /**
     * Handles only request 600 with result 601, and takes the first path of the returned "photos"
     * as the replacement for index aginIndex. Any exception is caught and ignored, so an
     * out-of-range aginIndex leaves earlier writes in place and skips the rest.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        try {
            super.onActivityResult(requestCode, resultCode, data)
            if (requestCode == 600 && resultCode == 601) {
                data?.run {
                    val photos = getParcelableExtra<Photo?>("photos")
                    if (photos != null && photos.paths != null && photos.paths!!.isNotEmpty()) {
                        this@KJPhotoPreviewActivity.photos?.run {
                            // The local photos here is the returned one and shadows the field, so
                            // it is read from, while the activity's list is written to.
                            this.paths!![aginIndex] = photos.paths!![0]

                            this@KJPhotoPreviewActivity.marketPhotos?.run {
                                marketPhotos!!.paths!![aginIndex] = photos.paths!![0]
                            }
                            mAdapter.notifyItemChanged(aginIndex)
                        }
                    }
                }
            }
        }catch (e : Exception){

        }

    }

    /**
     * Follows the same rule as iv_back: QR mode finishes at once and the other modes ask first.
     */
    override fun onBackPressed() {
        if (contentType != 3) {
            showBackTip()
        } else {
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in initView.
        EventBus.getDefault().unregister(this)
    }


}
