/*
 * Connects one CameraX file capture back to KJCameraNewActivity. The callback holds the target
 * File and adds its path to the activity's list only after the save succeeds.
 */
package com.kc.scan.quick.ui.camera

import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.RadioButton
import android.widget.TextView

import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException

import com.kc.scan.quick.R

import java.io.File

/**
 * CameraX's callback for one picture saved to file. It runs on the camera executor, so the
 * screen is updated on the main thread: the file joins photos, then a single shot goes on to the
 * preview and a multi-shot shows the new count.
 */
class PhotoSaveCallback(private val activity: KJCameraNewActivity, private val file: File) :
    ImageCapture.OnImageSavedCallback {

    override fun onImageSaved(outputFileResults: ImageCapture.OutputFileResults) {
        activity.runOnUiThread {
            // The path is added before the mode check, so both branches see the new count. The
            // third shot, for example, shows "3/" followed by numberTip.
            activity.photos.add(file.absolutePath)
            // The mode is read from the button's selected state, not its checked state.
            if (activity.findViewById<RadioButton>(R.id.rb_take_more).isSelected) {
                activity.findViewById<FrameLayout>(R.id.fy_more).visibility = View.VISIBLE
                activity.findViewById<TextView>(R.id.tv_take_more_tip).visibility = View.VISIBLE
                activity.findViewById<TextView>(R.id.tv_number).text = "${activity.photos.size}/${activity.numberTip}"
                activity.showMorePhoto()
            } else {
                activity.toPreview()
            }
        }
    }

    override fun onError(exception: ImageCaptureException) {
        // A failed capture is only logged; photos and the screen stay as they were.
        Log.e("ComicCameraActivity", "Photo capture failed: ${exception.message}", exception)
    }
}
