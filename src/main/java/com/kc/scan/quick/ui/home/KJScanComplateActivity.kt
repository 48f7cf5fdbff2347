/*
 * Shows one scanned document's pages and lets the user add pages from the camera, edit them in the
 * preview screen, rename the document, or export the pages as a PDF or as gallery images. The
 * document is either a top-level FileDaoBean (level 0), a child stored as JSON in that record's
 * fileDaoBeans string (level 1), or a grandchild inside the child at childPositon (level 2).
 * initData loads the top-level record by id and decodes those nested lists. Every later save edits
 * the matching nested entry, re-encodes the lists outward and writes the whole top-level record
 * back through CameraViewModelKJ. Page changes return through onActivityResult, and a matching
 * status value from the view model posts a StartMsg on EventBus.
 */
package com.kc.scan.quick.ui.home

import android.Manifest
import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.provider.Settings
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.kc.scan.quick.R
import com.kc.scan.quick.adapter.KJPhotoComplateAdapter
import com.kc.scan.quick.adapter.KJPhotoComplateChooseAdapter
import com.kc.scan.quick.bean.KJPhotoAlbumBean
import com.kc.scan.quick.bean.StartMsg
import com.kc.scan.quick.dao.FileDaoBean
import com.kc.scan.quick.dao.Photo
import com.kc.scan.quick.dialog.ProgressDialogKJ
import com.kc.scan.quick.dialog.ShareDialogKJ
import com.kc.scan.quick.dialog.ZmPermissionsTipDialogZm
import com.kc.scan.quick.ext.copySdcardFile
import com.kc.scan.quick.ui.base.ZsBaseVMActivityKJ
import com.kc.scan.quick.ui.camera.KJCameraNewActivity
import com.kc.scan.quick.ui.camera.KJPhotoPreviewActivity
import com.kc.scan.quick.ui.zsscan.KJShareFileScan
import com.kc.scan.quick.util.KJStatusBarUtilKJ
import com.kc.scan.quick.util.KJToastUtils
import com.kc.scan.quick.util.RxUtilsKJ
import com.kc.scan.quick.util.ZmFileUtils
import com.kc.scan.quick.vm.CameraViewModelKJ
import com.tbruyelle.rxpermissions2.RxPermissions
import java.io.File
import java.lang.reflect.Type
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * 详情页
 */
class KJScanComplateActivity : ZsBaseVMActivityKJ<CameraViewModelKJ>() {


    /**
     * Document shown on screen, read from the "photos" extra; paths holds the page image paths and
     * creatTime is the key used to find the matching nested entry when saving.
     */
    var photos: Photo? = null

    /**
     * Database id of the top-level record passed to queryFile; defaults to 0 when the extra is
     * missing.
     */
    var id = 0
    /**
     * Nesting depth of the shown document: 0 top-level, 1 child, 2 grandchild; any other value
     * makes the decode and save branches do nothing.
     */
    var level = 0
    /**
     * Index into childDatas of the child that contains the document; read only when level is 2.
     */
    var childPositon = 0
    /**
     * Progress dialog used by PDF export and updateProgress, kept apart from progressDialog, which
     * covers database saves.
     */
    private var dialog: ProgressDialogKJ? = null
    var contentType = 0
    var isSelectorNumber = 0

    private var progressDialog: ProgressDialogKJ? = null
    /**
     * Top-level record, replaced by each query result; saves at every level write this whole
     * object back.
     */
    var fileDaoBean = FileDaoBean()
    private var permissionDialog: ZmPermissionsTipDialogZm? = null

    /**
     * Children decoded from fileDaoBean.fileDaoBeans when level is 1 or 2; updated in place before
     * being re-encoded on save.
     */
    var childDatas = mutableListOf<FileDaoBean>()
    /**
     * Grandchildren decoded from childDatas[childPositon].fileDaoBeans; filled only when level is
     * 2.
     */
    var childTwoDatas = mutableListOf<FileDaoBean>()
    var paths = mutableListOf<KJPhotoAlbumBean>()
    var shareDialog : ShareDialogKJ?= null
    private var cardType : String? = null

    override fun setLayoutId(): Int {
        return R.layout.activity_scan_complate
    }

    override fun initVM(): CameraViewModelKJ {
        return getViewModel()

    }



    /**
     * Created on first access; in this class it is only refreshed after an image save succeeds.
     */
    val adapter: KJPhotoComplateChooseAdapter by lazy {
        KJPhotoComplateChooseAdapter(this)

    }

    val mAdapter: KJPhotoComplateAdapter by lazy {
        KJPhotoComplateAdapter(this)
    }

    /**
     * Starts the query and keeps observing, so the nested lists are decoded again whenever a new
     * record value is emitted.
     */
    override fun initData() {

        mViewModel.apply {
            queryFile(this@KJScanComplateActivity.id)
            fileBean.observe(this@KJScanComplateActivity) {

                val gson = Gson()
                if (it != null) {

                    fileDaoBean = it
                    val type: Type
                    var childs: String?
                    if (level == 1) {
                        // TypeToken keeps the generic element type at runtime so Gson builds
                        // FileDaoBean objects rather than generic maps; a null or empty string
                        // gives an empty list without parsing.
                        type = object : TypeToken<MutableList<FileDaoBean>>() {}.type
                        childs = fileDaoBean.fileDaoBeans
                        childDatas =
                            if (childs.isNullOrEmpty()) mutableListOf() else gson.fromJson(
                                childs,
                                type
                            )

                    } else if (level == 2) {
                        // Grandchildren use the same list type because they are stored in the same
                        // JSON shape one level further down.
                        type = object : TypeToken<MutableList<FileDaoBean>>() {}.type
                        childs = fileDaoBean.fileDaoBeans
                        childDatas =
                            if (childs.isNullOrEmpty()) mutableListOf() else gson.fromJson(
                                childs,
                                type
                            )
                        if (childDatas.size > 0) {
                            // The child at childPositon holds the grandchild list as its own JSON
                            // string, decoded the same way.
                            childs = childDatas[childPositon].fileDaoBeans
                            childTwoDatas =
                                if (childs.isNullOrEmpty()) mutableListOf() else gson.fromJson(
                                    childs,
                                    type
                                )
                        }
                    }
                } else {
                    // A null result means the record no longer exists, so the screen reports it
                    // and closes.
                    KJToastUtils.showShort("当前文件已被删除")
                    finish()
                }
            }

        }

    }

    override fun initView(savedInstanceState: Bundle?) {
        // Paired with unregister in onDestroy.
        EventBus.getDefault().register(this)
        KJStatusBarUtilKJ.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.rl_top))
        findViewById<ImageView>(R.id.iv_back).setImageResource(R.mipmap.ic_home_back)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener() {
            finish()
        }



        findViewById<TextView>(R.id.tv_right).text = "批量"

        findViewById<RecyclerView>(R.id.ry_photo).apply {
            adapter = mAdapter
        }


        // Missing int extras default to 0, so an intent with no extras describes a top-level
        // document of content type 0.
        intent?.apply {
            photos = getParcelableExtra("photos")
            level = getIntExtra("level", 0)
            id = getIntExtra("id", 0)
            childPositon = getIntExtra("childPositon", 0)

            contentType = getIntExtra("contentType", 0)
            cardType =  getStringExtra("cardType")


        }
        photos?.apply {
            findViewById<TextView>(R.id.tv_title).text = this.title

            // Inside apply, paths and title resolve to the Photo's members, not to the activity's
            // own paths field.
            if (paths != null && paths!!.size > 0) {
                mAdapter.setNewInstance(this.paths)
            }


        }

        // The add button appears only when isAdd allows more pages for this content type.
        if (isAdd()){
            findViewById<TextView>(R.id.tv_add).visibility = View.VISIBLE
        }else{
            findViewById<TextView>(R.id.tv_add).visibility = View.GONE
        }

        findViewById<TextView>(R.id.tv_right).setOnClickListener(BatchChooseClickListener(this))


        /**取消批量处理*/
        findViewById<TextView>(R.id.tv_left).setOnClickListener {
            showOld()
        }

        RxUtilsKJ.doubleClick(findViewById<TextView>(R.id.tv_delete), DeleteEvent(this))

        RxUtilsKJ.doubleClick(findViewById<TextView>(R.id.tv_edit), object : RxUtilsKJ.OnEvent {
            override fun onEventClick() {
                // Request 1008 is accepted in onActivityResult only with result 1009, and the
                // returned list then replaces every page.
                startActivityForResult(
                    Intent(this@KJScanComplateActivity, KJPhotoPreviewActivity::class.java)
                        .putExtra("photos", photos)
                        .putExtra("contentType", contentType)
                        .putExtra("cardType", cardType)
                        .putExtra("isEdit", true), 1008
                )
            }
        })
        RxUtilsKJ.doubleClick(findViewById<TextView>(R.id.tv_add), object : RxUtilsKJ.OnEvent {
            override fun onEventClick() {
                // Enforces the 20-page cap; the camera is told how many pages remain, e.g. with 17
                // pages it receives 3.
                if (photos!!.paths!!.size < 20) {
                    val intent = Intent(this@KJScanComplateActivity, KJCameraNewActivity::class.java)
                    intent.putExtra("contentType", contentType)
                        .putExtra("isagin", 2)
                        .putExtra("isSelectorqNumber", 20 - photos!!.paths!!.size)
                        .putExtra("cardType", cardType)
                    // Request 600 is accepted only with result 601, and the returned pages are
                    // appended.
                    startActivityForResult(intent, 600)
                } else {
                    KJToastUtils.showShort("当前已有20张图片，不可继续添加")
                }
            }
        })

        RxUtilsKJ.doubleClick(findViewById<TextView>(R.id.tv_share), ShareEvent(this))

    }

    /**
     * True only for content type 0, or content type 2 with one of the five listed card types, and
     * then only while fewer than 20 pages exist; every other case returns false. photos must be
     * non-null here.
     */
    private fun isAdd(): Boolean {
        if (contentType == 0){
            return photos!!.paths!!.size < 20
        }else if (contentType == 2){
          when (cardType) {
              "护照","卡证","银行卡" ,"驾驶证" ,"户口本"-> {
                  return photos!!.paths!!.size < 20
              }
          }
        }
        return false
    }

    val storagePermissions = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE
    )

    /**
     * requestEachCombined emits one combined result, so granted is true only when both storage
     * permissions were granted.
     */
    @SuppressLint("CheckResult")
    fun checkAndRequestStoragePermission(type : Int) {
        val permissions = RxPermissions(this)

        permissions.requestEachCombined(*storagePermissions).subscribe { permission ->
            if (permission.granted) {
                // Type 2 (转PDF) writes every page into one PDF file. Type 1 (保存) copies each page
                // as a separate image into the gallery.
                if (type ==  2){
                    //生成文件的地址
                    val sdRoot: File = ZmFileUtils.getRootPath()
                    // PDF goes to the app-named folder under the root path, named by the current
                    // milliseconds.
                    val dir = sdRoot.path + "/" + resources.getString(R.string.app_name)
                    val file = File(dir + "/" + System.currentTimeMillis() + ".pdf")
                    if (dialog == null) dialog = ProgressDialogKJ(this)
                    dialog!!.showDialog(supportFragmentManager)
                    // Every page is passed with the same output path, and the file is checked for
                    // existence only after the last page, so at most one success toast is shown.
                    for (i in 0 until photos!!.paths!!.size) {
                        // 图片路径，生成PDF地址

                        KJShareFileScan.imageToPDF(photos!!.paths!![i], file.absolutePath)
                        if (i == photos!!.paths!!.size - 1) {
                            // 生成PDF成功

                            if (File(file.absolutePath).exists()) {
                               KJToastUtils.showShort("保存本地成功")

                            }
                        }
                    }
                    dialog!!.dismiss()


                }else if (type ==  1){
                    //生成文件的地址
                    val sdRoot: File = ZmFileUtils.getRootPath()
                    // Gallery export copies each page into the app-named folder, creating it first
                    // if absent.
                    var dir = sdRoot.path + "/" + resources.getString(R.string.app_name)
                    for (i in 0 until photos!!.paths!!.size) {
                        val dirFile = File(dir)
                        if (!dirFile.exists()) {
                            dirFile.mkdirs()
                        }
                        // The name joins the current milliseconds with the page index, so pages
                        // saved within the same millisecond still differ, e.g. "<millis>_0.png"
                        // and "<millis>_1.png".
                        val file = File(dir, System.currentTimeMillis().toString() + "_" + i + ".png")
                        //保存到本地
                        copySdcardFile(photos!!.paths!![i],file.absolutePath)
                        //将图片插入到系统图库
                        val values = ContentValues()
                        // The row points MediaStore at the copied file by path; the insert result
                        // is asserted non-null with !!, so a null insert throws.
                        values.put(MediaStore.Images.Media.DATA, file.absolutePath)
                        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png")
                        contentResolver.insert(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            values
                        )!!
                        //通知图库更新
                        sendBroadcast(
                            Intent(
                                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                Uri.parse("file://" + file.absolutePath)
                            )
                        )
                    }

                    KJToastUtils.showShort("保存成功")
                }


            } else {
                // 未获取权限
                if (permission.shouldShowRequestPermissionRationale) {
                    // Both denial cases open the same dialog, which leads to the app's settings
                    // page.
                    showWaringDialog() // 拒绝了权限申请
                } else {
                    showWaringDialog() // 禁止了权限申请
                }
            }

        }
    }

    /**
     * The dialog is created once and reused, and its listener is set again on each call. Sure
     * opens this app's system details page with request code 799, which onActivityResult does not
     * handle.
     */
    private fun showWaringDialog() {
        if (permissionDialog == null) permissionDialog = ZmPermissionsTipDialogZm(this)
        permissionDialog!!.setOnSelectButtonListener(object : ZmPermissionsTipDialogZm.OnSelectQuitListener {
            override fun sure() {
                permissionDialog!!.dismiss()
                val intent = Intent()
                intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                val uri = Uri.fromParts("package", packageName, null)
                intent.data = uri
                startActivityForResult(intent, 799)
            }
        })
        permissionDialog!!.show()
    }


    override fun startObserve() {
    }

    /**
     * Restores the normal layout: back button, title and bottom bar show, the right label resets,
     * and the choose list and delete button hide in favour of the page list.
     */
    fun showOld() {
        findViewById<TextView>(R.id.tv_left).text = ""
        findViewById<TextView>(R.id.tv_left).visibility = View.GONE
        findViewById<ImageView>(R.id.iv_back).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_title).text = photos!!.title
        findViewById<TextView>(R.id.tv_right).text = "批量"
        findViewById<LinearLayout>(R.id.ly_buttom).visibility = View.VISIBLE

        findViewById<TextView>(R.id.tv_delete).visibility = View.GONE
        findViewById<RecyclerView>(R.id.ry_photo_choose).visibility = View.GONE
        findViewById<RecyclerView>(R.id.ry_photo).visibility = View.VISIBLE


    }

    /**
     * Created lazily with statusCode 1 and reused for every save; the status observer in
     * updateImagesAction dismisses it.
     */
    private fun showProgressDialog() {

        if (progressDialog == null) {
            progressDialog = ProgressDialogKJ(this, statusCode = 1)

        }

        progressDialog!!.showDialog(supportFragmentManager)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Any exception inside, e.g. a result without a "photos" extra hitting !!, is caught and
        // dropped, leaving whatever state was reached.
        try {
            super.onActivityResult(requestCode, resultCode, data)
            if (requestCode == 600 && resultCode == 601) {
                data?.apply {
                    val result = getParcelableExtra<Photo>("photos")!!

                    // New pages are appended to the existing list, which mAdapter already shows,
                    // so notifying is enough to display them.
                    photos!!.paths!!.addAll(result.paths!!)
                    mAdapter.notifyDataSetChanged()
                    photos?.apply {
                        showProgressDialog()
                        // The page list is copied before saving, so later edits to photos.paths do
                        // not change the list handed to updateDaoImage.
                        val images = mutableListOf<String>()
                        for (i in 0 until this.paths!!.size) {
                            images.add(this.paths!![i])
                        }
                        updateDaoImage(images)

                        // The add button hides when the page count reaches exactly 20.
                        if (images.size == 20) {
                            findViewById<TextView>(R.id.tv_add).visibility = View.GONE
                        }

                    }
                }

            }


            if (requestCode == 1008 && resultCode == 1009) {
                data?.apply {
                    val result = getParcelableExtra<Photo>("photos")!!
                    // A fresh list replaces the old one and becomes the adapter's data through
                    // setNewInstance.
                    photos!!.paths = mutableListOf()
                    photos!!.paths!!.addAll(result.paths!!)

                    mAdapter.setNewInstance(photos!!.paths)

                    photos?.apply {
                        showProgressDialog()
                        val images = mutableListOf<String>()
                        for (i in 0 until this.paths!!.size) {
                            images.add(this.paths!![i])
                        }
                        updateDaoImage(images)

                    }
                }
            }

        } catch (e: Exception) {
        }


    }

    /**
     * Writes the page list as JSON into the entry at the current level. At levels 1 and 2 it picks
     * the entry whose creatTime equals the document's; when none matches, nothing is saved. Inner
     * lists are encoded before outer ones: at level 2 the grandchildren go into
     * childDatas[childPositon] first, then childDatas into fileDaoBean, so the saved top-level
     * JSON carries the new images.
     */
    private fun updateDaoImage(images: MutableList<String>) {
        //更新图片
        if (level == 0) {
            val gson = Gson()

            fileDaoBean.images = gson.toJson(images)
            updateImagesAction(fileDaoBean)
        } else if (level == 1) {
            if (childDatas.size > 0) {
                for (i in 0 until childDatas.size) {
                    if (childDatas[i].creatTime != null) {
                        if (childDatas[i].creatTime == photos!!.creatTime) {
                            val gson = Gson()

                            childDatas[i].images = gson.toJson(images)
                            fileDaoBean.fileDaoBeans = gson.toJson(childDatas)
                            updateImagesAction(fileDaoBean)
                            break
                        }
                    }
                }
            }
        } else if (level == 2) {
            if (childTwoDatas.size > 0) {
                for (i in 0 until childTwoDatas.size) {
                    if (childTwoDatas[i].creatTime != null) {
                        if (childTwoDatas[i].creatTime == photos!!.creatTime) {
                            val gson = Gson()

                            childTwoDatas[i].images = gson.toJson(images)
                            childDatas[childPositon].fileDaoBeans = gson.toJson(childTwoDatas)

                            fileDaoBean.fileDaoBeans = gson.toJson(childDatas)
                            updateImagesAction(fileDaoBean)
                            break
                        }
                    }
                }
            }
        }
    }

    /**
     * The tag passed to updateFile is the value the observer waits for on status; only then are
     * the StartMsg posted, the progress dialog dismissed and the choose adapter refreshed.
     */
    private fun updateImagesAction(daobean: FileDaoBean) {
        mViewModel.updateFile(daobean, "complate_update_images")

        mViewModel.status.observe(this@KJScanComplateActivity) {
            if (it == "complate_update_images") {
                EventBus.getDefault().post(StartMsg(1, 0))

                progressDialog?.dismiss()

                adapter.notifyDataSetChanged()
            }
        }
    }


    /**
     * Switches to the UI thread and updates only while the PDF dialog's inner dialog is showing,
     * using the page count as the total.
     */
    private fun updateProgress(current: Int) {

        runOnUiThread {
            if (dialog?.dialog?.isShowing == true) {
                dialog!!.updateProgress(current, photos!!.paths!!.size)
            }
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(startMsg: Int) {
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Mirrors updateDaoImage for the title, using the same creatTime match and inner-to-outer
     * re-encoding. The on-screen title and photos.title change only once status reports
     * "complate_update_name".
     */
    fun updateNameDao(title: String) {
        if (level == 0) {
            fileDaoBean.title = title
            mViewModel.updateFile(fileDaoBean, "complate_update_name")
            mViewModel.status.observe(this@KJScanComplateActivity) {
                if (it == "complate_update_name") {
                    EventBus.getDefault().post(StartMsg(1, 0))
                    photos!!.title = title
                    findViewById<TextView>(R.id.tv_title).text = title

                }
            }
        } else if (level == 1) {

            if (childDatas.size > 0) {
                for (i in 0 until childDatas.size) {
                    if (childDatas[i].creatTime != null) {
                        if (childDatas[i].creatTime == photos!!.creatTime) {
                            childDatas[i].title = title
                            val gson = Gson()

                            fileDaoBean.fileDaoBeans = gson.toJson(childDatas)
                            mViewModel.updateFile(fileDaoBean, "complate_update_name")
                            mViewModel.status.observe(this@KJScanComplateActivity) {
                                if (it == "complate_update_name") {
                                    EventBus.getDefault().post(StartMsg(1, 0))
                                    photos!!.title = title
                                    findViewById<TextView>(R.id.tv_title).text = title

                                }


                            }
                            break
                        }
                    }
                }
            }
        } else if (level == 2) {
            if (childTwoDatas.size > 0) {
                for (i in 0 until childTwoDatas.size) {
                    if (childTwoDatas[i].creatTime != null) {
                        if (childTwoDatas[i].creatTime == photos!!.creatTime) {
                            childTwoDatas[i].title = title
                            val gson = Gson()

                            // The grandchild list is encoded into its parent child before
                            // childDatas is encoded into the top-level record, otherwise the saved
                            // JSON would keep the old title.
                            childDatas[childPositon].fileDaoBeans = gson.toJson(childTwoDatas)
                            fileDaoBean.fileDaoBeans = gson.toJson(childDatas)
                            mViewModel.updateFile(fileDaoBean, "complate_update_name")
                            mViewModel.status.observe(this@KJScanComplateActivity) {
                                if (it == "complate_update_name") {
                                    EventBus.getDefault().post(StartMsg(1, 0))
                                    photos!!.title = title
                                    findViewById<TextView>(R.id.tv_title).text = title

                                }
                            }
                            break
                        }
                    }
                }
            }
        }

    }


}
