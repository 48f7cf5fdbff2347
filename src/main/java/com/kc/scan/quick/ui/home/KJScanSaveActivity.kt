/*
 * Shows a scanned document passed in the intent and lets the user rename it, choose a destination
 * folder, copy its pages to the gallery, share them as images or as a PDF, or finish by storing it
 * as a FileDaoBean record through the view model. The folder picker callback fills level, positon,
 * childPositon and the folder lists. The finish click reads them to decide between inserting a
 * top-level row and rewriting a parent folder's JSON child list and updating that row. toNext then
 * observes the view model; once isComplate is set, it posts StartMsg(1), closes the progress
 * dialog and opens KJScanComplateActivity with the same extras.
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
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.kc.scan.quick.R
import com.kc.scan.quick.bean.StartMsg
import com.kc.scan.quick.dao.FileDaoBean
import com.kc.scan.quick.dao.Photo
import com.kc.scan.quick.dialog.CommonTipDialog
import com.kc.scan.quick.dialog.EditContentDialog
import com.kc.scan.quick.dialog.FileButtomDialogKJ
import com.kc.scan.quick.dialog.ProgressDialogKJ
import com.kc.scan.quick.dialog.ZmPermissionsTipDialogZm
import com.kc.scan.quick.ext.copySdcardFile
import com.kc.scan.quick.ui.base.ZsBaseVMActivityKJ
import com.kc.scan.quick.ui.zsscan.KJShareFileScan
import com.kc.scan.quick.util.KJStatusBarUtilKJ
import com.kc.scan.quick.util.KJToastUtils
import com.kc.scan.quick.util.RxUtilsKJ
import com.kc.scan.quick.util.ZmFileUtils
import com.kc.scan.quick.vm.CameraViewModelKJ
import com.tbruyelle.rxpermissions2.Permission
import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.functions.Consumer

import java.io.File
import java.util.ArrayList

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * Keeps the picker's selection in fields between the folder-selection callback and the finish
 * click, so the finish click always uses the latest choice.
 */
class KJScanSaveActivity: ZsBaseVMActivityKJ<CameraViewModelKJ>() {

    /**
     * Progress dialog shared by the PDF export and the finish action; it is created on first use
     * and reused after that.
     */
    private var dialog: ProgressDialogKJ?  = null

    /**
     * Recreated on every tap of the save-location text, so each picker starts from the view
     * model's current data.
     */
    private var fileButtomDialog: FileButtomDialogKJ? = null

    /**
     * Created on the first rename tap with the title at that moment; later taps reuse the same
     * instance.
     */
    private var editContentDialog: EditContentDialog? = null

    private var commonTipDialog: CommonTipDialog? = null
    /**
     * Taken from the "photos" extra; most actions use photos!! and paths!!, so they need the extra
     * to be present with at least one path.
     */
    private var photos: Photo? = null
    /**
     * Copied into every new FileDaoBean and forwarded to the completion screen, as is cardType,
     * which is stored as "" when null.
     */
    private var contentType = 0
    private var cardType: String? = null
    /**
     * 0 saves at the top level, 1 saves into the folder datas[positon], and any other value saves
     * into the subfolder childDatas[childPositon]; the finish click acts only on 0, 1 and 2.
     */
    private var level = 0
    /**
     * Index into datas, the top-level list handed back by the picker.
     */
    private var positon = 0
    /**
     * Picker id, sent as "id" to the completion screen after an update.
     */
    private var folderId = 0
    /**
     * Stays empty until the picker returns; while it is empty, the finish click inserts at the top
     * level whatever level holds.
     */
    private var datas: MutableList<FileDaoBean> = ArrayList()
    /**
     * Holds only the folder entries of datas[positon]'s children, rebuilt when the picker returns
     * level 2; childPositon indexes this list, not childDatasAll.
     */
    private var childDatas: MutableList<FileDaoBean> = ArrayList()
    /**
     * Full child list of datas[positon] from the picker; at level 1 it is serialized in preference
     * to childDatas.
     */
    private var childDatasAll: MutableList<FileDaoBean>? = ArrayList()
    private var childPositon = 0
    private var childTwoDatasAll: MutableList<FileDaoBean> = ArrayList()

    private var permissionDialog: ZmPermissionsTipDialogZm? = null

    /**
     * Set by the finish click before the save starts; the observers in toNext open the completion
     * screen only when it is true.
     */
    private var isComplate = false

    override fun setLayoutId(): Int {
        return R.layout.activity_scan_save
    }

    override fun initVM(): CameraViewModelKJ = getViewModel()

    override fun initView(savedInstanceState: Bundle?) {
        // Paired with the unregister in onDestroy; onEvent gives this class the subscriber method
        // that EventBus requires for registration.
        EventBus.getDefault().register(this)
        val rootView: RelativeLayout = findViewById(R.id.rl_top)
        //如果状态栏透明的话我们给布局来一个paddingTop处理
        KJStatusBarUtilKJ.setPaddingSmart(this, rootView)
        findViewById<ImageView>(R.id.iv_back).setImageResource(R.mipmap.ic_home_back)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            showBackTip()
        }
        // Sets the title from photos, loads the first page as the thumbnail with Glide and shows
        // the page count.
        if (intent != null) {
            photos = intent.getParcelableExtra("photos")
            contentType = intent.getIntExtra("contentType",0)
            cardType = intent.getStringExtra("cardType")
            photos?.let {
                findViewById<TextView>(R.id.tv_title).text = photos!!.title

                it.let {
                    Glide.with(this).load(it.paths!![0]).into(findViewById<ImageView>(R.id.iv_photo))
                    findViewById<TextView>(R.id.tv_photo_number).text = it.paths!!.size.toString()
                }

            }
        }
        // Blank input is ignored, so renaming never empties the title; the listener is set again
        // on each tap and replaces the earlier one.
        findViewById<TextView>(R.id.tv_title).setOnClickListener {
            if (editContentDialog == null) {
                editContentDialog = EditContentDialog(this,"重命名", "重命名",photos!!.title)
            }
            editContentDialog?.setConfirmListen(object : EditContentDialog.OnClickListen {
                override fun onClickConfrim(content: String) {
                    if (content.isNotEmpty()) {
                        findViewById<TextView>(R.id.tv_title).text = content
                        photos?.title = content
                    }
                }

            })
            editContentDialog?.show()
        }

        // The callback stores every index the picker returns, then sets the label: fixed text for
        // level 0, the folder title for level 1, and otherwise the chosen subfolder's title.
        findViewById<TextView>(R.id.tv_save_index).setOnClickListener {
            fileButtomDialog = FileButtomDialogKJ(this, mViewModel)
            fileButtomDialog?.showNow(supportFragmentManager, "fileButtomDialog")
            fileButtomDialog?.setOnSelectSaveListener(object : FileButtomDialogKJ.OnSelectSaveListener {
                override fun save(mid: Int ,mdatas: MutableList<FileDaoBean>, mlevel:Int, mpositon: Int,mchildPositon: Int,mchildDatasAll : MutableList<FileDaoBean>,mchildTwoDatasAll : MutableList<FileDaoBean>) {
                    folderId = mid
                    datas = mdatas
                    level = mlevel
                    positon = mpositon
                    childPositon = mchildPositon
                    childDatasAll = mchildDatasAll
                    childTwoDatasAll = mchildTwoDatasAll
                    if (level==0) {
                        findViewById<TextView>(R.id.tv_save_index).text = "文档首页"
                    } else if(level==1) {
                        findViewById<TextView>(R.id.tv_save_index).text = datas[positon].title
                    }else {
                        // Example: if the stored JSON holds [file A, folder B, folder C] and
                        // childPositon is 1, childDatas becomes [B, C] and the label shows C. If
                        // the JSON is null or empty, the label and childDatas are left as they
                        // were.
                        val files = datas[positon].fileDaoBeans
                        if (!files.isNullOrEmpty()) {
                            val listType = object : TypeToken<MutableList<FileDaoBean?>?>() {}.type
                            val children: MutableList<FileDaoBean> = Gson().fromJson(datas[positon].fileDaoBeans, listType)
                            childDatas.clear()
                            if (children.size>0) {
                                for (i in 0..children.size-1) {
                                    if (children.get(i).isFolder) {
                                        childDatas.add(children.get(i))
                                    }
                                }
                            }
                            findViewById<TextView>(R.id.tv_save_index).text = childDatas[childPositon].title
                        }
                    }

                }
            })
        }

        // Requests both storage permissions; type 1 makes a grant lead to saveAlbum.
        RxUtilsKJ.doubleClick(findViewById<TextView>(R.id.tv_save_album), object : RxUtilsKJ.OnEvent {
            override fun onEventClick() {
                checkAndRequestStoragePermission(1)
            }
        })

        // A single page is shared as one File and several pages as a list, in the order of paths.
        RxUtilsKJ.doubleClick(findViewById<TextView>(R.id.tv_share_photo), object : RxUtilsKJ.OnEvent {
            override fun onEventClick() {
                photos?.let {
                    if (it.paths!!.size==1) {
                        KJShareFileScan.openFileByApp(this@KJScanSaveActivity,File(it.paths!![0]))
                    } else {
                        val fileList: java.util.ArrayList<File> = ArrayList<File>()
                        for (i in 0..it.paths!!.size-1) {
                            fileList.add(File(it.paths!![i]))
                        }
                        KJShareFileScan.openFileByApp(this@KJScanSaveActivity,fileList)
                    }
                }
            }
        })

        // The PDF target is the current time in milliseconds plus ".pdf", inside the app-name
        // folder under ZmFileUtils' root. Every page path is passed to imageToPDF with that same
        // target, on the click's thread.
        RxUtilsKJ.doubleClick(findViewById<TextView>(R.id.tv_share_pdf), object : RxUtilsKJ.OnEvent {
            override fun onEventClick() {
                photos?.let {
                    val root= ZmFileUtils.getRootPath()
                    val dir = "${root.path}/${resources.getString(R.string.app_name)}"
                    val file = File((dir + File.separator + System.currentTimeMillis().toString()) + ".pdf")
                    if (dialog == null) {
                        dialog = ProgressDialogKJ(this@KJScanSaveActivity)
                    }
                    dialog?.showDialog(supportFragmentManager)
                    var progress = 0
                    updateProgress(progress)
                    // Progress is raised before each page, so it reaches the page count when the
                    // last page starts; with 3 pages the dialog shows 1, 2, then 3 of 3.
                    for (i in 0..it.paths!!.size-1) {
                        updateProgress(++progress)
                        KJShareFileScan.imageToPDF(it.paths!![i],file.absolutePath)
                    }
                    // After the loop, progress equals the page count. The dialog closes, and the
                    // PDF opens only if the file was written.
                    if (progress == photos!!.paths!!.size) {
                        if (dialog != null) {
                            dialog?.dismiss()
                        }
                        if (file.exists()) {
                            KJShareFileScan.openPdfByApp(this@KJScanSaveActivity,file)
                        }
                    }
                }
            }
        })

        // Shows the progress dialog and sets isComplate first, so the observer that toNext adds
        // can navigate even if the view model answers at once.
        RxUtilsKJ.doubleClick(findViewById<TextView>(R.id.tv_complate), object : RxUtilsKJ.OnEvent {
            @SuppressLint("SuspiciousIndentation")
            override fun onEventClick() {
                if (dialog == null) {
                    dialog = ProgressDialogKJ(this@KJScanSaveActivity)
                }
                dialog?.showDialog(supportFragmentManager)
                updateProgress(0)
                isComplate = true
                // An empty datas means no folder was picked, so the page set is inserted at the
                // top level.
                if (datas.size>0) {
                    if (level == 0) {
                        insertFile()
                    } else if (level ==1 ) {
                        // Level 1 builds a file entry with the page paths as a JSON array and
                        // appends it to the folder's child lists. It serializes childDatasAll, or
                        // childDatas when that is null, into datas[positon] and updates that row.
                        val fileDaoBean = FileDaoBean()
                        fileDaoBean.isFolder = false
                        fileDaoBean.title = photos!!.title
                        fileDaoBean.creatTime = System.currentTimeMillis()
                        // Keeps photos' timestamp equal to the stored record's, so the completion
                        // screen receives the same creation time.
                        photos!!.creatTime = fileDaoBean.creatTime!!
                        fileDaoBean.level = 1
                        fileDaoBean.type = contentType
                        fileDaoBean.cardType = cardType?:""
                        val imagePaths: MutableList<String> = ArrayList()
                        photos!!.paths!!.let {
                            for (i in 0..it.size-1) {
                                imagePaths.add(it[i])
                                updateProgress(i+1)
                            }
                        }
                        val gson = Gson()
                        fileDaoBean.images = gson.toJson(imagePaths)
                        childDatas.add(fileDaoBean)
                        childDatasAll?.add(fileDaoBean)
                        datas[positon].fileDaoBeans = gson.toJson(childDatasAll?:childDatas)
                        updateFile(datas[positon])
                    } else if (level ==2) {
                        // Level 2 appends the entry to the JSON child list of the subfolder
                        // childDatas[childPositon]. It then rebuilds the parent's list and updates
                        // datas[positon], the top-level row.
                        val fileDaoBean = FileDaoBean()
                        fileDaoBean.isFolder = false
                        fileDaoBean.title = photos!!.title
                        fileDaoBean.creatTime= System.currentTimeMillis()
                        photos!!.creatTime = fileDaoBean.creatTime!!
                        fileDaoBean.level = 2
                        fileDaoBean.type = contentType
                        fileDaoBean.cardType = cardType?:""
                        val imagePaths: MutableList<String> = ArrayList()
                        photos!!.paths!!.let {
                            for (i in 0..it.size-1) {
                                imagePaths.add(it[i])
                                updateProgress(i+1)
                            }
                        }
                        val gson = Gson()
                        fileDaoBean.images = gson.toJson(imagePaths)

                        val subfolderListType = object : TypeToken<MutableList<FileDaoBean?>?>() {}.type
                        var subfolderChildren: MutableList<FileDaoBean> = ArrayList()
                        val subfolderJson = childDatas.get(childPositon).fileDaoBeans
                        // A null or empty child list in the subfolder starts a new list instead of
                        // being parsed.
                        if (!subfolderJson.isNullOrEmpty()) {
                            subfolderChildren = gson.fromJson(childDatas.get(childPositon).fileDaoBeans, subfolderListType)
                        }
                        subfolderChildren.add(fileDaoBean)
                        childDatas.get(childPositon).fileDaoBeans = gson.toJson(subfolderChildren)

                        // childDatas holds only folders, so the parent's files are added back from
                        // childDatasAll. Example: [folder B, file X, folder C] is stored as [B, C,
                        // X], with B now holding the new entry.
                        childDatasAll?.let {
                            for (i in 0..it.size-1) {
                                if (!it.get(i).isFolder) {
                                    childDatas.add(it.get(i))
                                }
                            }

                        }


                        datas.get(positon).fileDaoBeans =gson.toJson(childDatas)
                        updateFile(datas[positon])
                    }
                } else {
                    insertFile()
                }
                }


        } )

    }

    override fun initData() {

    }

    override fun startObserve() {

    }

    /**
     * The system back action goes through the same confirmation as the back icon.
     */
    override fun onBackPressed() {
        showBackTip()
    }

    /**
     * Builds a level-0 entry from photos with its page paths as a JSON array, reporting progress
     * per page, then passes it to the insert overload.
     */
    private fun insertFile() {
        val fileDaoBean = FileDaoBean()
        fileDaoBean.isFolder = false
        fileDaoBean.title = photos!!.title
        fileDaoBean.creatTime = System.currentTimeMillis()
        photos!!.creatTime = fileDaoBean.creatTime!!
        fileDaoBean.level = 0
        fileDaoBean.type = contentType
        fileDaoBean.cardType = cardType?:""
        val imagePaths: MutableList<String> = ArrayList()
        photos!!.paths!!.let {
            for (i in 0..it.size-1) {
                imagePaths.add(it[i])
                updateProgress(i+1)
            }
        }
        fileDaoBean.images = Gson().toJson(imagePaths)
        insertFile(fileDaoBean)
    }

    /**
     * The confirmation dialog is created once. Confirming finishes the activity without saving
     * anything.
     */
    private fun showBackTip() {
        if (commonTipDialog == null) {
            commonTipDialog = CommonTipDialog(this, "提示","返回将放弃已拍摄页面，确认返回吗？")
        }
        commonTipDialog?.setConfirmListen(object : CommonTipDialog.OnClickListen {
            override fun onClickConfrim() {
                finish()
            }

        })
        commonTipDialog?.show()
        commonTipDialog?.setType("返回将放弃已拍摄页面，确认返回吗？")
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Receives posted Int events on the main thread; the body is empty.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(i: Int) {

    }

    /**
     * The tag passed to the view model is also passed to toNext, so that only the insert observer
     * acts.
     */
    private fun insertFile(bean: FileDaoBean) {
        mViewModel.insertFile(bean, "save_id_insert")
        toNext("save_id_insert")
    }

    /**
     * Updates the parent folder row and waits through the "save_update" branch of toNext.
     */
    private fun updateFile(bean: FileDaoBean) {
        mViewModel.updateFile(bean, "save_update")
        toNext("save_update")
    }

    /**
     * Each call registers new observers on both status and id with this activity as owner; each
     * observer acts only when its own tag matches the event that was passed.
     */
    private fun toNext(event: String)  {
        mViewModel.apply {

            status.observe(this@KJScanSaveActivity, {

                if (event == "save_update") {
                    EventBus.getDefault().post(StartMsg(1))
                    dialog?.dismiss()
                    // The completion screen opens only once isComplate is true, which the finish
                    // click sets before starting the insert or update (Room may answer at once).
                    if (isComplate) {
                        // Passes the chosen level and child index together with photos and the
                        // content types, so the completion screen can locate the saved entry.
                        startActivity(Intent(this@KJScanSaveActivity,KJScanComplateActivity::class.java).
                        putExtra("level",level).putExtra("id",folderId).putExtra("childPositon",childPositon).
                        putExtra("photos",photos).putExtra("contentType",contentType)
                            .putExtra("cardType",cardType))
                        finish()
                    }

                }

            })

            id.observe(this@KJScanSaveActivity, {
                if (event == "save_id_insert") {
                    EventBus.getDefault().post(StartMsg(1))
                    dialog?.dismiss()
                    if (isComplate) {
                        // An insert passes the id returned for the new row, while the update
                        // branch passes folderId from the folder picker.
                        startActivity(Intent(this@KJScanSaveActivity,KJScanComplateActivity::class.java).
                        putExtra("level",level).putExtra("id",it.toInt()).putExtra("childPositon",childPositon).
                        putExtra("photos",photos).putExtra("contentType",contentType)
                            .putExtra("cardType",cardType))
                        finish()
                    }
                }


            })

        }
    }

    /**
     * requestEachCombined emits one Permission for both entries, granted only when both are
     * granted. Either kind of refusal shows the same settings dialog.
     */
    @SuppressLint("CheckResult")
    private fun checkAndRequestStoragePermission(type: Int) {
        val rxPermission = RxPermissions(this)
        rxPermission.requestEachCombined(*storagePermissions).subscribe(object : Consumer<Permission> {
            override fun accept(permission: Permission) {
                if (permission.granted) { // 用户已经同意该权限
                    if (type == 1) {
                        saveAlbum()
                    }
                } else if (permission.shouldShowRequestPermissionRationale) { // 用户拒绝了该权限，没有选中『不再询问』（Never ask again）
                    showWaringDialog()
                } else { // 用户拒绝了该权限，并且选中『不再询问』
                    showWaringDialog()
                }
            }
        })
    }

    /**
     * The dialog is created once; confirming opens this app's system settings page with request
     * code 799.
     */
    private fun showWaringDialog() {
        if (permissionDialog == null) {
            permissionDialog = ZmPermissionsTipDialogZm(this)
        }
        permissionDialog!!.setOnSelectButtonListener(object : ZmPermissionsTipDialogZm.OnSelectQuitListener {
            override fun sure() {
                permissionDialog!!.dismiss()
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                val uri: Uri= Uri.fromParts("package", packageName, null)
                intent.setData(uri)
                startActivityForResult(intent, 799)
            }

        })
        permissionDialog!!.show()
    }

    /**
     * Requested together by checkAndRequestStoragePermission before pages are copied to the
     * gallery.
     */
    val storagePermissions = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE
    )

    /**
     * Copies each page into the app-name folder and registers it with MediaStore and the media
     * scanner. The progress calls only take effect if the progress dialog is already showing.
     */
    private fun saveAlbum() {
        photos?.let {
            var progress = 0
            val root= ZmFileUtils.getRootPath()
            val dir = "${root.path}/${resources.getString(R.string.app_name)}"
            updateProgress(progress)
            // Each page is copied to a new file named by the current time in milliseconds and its
            // index inside the app-name folder, which is created if missing.
            for (i in 0..it.paths!!.size-1) {

                updateProgress(++progress)
                val file = File(dir)

                if (!file.exists()) {
                    file.mkdirs()
                }
                // Named by the current milliseconds and the page index, so for page 2 at time t
                // the file is "t_2.png".
                val targetFile=File(dir, System.currentTimeMillis().toString()+"_"+i+".png")
                copySdcardFile(photos!!.paths!![i], targetFile.absolutePath)
                val values = ContentValues()
                values.put(MediaStore.Images.Media.DATA, targetFile.absolutePath)
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/png")
                // The !! throws if MediaStore returns no row for the inserted path.
                contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)!!
                sendBroadcast(
                    Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.parse("file://${targetFile.absolutePath}")
                    )
                )

            }
            KJToastUtils.showShort("保存成功")

        }

    }

    /**
     * Runs on the UI thread because PDF export and saving call it from click handlers. It updates
     * only a dialog that is showing; the total is always the page count, so progress 2 of 3 pages
     * reads 2/3.
     */
    private fun updateProgress(progress: Int) {
        runOnUiThread {
            if (dialog != null && dialog?.dialog!= null && dialog?.dialog?.isShowing!!) {
                dialog?.updateProgress(progress,photos!!.paths!!.size)
            }
        }

    }
}
