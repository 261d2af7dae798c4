package com.zallalin.team.xephinh.model

import android.graphics.Bitmap

/**
 * One puzzle piece: its bitmap, index (the slot where it belongs), the slot it lies in (column i,
 * row j), its rectangle on screen and the last step it was dragged by.
 */
class ItemPieceImage {
    private var bitmap: Bitmap? = null
    private var index: Int? = null
    private var i: Int? = null
    private var j: Int? = null
    private var left: Float? = null
    private var top: Float? = null
    private var right: Float? = null
    private var bottom: Float? = null
    private var xMoved: Float? = null
    private var yMoved: Float? = null

    fun getBitmap() = bitmap
    fun setBitmap(bitmap: Bitmap?) { this.bitmap = bitmap }
    fun getIndex() = index
    fun setIndex(index: Int?) { this.index = index }
    fun getI() = i
    fun setI(i: Int) { this.i = i }
    fun getJ() = j
    fun setJ(j: Int) { this.j = j }
    fun getLeft() = left
    fun setLeft(left: Float) { this.left = left }
    fun getTop() = top
    fun setTop(top: Float) { this.top = top }
    fun getRight() = right
    fun setRight(right: Float) { this.right = right }
    fun getBottom() = bottom
    fun setBottom(bottom: Float) { this.bottom = bottom }
    fun setXMoved(xMoved: Float) { this.xMoved = xMoved }
    fun setYMoved(yMoved: Float) { this.yMoved = yMoved }
}
