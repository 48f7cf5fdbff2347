/*
 * Shows an about screen with a back icon that closes it and a top bar padded for the status bar,
 * titled and showing the app version.
 */
package com.kc.scan.quick.ui.mine

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.kc.scan.quick.R
import com.kc.scan.quick.ui.base.ZsBaseActivityKJ
import com.kc.scan.quick.util.KJAppUtils
import com.kc.scan.quick.util.KJStatusBarUtilKJ

class AboutUsActivityScanKJ : ZsBaseActivityKJ() {
    override fun initData() {
        KJStatusBarUtilKJ.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.rl_top))
        KJStatusBarUtilKJ.darkMode(this)
        findViewById<TextView>(R.id.tv_title).text = "关于我们"
        // The version name gets a "V" prefix, so a version name of 1.2 shows as V1.2.
        findViewById<TextView>(R.id.tv_version).text = "V" + KJAppUtils.getAppVersionName()
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Finishing the activity is all the back icon does here.
                finish()
            }

        })
    }

    override fun setLayoutId(): Int {
        return R.layout.ps_activity_about_us_sup
    }
}
