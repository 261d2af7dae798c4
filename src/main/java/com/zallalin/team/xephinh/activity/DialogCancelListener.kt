package com.zallalin.team.xephinh.activity

import android.content.DialogInterface

/** A dialog button that just cancels its dialog. */
object DialogCancelListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) = dialog.cancel()
}
