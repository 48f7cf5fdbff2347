/*
 * Applies the app theme before creation, inflates the subclass layout, locks portrait, registers
 * with XIActivityUtil, styles the status bar, then runs initView and initData; it unregisters on
 * destroy. One progress dialog is created lazily and reused.
 */
package com.kc.scan.quick.ui.base

import android.content.pm.ActivityInfo
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.gyf.immersionbar.ImmersionBar
import com.kc.scan.quick.R
import com.kc.scan.quick.ext.getAppTheme
import com.kc.scan.quick.ui.ProgressDialogFragmentScan
import com.kc.scan.quick.util.XIActivityUtil

abstract class ZsBaseActivityKJ : AppCompatActivity() {
    /**
     * Created on the first showProgressDialog call, so dismissProgressDialog before that does
     * nothing.
     */
    private lateinit var progressDialogFragment: ProgressDialogFragmentScan

    /**
     * 初始化方法
     */
    open fun initActivity(savedInstanceState: Bundle?) {
        initView(savedInstanceState)
        initData()
    }

    /**
     * 布局文件id
     */
    abstract fun setLayoutId(): Int

    /**
     * 初始化控件
     */
    abstract fun initView(savedInstanceState: Bundle?)

    /**
     * 初始化数据
     */
    abstract fun initData()

    /**
     * 显示加载动画
     */
    fun showProgressDialog(stringId: Int) {
        if (!::progressDialogFragment.isInitialized) {
            progressDialogFragment = ProgressDialogFragmentScan.newInstance()
        }
        // The isAdded check keeps overlapping calls from showing the same fragment twice.
        if (!progressDialogFragment.isAdded) {
            progressDialogFragment.show(supportFragmentManager, stringId, false)
        }
    }

    /**
     * 关闭加载动画
     */
    fun dismissProgressDialog() {
        if (::progressDialogFragment.isInitialized) {
            if (progressDialogFragment.isVisible) {
                // Allowing state loss lets dismissal run after the activity has saved its state.
                progressDialogFragment.dismissAllowingStateLoss()
            }
        }
    }

    /**
     * 设置状态栏颜色及状态栏字体色值
     */
    open fun initImmersionBar() {
        ImmersionBar.with(this)
            .statusBarDarkFont(true)
            .statusBarColor(R.color.white)
            .init()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        val appTheme = getAppTheme()
        // setTheme must precede super.onCreate for the theme to style the views created
        // afterwards.
        setTheme(appTheme)
        super.onCreate(savedInstanceState)
        setContentView(setLayoutId())
        try {
            // Any failure here is ignored and creation continues.
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } catch (e: Exception) {

        }
        XIActivityUtil.INSTANCE.addActivity(this)
        initImmersionBar()
        // Runs last, so initView sees the inflated layout.
        initActivity(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
        XIActivityUtil.INSTANCE.finishActivity(this)
    }
}
