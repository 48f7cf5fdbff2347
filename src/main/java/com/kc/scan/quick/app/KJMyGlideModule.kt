/*
 * Sets Glide's default request options once, when Glide is built: it chooses a decode format from
 * the device's RAM class and turns off hardware bitmaps. It also disables scanning the manifest
 * for GlideModule entries.
 */
package com.kc.scan.quick.app

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.Context
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.module.AppGlideModule
import com.bumptech.glide.request.RequestOptions

@GlideModule
class KJMyGlideModule : AppGlideModule() {
    @SuppressLint("CheckResult")
    override fun applyOptions(context: Context, builder: GlideBuilder) {
        var requestOptions = RequestOptions()
        var activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager;
        // RGB_565 uses 2 bytes per pixel against 4 for ARGB_8888, so a 1000×1000 image takes about
        // 2 MB instead of 4 MB.
        if (activityManager.isLowRamDevice()) {
            requestOptions.format(DecodeFormat.PREFER_RGB_565).disallowHardwareConfig();
        } else {
            requestOptions.format(DecodeFormat.PREFER_ARGB_8888).disallowHardwareConfig();
        };
        builder.setDefaultRequestOptions(requestOptions);
    }
    @SuppressLint("CheckResult")
    fun RequestOptions.swap(format:DecodeFormat,builder: GlideBuilder){
        this.format(format).disallowHardwareConfig();
        builder.setDefaultRequestOptions(this)
    }
    override fun isManifestParsingEnabled(): Boolean {
        // Returning false stops Glide from reading GlideModule declarations from
        // AndroidManifest.xml.
        return false
    }
}
