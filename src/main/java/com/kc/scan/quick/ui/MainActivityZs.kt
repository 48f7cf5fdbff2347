/*
 * Hosts the document list fragment and opens the camera or settings screen from its two buttons.
 */
package com.kc.scan.quick.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.kc.scan.quick.R
import com.kc.scan.quick.ui.base.ZsBaseActivityKJ
import com.kc.scan.quick.ui.camera.KJCameraNewActivity
import com.kc.scan.quick.ui.mine.MineDocumentFragment
import com.kc.scan.quick.ui.mine.ProtectActivityScanKJ

/**
 * 主界面：文档列表，拍照扫描与设置入口
 */
class MainActivityZs : ZsBaseActivityKJ() {

    override fun setLayoutId(): Int = R.layout.activity_main

    override fun initView(savedInstanceState: Bundle?) {
        // On recreation the fragment manager restores the existing fragment. Replacing it again
        // would discard that restored fragment's state.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.fl_content, MineDocumentFragment())
                .commit()
        }
        findViewById<View>(R.id.tv_scan).setOnClickListener {
            // Each tap starts a new screen; nothing is returned to this activity.
            startActivity(Intent(this, KJCameraNewActivity::class.java))
        }
        findViewById<View>(R.id.iv_setting).setOnClickListener {
            startActivity(Intent(this, ProtectActivityScanKJ::class.java))
        }
    }

    override fun initData() {
    }
}
