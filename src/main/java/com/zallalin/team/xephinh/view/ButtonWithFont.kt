package com.zallalin.team.xephinh.view

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.widget.Button

/** A Button that writes its text in the app's font from the assets. */
class ButtonWithFont(context: Context, attrs: AttributeSet?) : Button(context, attrs) {
    init {
        typeface = Typeface.createFromAsset(context.assets, "fonts/DejaVuSans-Bold.ttf")
    }
}
