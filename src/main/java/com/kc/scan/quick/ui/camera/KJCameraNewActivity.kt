/*
 * Runs a camera screen in four modes (0–3, the tab positions) that takes photos with CameraX or
 * reads QR codes, then passes the result on. Intent extras set the starting mode, the photo limit
 * and whether results go back to the caller with result 601 (isagin not 0) or on to
 * KJPhotoPreviewActivity with request 998. startCamera binds preview, capture and analysis use
 * cases to the activity lifecycle, and takePicture hands each saved file to PhotoSaveCallback. The
 * view model's functions and cardTypes streams build the tabs and the card list in startObserve.
 * Any action that would drop the shared photos list goes through showCommonTipDialog first, and
 * onPause/onResume unbind and rebind the camera.
 */
package com.kc.scan.quick.ui.camera

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.hardware.display.DisplayManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import android.util.Size
import android.view.LayoutInflater
import android.view.OrientationEventListener
import android.view.Surface
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.camera.view.PreviewView
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.tabs.TabLayout
import com.google.common.util.concurrent.ListenableFuture
import com.kc.scan.quick.R
import com.kc.scan.quick.adapter.KJCardTypeAdapter
import com.kc.scan.quick.dao.Photo
import com.kc.scan.quick.dialog.CommonTipDialog
import com.kc.scan.quick.dialog.ZmPermissionsTipDialogZm
import com.kc.scan.quick.ui.base.ZsBaseVMActivityKJ
import com.kc.scan.quick.ui.home.KJScanSaveActivity
import com.kc.scan.quick.ui.zsscan.KJFileUtilSup
import com.kc.scan.quick.util.DateUtilsKJ
import com.kc.scan.quick.util.KJStatusBarUtilKJ
import com.kc.scan.quick.util.KJToastUtils
import com.kc.scan.quick.util.RxUtilsKJ
import com.kc.scan.quick.view.GridView
import com.kc.scan.quick.vm.CameraViewModelKJ

import java.util.concurrent.ExecutionException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

import kotlin.properties.Delegates

import org.koin.androidx.viewmodel.ext.android.getViewModel

import androidx.lifecycle.Observer;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.Preview;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.CameraSelector;

/**
 * The activity's order of work is: initView reads the extras through initCameta, then asks the
 * view model for tab data, whose arrival in startObserve sets up the first mode through
 * showFunciton(-1).
 */
class KJCameraNewActivity : ZsBaseVMActivityKJ<CameraViewModelKJ>(){
    /**
     * Created on first use and bound to ry_child_function only when the cardTypes stream emits.
     */
    private val mAdapter: KJCardTypeAdapter by lazy {
        KJCardTypeAdapter(this)
    }
    /**
     * Stays null until the provider future in startCamera completes; every bind replaces it with a
     * new use case that carries the current flashMode.
     */
    private var imageCapture: ImageCapture? = null
    private val displayManager by lazy { getSystemService(DISPLAY_SERVICE) as DisplayManager }
    /**
     * Set once the provider future resolves; onPause uses it to unbind and onResume decides from
     * isPauese whether to bind again.
     */
    private var cameraProvider: ProcessCameraProvider? = null
    /**
     * Current mode, equal to the selected tab position: it picks the branch in showFunciton, the
     * title in toPreview, the analyzer in startCamera and what a 999 result does in
     * onActivityResult.
     */
    private var contentType = 0
    /**
     * Created in initCameta and shut down in onDestroy; runs the image analyzer and the capture
     * save callback away from the main thread.
     */
    private lateinit var cameraExecutor: ExecutorService
    private var preview: Preview? = null
    /**
     * Images taken in the current session; aginOld replaces it with a new empty list, its size
     * decides whether switching asks first, and takePhoto compares it with numberTip.
     */
    internal var photos = mutableListOf<String>()
    /**
     * Filled only after the preview view is attached, through the post in initCameta.
     */
    private var displayId: Int = -1
    /**
     * Label of the chosen card type; read from the intent only when isagin is not 0, otherwise set
     * by a card tap or by showTakeCardTipDialog from the first card type.
     */
    private var cardType: String? = null
    /**
     * 0 means the normal flow that opens the preview screen; any other value returns photos to the
     * caller with result 601, and 1 also hides the single/multi switch and forces single shots.
     */
    private var isagin = 0
    /**
     * Photo limit given by the caller; it replaces numberTip whenever isagin is not 0.
     */
    private var isSelectorqNumber = 0
    /**
     * Largest number of photos in multi-shot mode: 20 by default, 2 for some card types in
     * addcardMarket, or isSelectorqNumber when isagin is not 0.
     */
    var numberTip = 20
    /**
     * Requested through RxPermissions in checkAndRequestPermission; the shutter and resume paths
     * also check it directly with ContextCompat.
     */
    val cameraPermissions = arrayOf(Manifest.permission.CAMERA)
    /**
     * Both entries are requested together before the album opens from album_button.
     */
    val storagePermissions = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE
    )
    /**
     * Each dialog is created once and reused; their listeners are set again before every show so
     * they act on the latest arguments.
     */
    private var commonTipDialog: CommonTipDialog? = null
    private var cardTipDialog: CommonTipDialog? = null
    private var permissionDialog: ZmPermissionsTipDialogZm? = null
    /**
     * Text views of the tabs in the order they were added, so an index here matches a tab position
     * only while every added tab goes through getTabView exactly once.
     */
    var tabNames = mutableListOf<TextView>()
    /**
     * The observer does nothing, so this acts as a plain Int. The light button only moves it
     * between FLASH_MODE_OFF and FLASH_MODE_ON.
     */
    private var flashMode: Int by Delegates.observable(ImageCapture.FLASH_MODE_OFF) { _, _, _ -> }
    /**
     * Lets onResult act only while the screen is in the foreground; set in onResume, cleared in
     * onStop and in toPreview so later QR frames are ignored until the screen resumes.
     */
    private var isResume = false
    /**
     * True only after onPause unbound an existing provider, so onResume rebinds just then and does
     * not bind a second time during the first start.
     */
    private var isPauese = false
    /**
     * Tab to select again when the user cancels a tab switch in the discard dialog.
     */
    private var lastTabPosition = 0
    /**
     * Whether the current binding has the QR analyzer; showFunciton rebinds when it does not fit
     * the new mode, for example switching from mode 3 (isQr true) to mode 0 calls
     * checkAndRequestPermission, which rebinds without the QR analyzer.
     */
    private var isQr = false

    // Listen to display changes (e.g., orientation changes)
    private val displayListener = object : DisplayManager.DisplayListener {
        override fun onDisplayAdded(displayId: Int) {}
        override fun onDisplayRemoved(displayId: Int) {}
        override fun onDisplayChanged(displayId: Int) {
            val view = findViewById<PreviewView>(R.id.camera_view)
            // Update image capture target rotation
            view?.let {
                if (displayId == displayId) {
                    Log.d("ComicCameraActivity", "Rotation changed: ${view.display.rotation}")
                    imageCapture?.setTargetRotation(view.display.rotation)
                }
            }
        }
    }

    /**
     * Enabled in onStart and disabled in onDestroy; it sorts the sensor angle into four ranges,
     * for example 100 degrees falls in 45..134 and gives ROTATION_270, and anything from 315 up or
     * below 45 gives ROTATION_0.
     */
    private val orientationEventListener by lazy {
        object : OrientationEventListener(this) {
            override fun onOrientationChanged(orientation: Int) {
                // Monitors orientation values to determine the target rotation value
                val rotation = when (orientation) {
                    in 45..134 -> Surface.ROTATION_270
                    in 135..224 -> Surface.ROTATION_180
                    in 225..314 -> Surface.ROTATION_90
                    else -> Surface.ROTATION_0
                }
            }
        }
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_camera_new
    }

    /**
     * initCameta must run before getFuncationData because it fills isagin and contentType from the
     * intent, and those values are what the view model is asked with.
     */
    override fun initView(savedInstanceState: Bundle?) {
        KJStatusBarUtilKJ.setPaddingSmart(this, findViewById<View>(R.id.ly_top_title))
        initCameta()
        mViewModel.getFuncationData(isagin, contentType)
        // The back icon goes through the same discard check as the system back key (type 4).
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            showCommonTipDialog(4)
        }


        // The grid toggle starts with the grid off; isSelected records whether the grid is shown,
        // and a click first changes the icon and visibility from the old value, then flips it.
        findViewById<ImageView>(R.id.iv_cameta_gril).apply {
            isSelected = false
        }

        findViewById<ImageView>(R.id.iv_cameta_gril).setOnClickListener {
            if (findViewById<ImageView>(R.id.iv_cameta_gril).isSelected) {
                findViewById<ImageView>(R.id.iv_cameta_gril).setImageResource(R.mipmap.ic_camera_gril_close)
                findViewById<GridView>(R.id.gridview).visibility = View.GONE
            } else {
                findViewById<ImageView>(R.id.iv_cameta_gril).setImageResource(R.mipmap.ic_camera_grid)
                findViewById<GridView>(R.id.gridview).visibility = View.VISIBLE
            }
            findViewById<ImageView>(R.id.iv_cameta_gril).isSelected = !(findViewById<ImageView>(R.id.iv_cameta_gril).isSelected)
        }

        // 闪光灯
        findViewById<ImageView>(R.id.iv_cameta_light).setOnClickListener {
            // Any value other than off goes back to off, and off goes to on. The new value is pushed
            // to the current capture use case, and startCamera uses it on the next bind.
            flashMode = if (flashMode != ImageCapture.FLASH_MODE_OFF) {
                ImageCapture.FLASH_MODE_OFF
            } else {
                ImageCapture.FLASH_MODE_ON
            }
            imageCapture?.setFlashMode(flashMode)
        }


        // Both mode buttons go through the discard dialog (type 1 single, type 2 multi), so
        // changing mode with photos already taken asks before dropping them.
        findViewById<TextView>(R.id.rb_take_single).setOnClickListener {
            showCommonTipDialog(1)
        }

        findViewById<RadioButton>(R.id.rb_take_more).setOnClickListener {
            showCommonTipDialog(2)
        }


        // Opens the album only after the storage permission request; the album result comes back
        // with request code 700.
        val albumButton = findViewById<TextView>(R.id.album_button)
        RxUtilsKJ.doubleClick(albumButton, object : RxUtilsKJ.OnEvent {
            override fun onEventClick() {
                checkAndRequestStoragePermission()
            }
        })


        // Opens the album without a storage check and also passes cardType, so card-mode picks
        // keep their card label; used while showCardMarket shows this button instead of
        // album_button.
        val albumOneButton = findViewById<TextView>(R.id.album_button_one)
        RxUtilsKJ.doubleClick(albumOneButton, object : RxUtilsKJ.OnEvent {
            override fun onEventClick() {
                startActivityForResult(
                    Intent(this@KJCameraNewActivity, KJPhotoAlbumActivity::class.java)
                        .putExtra("isagin", isagin)
                        .putExtra("cardType", cardType)
                        .putExtra("isSelectorqNumber", isSelectorqNumber), 700
                )
            }
        })

        // Sends the collected photos on through toPreview and shows the tabs again.
        val moreNextButton = findViewById<TextView>(R.id.tv_more_next)
        RxUtilsKJ.doubleClick(moreNextButton, object : RxUtilsKJ.OnEvent {
            override fun onEventClick() {
                toPreview()
                findViewById<TabLayout>(R.id.tab_function).visibility = View.VISIBLE
            }
        })
        // Type 3 goes back from the camera to the card list, asking first if photos were taken.
        val cardBackButton = findViewById<TextView>(R.id.tv_card_back)
        RxUtilsKJ.doubleClick(cardBackButton, object : RxUtilsKJ.OnEvent {
            override fun onEventClick() {
                showCommonTipDialog(3)
            }
        })


        // Checks the camera permission on every tap; without it the tap only asks for the
        // permission, and a grant then binds the camera without taking a photo.
        val takePhotoButton = findViewById<ImageView>(R.id.take_photo_button)
        RxUtilsKJ.doubleClick(takePhotoButton, object : RxUtilsKJ.OnEvent {
            override fun onEventClick() {
                val ok = androidx.core.content.ContextCompat.checkSelfPermission(
                    this@KJCameraNewActivity,
                    Manifest.permission.CAMERA
                )
                if (ok == PackageManager.PERMISSION_GRANTED) {
                    takePhoto()
                } else {
                    checkAndRequestPermission()
                }
            }
        })

        // Card taps work only in the normal flow (isagin 0). aginOld must run before the three
        // visibility lines because in mode 2 it hides ly_camera and shows the tabs; the lines
        // after it show the camera for the chosen card.
        mAdapter.setOnItemChildClickListener { _adapter, view, position ->
            if (view.id == R.id.iv_card_bg) {
                if (isagin == 0) {
                    mAdapter.updateItem(position)
                    cardType = mAdapter.data[position].type!!
                    aginOld()
                    findViewById<LinearLayout>(R.id.ly_camera).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_card_back).visibility = View.VISIBLE
                    findViewById<TabLayout>(R.id.tab_function).visibility = View.GONE
                }
            }
        }
    }

    /**
     * Starts a new session: photos gets a new empty list and the single/multi switch is reset to
     * single. In mode 2 it then returns to the card list, and showCardMarket, if a card is chosen,
     * puts the switch back on multi; isclos only decides whether tv_card_back is shown or kept
     * invisible.
     */
    private fun aginOld(isclos: Boolean = false) {

        photos = mutableListOf()
        // Checked before the reset below, so it sees the old mode; showMorePhoto then shows the
        // count 0 for the new empty list.
        if (findViewById<RadioButton>(R.id.rb_take_more).isSelected) {
            findViewById<FrameLayout>(R.id.fy_more).visibility = View.INVISIBLE
            showMorePhoto()
        }
        findViewById<TextView>(R.id.tv_take_more_tip).visibility = View.GONE
        findViewById<FrameLayout>(R.id.fy_more).visibility = View.INVISIBLE
        findViewById<TextView>(R.id.rb_take_single).isSelected = true
        findViewById<RadioButton>(R.id.rb_take_more).isSelected = false
        findViewById<TextView>(R.id.rb_take_single).setTextColor(resources.getColor(R.color.color333333))
        findViewById<TextView>(R.id.rb_take_single).setBackgroundResource(R.drawable.shape_fff_15)
        findViewById<RadioButton>(R.id.rb_take_more).setTextColor(resources.getColor(R.color.color_FFFFFF))
        findViewById<RadioButton>(R.id.rb_take_more).setBackgroundResource(R.color.transparent)
        findViewById<TextView>(R.id.rb_take_single).visibility = View.VISIBLE
        findViewById<RadioButton>(R.id.rb_take_more).visibility = View.VISIBLE

        // In card mode the camera is hidden again after showCardMarket showed it, so the user sees
        // the card list until a card is picked.
        if (contentType == 2) {
            findViewById<TextView>(R.id.tv_number).text = "0/2"
            findViewById<TextView>(R.id.tv_number).visibility = View.GONE

            if (cardType != null) {
                showCardMarket(cardType!!, isclos)
            }
            findViewById<FrameLayout>(R.id.fy_more).visibility = View.GONE
            findViewById<RecyclerView>(R.id.ry_child_function).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ly_camera).visibility = View.GONE
            findViewById<LinearLayout>(R.id.rg_single_more).visibility = View.GONE

        }
    }

    /**
     * A grant binds the camera; a denial, with or without rationale, shows the same dialog that
     * leads to the app settings page with request code 799, whose result runs this check again.
     */
    @SuppressLint("CheckResult")
    private fun checkAndRequestPermission() {
        val rxPermissions = com.tbruyelle.rxpermissions2.RxPermissions(this@KJCameraNewActivity)
        rxPermissions.requestEach(*cameraPermissions).subscribe(object : io.reactivex.functions.Consumer<com.tbruyelle.rxpermissions2.Permission> {
            override fun accept(permission: com.tbruyelle.rxpermissions2.Permission) {
                if (permission.granted) {
                    startCamera()
                } else if (permission.shouldShowRequestPermissionRationale) {
                    showWaringDialog()
                } else {
                    showWaringDialog()
                }
            }
        })
    }

    /**
     * requestEach reports each of the two permissions on its own and this consumer runs once per
     * report: a granted report opens the album with request code 700, a denied one shows the
     * settings dialog.
     */
    @SuppressLint("CheckResult")
    private fun checkAndRequestStoragePermission() {
        val rxPermissions = com.tbruyelle.rxpermissions2.RxPermissions(this@KJCameraNewActivity)
        rxPermissions.requestEach(*storagePermissions).subscribe(object : io.reactivex.functions.Consumer<com.tbruyelle.rxpermissions2.Permission> {
            override fun accept(permission: com.tbruyelle.rxpermissions2.Permission) {
                if (permission.granted) {
                    startActivityForResult(
                        Intent(this@KJCameraNewActivity, KJPhotoAlbumActivity::class.java)
                            .putExtra("isagin", isagin).putExtra("isSelectorqNumber", isSelectorqNumber), 700
                    )
                } else if (permission.shouldShowRequestPermissionRationale) {
                    showWaringDialog()

                } else {
                    showWaringDialog()

                }
            }
        })
    }

    /**
     * Reads the intent extras, creates the executor, registers the display listener and binds the
     * camera at once only if permission is already granted; otherwise binding waits for a shutter
     * tap, a mode switch or a resume.
     */
    private fun initCameta() {
        findViewById<TextView>(R.id.rb_take_single).isSelected = true
        findViewById<RadioButton>(R.id.rb_take_more).isSelected = false

        intent?.let {
            contentType = it.getIntExtra("contentType", 0)
            isagin = it.getIntExtra("isagin", 0)
            isSelectorqNumber = it.getIntExtra("isSelectorqNumber", 0)
            // A card label is taken from the intent only in the caller-return flow; in the normal
            // flow it comes from the card list.
            if (isagin != 0) {
                cardType = it.getStringExtra("cardType")
            }
            // The first tab to select matches the starting mode.
            lastTabPosition = contentType
        }

        cameraExecutor = Executors.newSingleThreadExecutor()
        displayManager.registerDisplayListener(displayListener, null)
        // 设置初始闪光灯模式
        flashMode = ImageCapture.FLASH_MODE_OFF
        // display is only available once the view is attached, so the id is read in a posted
        // runnable after layout.
        findViewById<PreviewView>(R.id.camera_view).post {
            displayId = findViewById<PreviewView>(R.id.camera_view).display.displayId
        }

        // In the caller-return flow the caller's limit replaces the default of 20.
        if (isagin != 0) {
            numberTip = isSelectorqNumber
        }

        val ok = androidx.core.content.ContextCompat.checkSelfPermission(
            this@KJCameraNewActivity,
            Manifest.permission.CAMERA
        )
        if (ok == PackageManager.PERMISSION_GRANTED) {
            startCamera()
        }
    }

    override fun initData() {
    }

    override fun initVM(): CameraViewModelKJ {
        return getViewModel()
    }

    /**
     * Tabs and their listener are added when the functions list arrives. showFunciton(-1) sets up
     * the starting mode before the listener is attached, so that first selection does not run the
     * listener's discard check.
     */
    override fun startObserve() {
        with(mViewModel) {
            functions.observe(this@KJCameraNewActivity, Observer { value ->
                value?.let {
                    for (i in it.indices) {
                        val tab = getTabView(it[i])
                        findViewById<TabLayout>(R.id.tab_function)
                            .addTab(
                                findViewById<TabLayout>(R.id.tab_function).newTab()
                                    .setCustomView(tab)
                            )
                    }
                    showFunciton(-1)
                    findViewById<TabLayout>(R.id.tab_function)
                        .addOnTabSelectedListener(object :
                            TabLayout.OnTabSelectedListener {
                            override fun onTabSelected(tab: TabLayout.Tab?) {
                                if (tab != null) {
                                    // With photos taken the switch waits for the dialog (type 0),
                                    // which changes mode on confirm or selects lastTabPosition
                                    // again on cancel; with none the mode changes here straight
                                    // away.
                                    if (photos.size > 0) {
                                        showCommonTipDialog(0, tab.position)
                                        findViewById<TabLayout>(R.id.tab_function).visibility =
                                            View.VISIBLE
                                    } else {
                                        lastTabPosition = tab.position
                                        contentType = tab.position
                                        showFunciton(tab.position)
                                    }
                                }
                            }

                            override fun onTabUnselected(tab: TabLayout.Tab?) {}

                            override fun onTabReselected(tab: TabLayout.Tab?) {}
                        })
                }
            })
            // Fills the card list each time card types arrive, which happens after showFunciton
            // enters mode 2. The normal flow expects at least one card type, because it reads the
            // first entry for the tip dialog.
            cardTypes.observe(this@KJCameraNewActivity, Observer { value ->
                value?.let {
                    findViewById<RecyclerView>(R.id.ry_child_function).adapter = mAdapter
                    mAdapter.setNewInstance(it.toMutableList())
                    if (isagin == 0) {
                        showTakeCardTipDialog(mAdapter.data[0].type!!)
                        findViewById<TabLayout>(R.id.tab_function).visibility = View.VISIBLE
                    } else {
                        if (cardType != null) {
                            // Maps the caller's card label to a fixed list index from 0 to 8; an
                            // unknown label gives 0. The list from the view model is expected to
                            // keep that order for the highlight to match.
                            val index = when (cardType) {
                                "银行卡" -> {
                                    0
                                }
                                "身份证" -> {
                                    1
                                }
                                "户口本" -> {
                                    2
                                }
                                "户口本(双拼)" -> {
                                    3
                                }
                                "护照" -> {
                                    4
                                }
                                "驾驶证" -> {
                                    5
                                }
                                "行驶证" -> {
                                    6
                                }
                                "卡证" -> {
                                    7
                                }
                                "卡证(双拼)" -> {
                                    8
                                }
                                else -> {
                                    0
                                }
                            }
                            mAdapter.updateItem(index)
                            // false keeps tv_card_back invisible, so in the caller-return flow the
                            // user cannot go back to the card list.
                            showCardMarket(cardType!!, false)
                            findViewById<TabLayout>(R.id.tab_function).visibility = View.GONE
                        }

                    }
                }
            })
        }
    }

    /**
     * Handles three sources: 799 from the settings page checks the camera permission again; 700
     * with result 701 from the album carries a Photo; result codes 999 and 599 come from later
     * screens. Any exception in here is caught and ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        try {
            super.onActivityResult(requestCode, resultCode, data)
            if (requestCode == 799) {
                checkAndRequestPermission()
            }
            if (requestCode == 700 && resultCode == 701 && data != null) {
                val photos = data.getParcelableExtra<Photo>("photos")!!
                // In the caller-return flow the album's Photo goes straight back with result 601
                // and this screen closes.
                if (isagin != 0) {
                    val intent = Intent()
                    //把返回数据存入Intent
                    intent.putExtra("photos", photos)
                    //设置返回数据
                    setResult(601, intent)
                    //关闭Activity
                    finish()
                } else {
                    startActivityForResult(
                        Intent(
                            this@KJCameraNewActivity, KJPhotoPreviewActivity::class.java
                        ).putExtra("photos", photos).putExtra("contentType", contentType).putExtra("cardType", cardType), 998
                    )
                    // The session is reset after the preview is started; in mode 2 aginOld returns
                    // to the card list and the tabs are shown again.
                    aginOld()
                    if (contentType == 2) {
                        findViewById<TabLayout>(R.id.tab_function).visibility = View.VISIBLE
                    }

                }
            }
            // Matched by result code alone. Modes 0 and 2 pass the returned Photo to
            // KJScanSaveActivity and close, with mode 2 adding cardType; mode 1 only closes; mode
            // 3 does nothing.
            if (resultCode == 999) {
                when (contentType) {
                    0 -> {
                        data?.let {
                            val photos = it.getParcelableExtra<Photo>("photos")!!
                            val intent = Intent(this, KJScanSaveActivity::class.java)
                                .putExtra(
                                    "photos",
                                    photos
                                ).putExtra("contentType", contentType)
                            startActivity(intent)
                            finish()
                        }
                    }
                    1 -> {
                        finish()
                    }
                    2 -> {
                        data?.let {
                            val photos = it.getParcelableExtra<Photo>("photos")!!
                            val intent = Intent(this, KJScanSaveActivity::class.java)
                                .putExtra("photos", photos).putExtra("contentType", contentType)
                                .putExtra("cardType", cardType)
                            startActivity(intent)
                            finish()
                        }
                    }
                    else -> {}
                }

            }

            if (resultCode == 599) {
                finish()
            }

        } catch (e: Exception) {
        }
    }

    /**
     * Runs for text from QRcodeAnalyzer; it acts only for non-empty text, while resumed and in
     * mode 3. toPreview clears isResume, so only the first such result leads to a preview until
     * the next onResume.
     */
    internal fun onResult(string: String?) {
        if (string != null && !TextUtils.isEmpty(string) && isResume && contentType == 3) {
            toPreview(string)
        }
    }

    //显示卡证模板
    private fun showCardMarket(cardType: String, isclose: Boolean = true) {
        findViewById<TextView>(R.id.rb_take_single).isSelected = false
        findViewById<RadioButton>(R.id.rb_take_more).isSelected = true
        if (isclose) {
            findViewById<TextView>(R.id.tv_card_back).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.tv_card_back).visibility = View.INVISIBLE
        }
        findViewById<TextView>(R.id.album_button).visibility = View.GONE
        findViewById<TextView>(R.id.album_button_one).visibility = View.VISIBLE
        findViewById<FrameLayout>(R.id.fy_more).visibility = View.GONE

        findViewById<RecyclerView>(R.id.ry_child_function).visibility = View.VISIBLE
        findViewById<TabLayout>(R.id.tab_function).visibility = View.GONE
        findViewById<LinearLayout>(R.id.ly_camera).visibility = View.VISIBLE

        findViewById<TextView>(R.id.tv_take_more_tip).visibility = View.GONE
        findViewById<LinearLayout>(R.id.rg_single_more).visibility = View.GONE
        addcardMarket(cardType)
    }

    /**
     * position -1 is the first setup: it colors the tab at contentType, or tab 0 when in mode 2
     * with isagin not 0, and selects the tab at contentType. Any other position colors that tab
     * and grays the rest. The views are then set for contentType, which every caller assigns
     * before calling.
     */
    internal fun showFunciton(position: Int) {
        if (position == -1) {
            tabNames.get(if (contentType == 2 && isagin != 0) 0 else contentType)
                .setTextColor(resources.getColor(R.color.colorAccent))
            findViewById<TabLayout>(R.id.tab_function).getTabAt(contentType)?.select()
        } else {
            tabNames.forEachIndexed { index, textView ->
                if (position == index) {
                    textView.setTextColor(resources.getColor(R.color.colorAccent))
                } else {
                    textView.setTextColor(resources.getColor(R.color.color_666666))
                }
            }
        }


        when (contentType) {
            0 -> {
                // Modes 0 to 2 rebind only if the current binding has the QR analyzer; startCamera
                // reads contentType, so the new binding fits the new mode.
                if (isQr) {
                    checkAndRequestPermission()
                }
                findViewById<ImageView>(R.id.iv_cameta_light).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_cameta_gril).visibility = View.VISIBLE
                findViewById<FrameLayout>(R.id.fy_more).visibility =
                    View.INVISIBLE
                findViewById<LinearLayout>(R.id.ly_camera).visibility = View.VISIBLE
                findViewById<RecyclerView>(R.id.ry_child_function).visibility =
                    View.GONE
                findViewById<KJAutoScannerView>(R.id.scanner_view).visibility = View.GONE
                findViewById<TextView>(R.id.tv_card_back).visibility = View.GONE
                findViewById<TextView>(R.id.album_button).visibility = View.VISIBLE
                findViewById<TextView>(R.id.album_button_one).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.layout_card_market).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ry_bottom_function).setBackgroundColor(resources.getColor(R.color.color_FFFFFF))
                // Limit for mode 0: 20 in the normal flow, otherwise the caller's limit; only
                // isagin 1 hides the switch and forces single shots, while other non-zero values
                // keep the switch.
                if (isagin == 0) {
                    numberTip = 20
                    findViewById<LinearLayout>(R.id.rg_single_more).visibility =
                        View.VISIBLE
                } else {
                    numberTip = isSelectorqNumber
                    if (isagin == 1) {
                        findViewById<LinearLayout>(R.id.rg_single_more).visibility =
                            View.GONE
                        findViewById<TextView>(R.id.rb_take_single).isSelected = true
                        findViewById<RadioButton>(R.id.rb_take_more).isSelected = false

                    } else {
                        findViewById<LinearLayout>(R.id.rg_single_more).visibility =
                            View.VISIBLE

                    }
                }
            }

            1 -> {
                if (isQr) {
                    checkAndRequestPermission()
                }
                findViewById<ImageView>(R.id.iv_cameta_light).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_cameta_gril).visibility = View.VISIBLE
                findViewById<FrameLayout>(R.id.fy_more).visibility = View.INVISIBLE
                findViewById<LinearLayout>(R.id.ly_camera).visibility = View.VISIBLE
                findViewById<RecyclerView>(R.id.ry_child_function).visibility = View.GONE
                findViewById<KJAutoScannerView>(R.id.scanner_view).visibility = View.GONE
                findViewById<TextView>(R.id.tv_card_back).visibility = View.GONE
                findViewById<TextView>(R.id.album_button).visibility = View.VISIBLE
                findViewById<TextView>(R.id.album_button_one).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.layout_card_market).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ry_bottom_function).setBackgroundColor(resources.getColor(R.color.color_FFFFFF))
                // Mode 1 tests isagin != 1 rather than isagin == 0, so isagin 2 gets a limit of 20
                // and a visible switch here, while mode 0 gives it the caller's limit.
                if (isagin != 1) {
                    numberTip = 20
                    findViewById<LinearLayout>(R.id.rg_single_more).visibility =
                        View.VISIBLE
                } else {
                    numberTip = isSelectorqNumber
                    findViewById<LinearLayout>(R.id.rg_single_more).visibility = View.GONE
                    findViewById<TextView>(R.id.rb_take_single).isSelected = true
                    findViewById<RadioButton>(R.id.rb_take_more).isSelected = false
                }
            }

            2 -> {
                if (isQr) {
                    checkAndRequestPermission()
                }
                findViewById<ImageView>(R.id.iv_cameta_light).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_cameta_gril).visibility = View.VISIBLE
                findViewById<FrameLayout>(R.id.fy_more).visibility = View.INVISIBLE
                findViewById<LinearLayout>(R.id.ly_camera).visibility = View.GONE
                findViewById<RecyclerView>(R.id.ry_child_function).visibility = View.VISIBLE
                findViewById<KJAutoScannerView>(R.id.scanner_view).visibility = View.GONE
                findViewById<TextView>(R.id.tv_card_back).visibility = View.GONE
                findViewById<TextView>(R.id.album_button).visibility = View.VISIBLE
                findViewById<TextView>(R.id.album_button_one).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.layout_card_market).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ry_bottom_function).setBackgroundColor(resources.getColor(R.color.color_f5f5f5))
                // Asks the view model for card types; the cardTypes observer then fills the list
                // and opens the tip dialog or the caller's card.
                mViewModel.getCardType()
            }

            3 -> {
                // Mode 3 rebinds when the current binding lacks the QR analyzer; no flash or grid
                // here because the scanner overlay replaces the capture controls.
                if (!isQr) {
                    checkAndRequestPermission()

                }
                findViewById<ImageView>(R.id.iv_cameta_light).visibility = View.GONE
                findViewById<ImageView>(R.id.iv_cameta_gril).visibility = View.GONE
                findViewById<FrameLayout>(R.id.fy_more).visibility = View.INVISIBLE
                findViewById<LinearLayout>(R.id.ly_camera).visibility = View.GONE
                findViewById<RecyclerView>(R.id.ry_child_function).visibility = View.GONE
                findViewById<LinearLayout>(R.id.rg_single_more).visibility = View.GONE
                findViewById<KJAutoScannerView>(R.id.scanner_view).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_card_back).visibility = View.GONE
                findViewById<TextView>(R.id.album_button).visibility = View.VISIBLE
                findViewById<TextView>(R.id.album_button_one).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.layout_card_market).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ry_bottom_function).setBackgroundColor(resources.getColor(R.color.color_FFFFFF))
            }

            else -> {}
        }
    }


    /**
     * Appends one tab the same way the functions observer does, so the new tab also gets its
     * tabNames entry.
     */
    fun addTab(tab: String) {
        val tabView = getTabView(tab)
        findViewById<TabLayout>(R.id.tab_function).addTab(
            findViewById<TabLayout>(R.id.tab_function).newTab().setCustomView(tabView)
        )
    }

    @SuppressLint("MissingInflatedId")
    fun getTabView(text: String): View {
        val view = LayoutInflater.from(this).inflate(R.layout.layout_custom_tab, null)
        tabNames.add(view.findViewById(R.id.tv_tab_name))
        view.findViewById<TextView>(R.id.tv_tab_name).text = text
        return view
    }


    /**
     * Sets the photo limit and template image for a card label: three labels allow 2 photos and
     * the others 20, and only the last label shows tv_number. An unknown label changes neither.
     * The caller-return flow then overrides: for example isagin 2 with isSelectorqNumber 5 on a
     * two-photo label ends with numberTip 5.
     */
    private fun addcardMarket(cardType: String) {
        when (cardType) {
            "银行卡" -> {
                numberTip = 20
                findViewById<TextView>(R.id.tv_number).visibility = View.GONE
                findViewById<ImageView>(R.id.iv_market).setImageResource(R.mipmap.ic_bank_market)
            }

            "身份证" -> {
                numberTip = 2
                findViewById<TextView>(R.id.tv_number).visibility = View.GONE
                findViewById<ImageView>(R.id.iv_market).setImageResource(R.mipmap.ic_card_id_back)
            }

            "户口本" -> {
                numberTip = 20
                findViewById<TextView>(R.id.tv_number).visibility = View.GONE
                findViewById<ImageView>(R.id.iv_market).setImageResource(R.mipmap.ic_hukou_three)

            }

            "户口本(双拼)" -> {
                numberTip = 2
                findViewById<TextView>(R.id.tv_number).visibility = View.GONE
                findViewById<ImageView>(R.id.iv_market).setImageResource(R.mipmap.ic_hukou_one)
            }

            "护照" -> {
                numberTip = 20
                findViewById<TextView>(R.id.tv_number).visibility = View.GONE
                findViewById<ImageView>(R.id.iv_market).setImageResource(R.mipmap.ic_huhzao_one)
            }

            "驾驶证" -> {
                numberTip = 20
                findViewById<TextView>(R.id.tv_number).visibility = View.GONE
                findViewById<ImageView>(R.id.iv_market).setImageResource(R.mipmap.ic_jiashi_one)
            }

            "行驶证" -> {
                numberTip = 20
                findViewById<TextView>(R.id.tv_number).visibility = View.GONE
                findViewById<ImageView>(R.id.iv_market).setImageResource(R.mipmap.ic_jiashi_one)
            }

            "卡证" -> {
                numberTip = 20
                findViewById<TextView>(R.id.tv_number).visibility = View.GONE
                findViewById<ImageView>(R.id.iv_market).setImageResource(R.mipmap.ic_hukou_three)
            }

            "卡证(双拼)" -> {
                numberTip = 2
                findViewById<TextView>(R.id.tv_number).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_market).setImageResource(R.mipmap.ic_hukou_three)
            }
        }
        if (isagin == 1) {
            findViewById<LinearLayout>(R.id.rg_single_more).visibility = View.GONE
            findViewById<TextView>(R.id.rb_take_single).isSelected = true
            findViewById<RadioButton>(R.id.rb_take_more).isSelected = false
        }

        if (isagin != 0) {
            numberTip = isSelectorqNumber
        }
    }

    /**
     * type 0 switches to tab position, 1 picks single, 2 picks multi, 3 goes back to the card
     * list, 4 leaves. With photos taken the dialog asks first; without photos each type acts at
     * once, and any type not listed below finishes the screen.
     */
    internal fun showCommonTipDialog(type: Int, position: Int = 0) {
        if (photos.size > 0) {
            // The message given here is fixed by the first type only; setType after show sets the
            // message for the current type on every call.
            if (commonTipDialog == null) {
                commonTipDialog = CommonTipDialog(
                    this@KJCameraNewActivity,
                    "提示", if (type == 0) "切换将放弃已拍摄页面，确定切换吗？" else "返回将放弃已拍摄页面，确认返回吗？"
                )
            }
            commonTipDialog!!.setConfirmListen(object : CommonTipDialog.OnClickListen {
                override fun onClickConfrim() {
                    // On confirm every type except 4 first runs aginOld, which drops the taken
                    // photos.
                    if (type == 4) {
                        finish()
                    } else {
                        aginOld()
                        // In mode 2, types 1 and 2 do nothing beyond aginOld, because the card
                        // list has no single/multi switch; type 3 reaches its branch only through
                        // this mode check.
                        if (type == 0 || contentType == 2) {
                            if (type == 0) {
                                lastTabPosition = position
                                contentType = position
                                showFunciton(position)
                            } else if (type == 3) {
                                findViewById<RadioButton>(R.id.rb_take_more).isSelected = true
                                findViewById<LinearLayout>(R.id.ly_camera).visibility = View.GONE
                                findViewById<TabLayout>(R.id.tab_function).visibility =
                                    View.VISIBLE
                            }
                        } else {
                            // aginOld has put the switch on single shot, so the tapped mode is set again.
                            updateSingleType(type)
                            KJToastUtils.showShort(if (type == 1) "启用单张拍摄" else "启用多张拍摄")
                        }
                    }
                }
            })
            commonTipDialog!!.setCancleListen(object : CommonTipDialog.OnCancleClickListen {
                override fun onClickCancle() {
                    // On cancel only a tab switch needs undoing, by selecting the last confirmed
                    // tab again.
                    if (type == 0) findViewById<TabLayout>(R.id.tab_function).getTabAt(lastTabPosition)?.select()
                }
            })
            commonTipDialog!!.show()
            commonTipDialog!!.setType(if (type == 0) "切换将放弃已拍摄页面，确定切换吗？" else "返回将放弃已拍摄页面，确认返回吗？")

        } else if (type == 1 || type == 2) {
            updateSingleType(type)
            KJToastUtils.showShort(if (type == 1) "启用单张拍摄" else "启用多张拍摄")
        } else if (type == 3) {
            aginOld()
            findViewById<RadioButton>(R.id.rb_take_more).isSelected = true
            findViewById<LinearLayout>(R.id.ly_camera).visibility = View.GONE
            findViewById<TabLayout>(R.id.tab_function).visibility = View.VISIBLE
        } else if (type == 0) {
            // No photos to lose, so the tab switch runs directly: contentType is set before
            // aginOld so the reset and showFunciton use the new mode.
            contentType = position
            aginOld()
            showFunciton(position)
        } else {
            finish()
        }
    }


    /**
     * Records the card type, then offers the tip dialog; on confirm aginOld(true) runs first,
     * because in mode 2 it hides the camera, and its true argument shows tv_card_back, before the
     * camera is shown and the tabs hidden.
     */
    private fun showTakeCardTipDialog(cardType: String) {
        this@KJCameraNewActivity.cardType = cardType
        if (cardTipDialog == null) {
            cardTipDialog = CommonTipDialog(
                this@KJCameraNewActivity,
                "",
                "与打印A4纸扫描相同，可直接用于开户申请、事务办理",
                false, "开始制作"
            )

        }
        cardTipDialog!!.setConfirmListen(object : CommonTipDialog.OnClickListen {
            override fun onClickConfrim() {
                aginOld(true)
                findViewById<LinearLayout>(R.id.ly_camera).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_card_back).visibility = View.VISIBLE
                findViewById<TabLayout>(R.id.tab_function).visibility = View.GONE
            }
        })
        cardTipDialog!!.show()
    }


    /**
     * Shows the photo count and loads the last path as the thumbnail with Glide; an empty list
     * updates only the count and leaves the old thumbnail.
     */
    internal fun showMorePhoto() {
        var number = findViewById<TextView>(R.id.tv_phone_number)
        number.text = "${photos.size}"
        if (photos.size > 0) {
            com.bumptech.glide.Glide.with(this@KJCameraNewActivity).load(
                photos[photos.size - 1]
            )
                .into(findViewById<ImageView>(R.id.iv_top_phone))
        }
    }


    /**
     * 启动相机并设置用例
     */
    @SuppressLint("UnsafeOptInUsageError")
    private fun startCamera() {
        val cameraProviderFuture: ListenableFuture<ProcessCameraProvider> =
            ProcessCameraProvider.getInstance(this)
        // 添加相机初始化监听器
        cameraProviderFuture.addListener(Runnable {
            try {
                cameraProvider = cameraProviderFuture.get()
            } catch (e: InterruptedException) {
                // 相机初始化被中断
                Toast.makeText(this@KJCameraNewActivity, "启动相机失败", Toast.LENGTH_SHORT).show()
                return@Runnable
            } catch (e: ExecutionException) {
                // 相机初始化失败
                Toast.makeText(this@KJCameraNewActivity, "启动相机失败", Toast.LENGTH_SHORT).show()
                return@Runnable
            }
            val rotation = findViewById<PreviewView>(R.id.camera_view).display?.rotation ?: Surface.ROTATION_0
            // Local non-null copy of the field, so the rest of the block uses it without null
            // checks.
            val cameraProvider = cameraProvider ?: throw IllegalStateException("Camera initialization failed.")
            preview = Preview.Builder()
                .setTargetRotation(rotation)
                .setTargetResolution(Size(1080, 1920))
                .build()
            imageCapture = ImageCapture.Builder()
                .setCaptureMode(ImageCapture.CAPTURE_MODE_MAXIMIZE_QUALITY)
                .setFlashMode(flashMode)
                .setTargetRotation(rotation)
                .setTargetResolution(Size(1080, 1920))
                .build()
            val imageAnalyzer = ImageAnalysis.Builder()
                .setTargetResolution(Size(1080, 1920))
                .setTargetRotation(rotation)
                .build()
            // Only mode 3 decodes frames; every other mode closes each frame at once, because
            // CameraX delivers no further frames until the current one is closed. isQr records
            // which analyzer was bound for showFunciton.
            if (contentType == 3) {
                imageAnalyzer.setAnalyzer(
                    cameraExecutor,
                    QRcodeAnalyzer { result -> onResult(result) }
                )
                isQr = true
            } else {
                imageAnalyzer.setAnalyzer(cameraExecutor) { image -> image.close() }
                isQr = false
            }
            // Must unbind the use-cases before rebinding them.
            cameraProvider.unbindAll()
            // A bind failure is only logged, so the screen stays open without a working preview.
            try {
                cameraProvider.bindToLifecycle(
                    this@KJCameraNewActivity, CameraSelector.DEFAULT_BACK_CAMERA, preview, imageCapture, imageAnalyzer
                )
                preview?.setSurfaceProvider(findViewById<PreviewView>(R.id.camera_view).surfaceProvider)
            } catch (exc: Exception) {
                Log.e("ComicCameraActivity", "Failed to bind use cases", exc)
            }
        }, androidx.core.content.ContextCompat.getMainExecutor(this))
    }


    // 切换单张/多张拍摄按钮的选中状态和样式
    private fun updateSingleType(type: Int) {
        if (type == 1) {
            findViewById<TextView>(R.id.rb_take_single).isSelected = true
            findViewById<RadioButton>(R.id.rb_take_more).isSelected = false
            findViewById<TextView>(R.id.rb_take_single).setTextColor(resources.getColor(R.color.color333333))
            findViewById<TextView>(R.id.rb_take_single).setBackgroundResource(R.drawable.shape_fff_15)
            findViewById<RadioButton>(R.id.rb_take_more).setTextColor(resources.getColor(R.color.color_FFFFFF))
            findViewById<RadioButton>(R.id.rb_take_more).setBackgroundResource(R.color.transparent)
        } else {
            findViewById<RadioButton>(R.id.rb_take_more).isSelected = true
            findViewById<TextView>(R.id.rb_take_single).isSelected = false
            findViewById<RadioButton>(R.id.rb_take_more).setTextColor(resources.getColor(R.color.color333333))
            findViewById<RadioButton>(R.id.rb_take_more).setBackgroundResource(R.drawable.shape_fff_15)
            findViewById<TextView>(R.id.rb_take_single).setTextColor(resources.getColor(R.color.color_FFFFFF))
            findViewById<TextView>(R.id.rb_take_single).setBackgroundResource(R.color.transparent)
        }
    }


    /**
     * The limit applies only in multi mode: for example numberTip 2 with two photos stops the
     * shot, hides the switch and shows the limit. Single mode always takes the photo.
     */
    private fun takePhoto() {
        if (findViewById<RadioButton>(R.id.rb_take_more).isSelected && photos.size == numberTip) {
            findViewById<LinearLayout>(R.id.rg_single_more).visibility = View.GONE
            KJToastUtils.showShort("最多支持拍摄${numberTip}张")
        } else {
            takePicture()
        }
    }

    private fun takePicture() {
        // Does nothing when no capture use case exists yet, for example on a tap before the
        // provider future completes.
        imageCapture?.let { imageCapture ->
            // Create output options object which contains file + metadata
            val metadata = ImageCapture.Metadata().apply {
                isReversedHorizontal = false
            }
            // The file name is the current time in milliseconds plus the extension, so two shots
            // in the same millisecond would get the same name.
            val saveFile = KJFileUtilSup.getSaveFile(
                this,
                System.currentTimeMillis().toString() + ".png"
            )
            val outputOptions = ImageCapture.OutputFileOptions.Builder(saveFile)
                .setMetadata(metadata)
                .build()
            // Set up image capture listener, which is triggered after photo has been taken
            imageCapture.takePicture(
                outputOptions,
                cameraExecutor,
                PhotoSaveCallback(this, saveFile)
            )
        } ?: return
    }

    /**
     * In the caller-return flow the photos go back with result 601. Otherwise a Photo is built
     * with a title from the mode (empty for any other mode), the title plus the date, the card
     * label or "", the time, null and the QR text only in mode 3. aginOld comes after building
     * because it replaces the photos reference, so the new Photo keeps the old list.
     */
    internal fun toPreview(qr: String? = null) {
        isResume = false
        if (isagin != 0) {
            val new_photos = Photo(photos)
            val intent = Intent()
            //把返回数据存入Intent
            intent.putExtra("photos", new_photos)
            //设置返回数据
            setResult(601, intent)
            //关闭Activity
            finish()
        } else {
            val addtime: Long = System.currentTimeMillis()
            var sTitles = ""
            when (contentType) {
                0 -> sTitles = "文档扫描"
                1 -> sTitles = "文字提取"
                2 -> sTitles = "证件扫描"
                3 -> sTitles = "二维码扫描"
            }
            var new_photos = Photo(
                photos,
                sTitles,
                sTitles + DateUtilsKJ.convertMsToDate(addtime),
                cardType ?: "",
                addtime,
                null,
                if (contentType == 3 && !TextUtils.isEmpty(qr)) {
                    qr
                } else null
            )
            aginOld()
            startActivityForResult(
                Intent(
                    this@KJCameraNewActivity, KJPhotoPreviewActivity::class.java
                ).putExtra("photos", new_photos).putExtra("contentType", contentType)
                    .putExtra("cardType", cardType), 998
            )
        }
    }

    /**
     * Releases the analysis/capture thread and both listeners; the camera binding itself follows
     * the activity lifecycle.
     */
    override fun onDestroy() {
        super.onDestroy()
        cameraExecutor.shutdown()
        displayManager.unregisterDisplayListener(displayListener)
        orientationEventListener.disable()
    }

    /**
     * Unbinds only when a provider exists, and sets isPauese then so onResume knows a rebind is
     * needed.
     */
    override fun onPause() {
        super.onPause()
        cameraProvider?.let {
            isPauese = true
            it.unbindAll()
        }
    }

    /**
     * Rebinds only after a pause that unbound the camera and only with permission; the first start
     * binds from initCameta instead.
     */
    override fun onResume() {
        super.onResume()
        isResume = true
        if (isPauese) {
            val ok =
                androidx.core.content.ContextCompat.checkSelfPermission(this@KJCameraNewActivity, Manifest.permission.CAMERA)
            if (ok == PackageManager.PERMISSION_GRANTED) {
                startCamera()
            }
            isPauese = false
        }
    }


    /**
     * Same discard check as the back icon: with photos it asks, without photos type 4 finishes.
     */
    override fun onBackPressed() {
        showCommonTipDialog(4)
    }

    override fun onStart() {
        super.onStart()
        orientationEventListener.enable()
    }

    /**
     * Stops onResult from opening a preview while the screen is not visible.
     */
    override fun onStop() {
        super.onStop()
        isResume = false
    }

    /**
     * The dialog is created once; its confirm opens this app's details page in system settings
     * with request code 799, and onActivityResult then checks the camera permission again, also
     * when the dialog came from a storage denial.
     */
    private fun showWaringDialog() {

        if (permissionDialog == null) {
            permissionDialog = ZmPermissionsTipDialogZm(this)

        }
        permissionDialog!!.setOnSelectButtonListener(object : ZmPermissionsTipDialogZm.OnSelectQuitListener {
            override fun sure() {
                permissionDialog!!.dismiss()
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                val uri = Uri.fromParts("package", packageName, null);
                intent.data = uri;
                startActivityForResult(intent, 799)
            }
        })
        permissionDialog!!.show()

    }


}
