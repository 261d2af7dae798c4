package com.zallalin.team.xephinh.activity

import android.app.Activity
import android.content.Intent
import android.provider.MediaStore
import com.gun0912.tedpermission.PermissionListener

/**
 * Once storage and camera are allowed, lets the user pick a photo; the activity gets it in
 * onActivityResult. When they are denied, the denied message is all that shows.
 */
class ShowImagePermissionListener(private val activity: Activity) : PermissionListener {
    override fun onPermissionGranted() {
        activity.startActivityForResult(Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 1)
    }

    override fun onPermissionDenied(deniedPermissions: List<String>) {}
}
