package com.zallalin.team.xephinh.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.zallalin.team.xephinh.model.ItemPieceImage

class Utils {
    fun getBitmapFromAsset(context: Context, name: String): Bitmap? =
        context.assets.open(name).use { BitmapFactory.decodeStream(it) }

    /** The asset's picture scaled so that its longer side is maxSize, keeping its proportions. */
    fun getResizedBitmap(context: Context, name: String, maxSize: Int): Bitmap {
        val bitmap = getBitmapFromAsset(context, name)!!
        val scale = maxSize.toFloat() / Math.max(bitmap.width, bitmap.height)
        return Bitmap.createScaledBitmap(bitmap, (bitmap.width * scale).toInt(), (bitmap.height * scale).toInt(), true)
    }

    /** The display's [width, height] in pixels. */
    fun getScreenSize(context: Context): IntArray {
        val metrics = context.resources.displayMetrics
        return intArrayOf(metrics.widthPixels, metrics.heightPixels)
    }

    fun dp2px(context: Context, dp: Int) = (dp * context.resources.displayMetrics.density + 0.5f).toInt()

    fun getMinLength(vararg lengths: Int) = lengths.minOrNull() ?: 0

    /** Decodes the photo file whose path SessionManager keeps. */
    fun getBitmapFromURL(context: Context, path: String?): Bitmap? = BitmapFactory.decodeFile(path)

    companion object {
        /**
         * Cuts the bitmap into collum x row pieces, row by row; each piece's index is the slot where
         * it belongs.
         */
        fun listSplitImg(context: Context, bitmap: Bitmap, collum: Int, row: Int): ArrayList<ItemPieceImage> {
            val list = ArrayList<ItemPieceImage>()
            val width = bitmap.width / collum
            val height = bitmap.height / row
            for (j in 0 until row) {
                for (i in 0 until collum) {
                    val item = ItemPieceImage()
                    item.setBitmap(Bitmap.createBitmap(bitmap, i * width, j * height, width, height))
                    item.setIndex(j * collum + i)
                    list.add(item)
                }
            }
            return list
        }
    }
}
