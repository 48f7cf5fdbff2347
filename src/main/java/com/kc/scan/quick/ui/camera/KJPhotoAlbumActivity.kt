/*
 * Shows the device's JPG, PNG, JPEG and BMP images in a grid, lets the user pick up to a limit,
 * copies the picks into app storage and returns them to the caller as one Photo result. The flow
 * is: initView reads the extras and sets the limit, then asks for storage permission. Once
 * permission is granted, getSystemPhotoList fills paths and hands it to the adapter. Taps on an
 * item's check icon keep isSelectorNumber in step with the chosen flags. The next-step button
 * calls showProgress, which copies the files and ends in toPreview, which sets result 701 and
 * finishes.
 */
package com.kc.scan.quick.ui.camera

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.provider.Settings
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.kc.scan.quick.R
import com.kc.scan.quick.adapter.KJZmChoosePictureAdapter
import com.kc.scan.quick.bean.KJPhotoAlbumBean
import com.kc.scan.quick.dao.Photo
import com.kc.scan.quick.dialog.ProgressDialogKJ
import com.kc.scan.quick.dialog.ZmPermissionsTipDialogZm
import com.kc.scan.quick.ext.copySdcardFile
import com.kc.scan.quick.ui.base.ZsBaseActivityKJ
import com.kc.scan.quick.ui.zsscan.KJFileUtilSup
import com.kc.scan.quick.util.DateUtilsKJ
import com.kc.scan.quick.util.KJStatusBarUtilKJ
import com.kc.scan.quick.util.KJToastUtils
import com.kc.scan.quick.util.RxUtilsKJ
import com.tbruyelle.rxpermissions2.RxPermissions

import java.io.File

class KJPhotoAlbumActivity : ZsBaseActivityKJ() {
    /**
     * When this extra is nonzero, the isSelectorqNumber extra replaces the card-type limit,
     * because the check below runs after the label switch.
     */
    private var isagin: Int = 0
    private var dialog: ProgressDialogKJ? = null
    private var zmPermissionsDialog: ZmPermissionsTipDialogZm? = null
    /**
     * Count of items whose isChoose is set; it is also the number of copies showProgress waits for
     * and the progress total.
     */
    private var isSelectorNumber: Int = 0
    private var contentType: Int = 0
    private var isSelectorqNumber: Int = 0
    /**
     * Pick limit. It stays 20 when there is no cardType extra or the label matches no branch.
     */
    private var numberTip: Int = 20
    private var cardType: String? = null
    /**
     * Filled by getSystemPhotoList and indexed by adapter position in the click listener and in
     * showProgress, so both must refer to the same ordering.
     */
    private var paths: MutableList<KJPhotoAlbumBean> = mutableListOf()
    private val mAdapter: KJZmChoosePictureAdapter by lazy {
        KJZmChoosePictureAdapter(this)
    }
    /**
     * Absolute paths of the copies made in app storage; this becomes the payload of the returned
     * Photo.
     */
    private var photos = mutableListOf<String>()
    private val storagePermissions = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE
    )

    override fun setLayoutId(): Int {
        return R.layout.activity_photo_album
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        if (intent != null) {
            contentType = intent.getIntExtra("contentType", 0)
            isSelectorqNumber = intent.getIntExtra("isSelectorqNumber", 0)
            isagin = intent.getIntExtra("isagin", 0)
            intent.getStringExtra("cardType")?.let {
                cardType = it
                // Only "身份证", "卡证(双拼)" and "户口本(双拼)" lower the limit to 2; every other listed
                // label sets 20.
                when (it) {
                    "卡证(双拼)" -> {
                        // 卡证(双拼)
                        numberTip = 2
                    }

                    "卡证" -> {
                        // 卡证处理
                        numberTip = 20
                    }

                    "护照" -> {
                        // 护照
                        numberTip = 20
                    }

                    "户口本" -> {
                        // 户口本
                        numberTip = 20
                    }

                    "行驶证" -> {
                        // 行驶证
                        numberTip = 20
                    }

                    "身份证" -> {
                        // 身份证
                        numberTip = 2
                    }

                    "银行卡" -> {
                        // 银行卡
                        numberTip = 20
                    }

                    "驾驶证" -> {
                        // 驾驶证
                        numberTip = 20
                    }

                    "户口本(双拼)" -> {
                        // 户口本(双拼)
                        numberTip = 2
                    }
                }
            }
            if (isagin != 0) {
                numberTip = isSelectorqNumber
            }
        }
        KJStatusBarUtilKJ.setPaddingSmart(this, findViewById<View>(R.id.ly_top_title))
        checkAndRequestPermission()
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.iv_choose_state) {

                // Only new picks are refused at the limit; unticking stays allowed. For example,
                // with a limit of 2 and two chosen, tapping a third item shows the toast, while
                // tapping a chosen one unticks it and the count drops to 1.
                if (isSelectorNumber == numberTip && !paths[position].isChoose) {
                    KJToastUtils.showShort("最多支持选择${numberTip}张")
                } else {
                    mAdapter.updateItems(position)
                    // The flag is read after updateItems, so the count moves by the item's new
                    // state.
                    if (paths[position].isChoose) isSelectorNumber++ else isSelectorNumber--
                }
                findViewById<TextView>(R.id.tv_selector_number).text = "已选择图片${isSelectorNumber}张"
            }
        }
        RxUtilsKJ.doubleClick(findViewById<TextView>(R.id.tv_next_step), object : RxUtilsKJ.OnEvent {
            override fun onEventClick() {
                // Copying starts only when at least one image is chosen.
                if (isSelectorNumber > 0) {
                    showProgress()
                } else {
                    KJToastUtils.showShort("请选择图片")
                }
            }
        })
    }

    override fun initData() {

    }

    /**
     *  读写权限
     */
    @SuppressLint("CheckResult")
    private fun checkAndRequestPermission() {
        // requestEach emits once per permission, so the subscriber can run twice and load the list
        // twice; getSystemPhotoList clears paths first, so entries are not duplicated.
        val rxPermission = RxPermissions(this)
        rxPermission
            .requestEach(
                *storagePermissions
            )
            .subscribe { permission ->
                when {
                    permission.granted -> {
                        // 用户已经同意该权限
                        getSystemPhotoList(this)
                    }
                    // The user denied but can still be asked, so the dialog's button requests
                    // again (type 1).
                    permission.shouldShowRequestPermissionRationale -> {
                        // 没有同意权限，弹窗
                        showPermissionDialog(1)
                    }
                    else -> {
                        // 没有同意权限，并且勾选禁止后不再询问的勾选框
                        showPermissionDialog(2)
                    }
                }
            }

    }

    /**
     * 获取系统照片
     */
    fun getSystemPhotoList(context: Context) {
        paths.clear()
        val uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI //得到uri
        val contentResolver = context.contentResolver
        val cursor = contentResolver.query(uri, null, null, null, null)
        // With no cursor or no rows, paths stays empty, but the adapter is still attached below
        // and shows an empty grid.
        if (cursor == null || cursor.count <= 0) {
            cursor?.close()
        } else {
            while (cursor.moveToNext()) {
                val path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA))
                // Takes the text after the last dot, in lower case, so "/a/IMG_1.JPG" gives "jpg".
                // A path with no dot gives lastIndexOf −1, and the substring then starts at 0. The
                // whole path never equals a listed suffix, so that row is skipped.
                var suffix =
                    path.substring(path.lastIndexOf(".") + 1, path.length).lowercase() //后缀名
                // Rows whose file no longer exists on disk are left out, so later copies start
                // from existing files.
                if ((suffix == "jpg" || suffix == "png" || suffix == "jpeg" || suffix == "bmp") && File(
                        path
                    ).exists()
                ) {
                    val imageInfo = KJPhotoAlbumBean().apply {
                        this.path = path
                    }
                    paths.add(imageInfo)
                }

            }
            cursor.close()
        }
        val recyclerView = findViewById<RecyclerView>(R.id.rv_photo_album)
        recyclerView.adapter = mAdapter
        // The adapter is given the same paths list that the click listener and showProgress index
        // into.
        mAdapter.setNewInstance(paths)

    }

    private fun showPermissionDialog(type: Int) {
        // The dialog is built once, but its listener is set again on each call, so the latest type
        // decides what the button does.
        if (zmPermissionsDialog == null) zmPermissionsDialog = ZmPermissionsTipDialogZm(this)
        zmPermissionsDialog?.apply {
            setOnSelectButtonListener(object : ZmPermissionsTipDialogZm.OnSelectQuitListener {
                override fun sure() {
                    if (type == 1) {
                        checkAndRequestPermission()
                    } else {
                        // For type 2 the system will not prompt again, so the button opens this
                        // app's settings page, where the user can grant the permission.
                        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                        intent.data = Uri.fromParts("package", packageName, null)
                        startActivity(intent)
                    }
                }
            })
            show()
        }
    }

    @SuppressLint("SuspiciousIndentation")
    private fun showProgress() {
        // A new list each time, so pressing next again does not keep copies from an earlier run.
        photos = mutableListOf()
        // 点击下一步(构造图片实体类)
        if (dialog == null) dialog = ProgressDialogKJ(this)
        dialog?.showDialog(supportFragmentManager)
        // The progress starts at 0 of isSelectorNumber; updateProgress draws only while the dialog
        // is showing.
        updateProgress(0)
        for (i in paths.indices) {
            if (paths[i].isChoose) {
                if (!paths[i].path.isNullOrEmpty() && File(paths[i].path).exists()) {
                    // Every copy gets a new name from the current time and its index with a ".jpg"
                    // suffix, whatever the source format.
                    val saveFile = KJFileUtilSup.getSaveFile(this, System.currentTimeMillis().toString() + "_" + i + ".jpg").absolutePath
                    paths[i].path?.let { copySdcardFile(it, saveFile) }
                    photos.add(saveFile)
                    updateProgress(photos.size)
                    // The result is returned once the number of copies reaches
                    // isSelectorNumber. A chosen item with an empty path or a missing file is not
                    // copied.
                    if (photos.size == isSelectorNumber) {
                        dialog?.dismiss()
                        toPreview()
                    }
                }

            }
        }
        // Some chosen items were not copied: the copies made, if any, are returned.
        if (photos.size < isSelectorNumber) {
            dialog?.dismiss()
            if (photos.isNotEmpty()) toPreview()
        }
    }

    private fun toPreview() {
        // Maps contentType 0–3 to a scan label; any other value gives an empty label.
        val photoTypes = when (contentType) {
            0 -> {
                //文档扫描
                "文档扫描"
            }

            1 -> {
                //文字提取
                "文字提取"
            }

            2 -> {
                //证件扫描
                "证件扫描"
            }

            3 -> {
                //二维码扫描
                "二维码扫描"

            }

            else -> {
                ""
            }
        }
        // The same timestamp feeds both the title (label followed by the formatted date) and the
        // Photo's time field.
        val time = System.currentTimeMillis()
        val photo = Photo(
            photos,
            photoTypes,
            "${photoTypes}${DateUtilsKJ.convertMsToDate(time)}",
            cardType ?: "",
            time
        )
        val intent = Intent()
        intent.putExtra("photos", photo)
        // The caller receives result code 701 and reads the Photo from the "photos" extra.
        setResult(701, intent)
        finish()
    }

    private fun updateProgress(progress: Int) {
        // Posted to the UI thread, and skipped when the progress dialog is absent, not yet created
        // or already dismissed.
        runOnUiThread {
            if (dialog != null && dialog!!.dialog != null && dialog!!.dialog!!.isShowing) {
                dialog?.updateProgress(progress, isSelectorNumber)
            }
        }
    }

}
