package com.zallalin.team.xephinh.adapter

import android.content.Context
import com.zallalin.team.xephinh.listener.OnItemClickListenerAll
import com.zallalin.team.xephinh.model.image

/** The cells of ImageAdapter, every picture open. */
class ImageWallpaperAdapter(context: Context, data: ArrayList<image>, listener: OnItemClickListenerAll) :
    ImageAdapter(context, data, listener, null)
