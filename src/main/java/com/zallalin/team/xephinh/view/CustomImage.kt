/*
 * Shows a picture cut into a grid of pieces that the user drags to swap, and reports when every
 * piece is back in its own cell. setData loads the grid size and picture and sizes the cells, then
 * calls init, which splits the picture, shuffles the pieces and gives each one a cell rectangle;
 * drawImage then shows the whole picture for three seconds before hiding it. Touches drag one
 * piece, and on release its bitmap and index are traded with the cell under the finger while the
 * cells themselves stay fixed. setData must run before the view draws or is touched, and a
 * listener must be added before the button is pressed or a piece is released, since those paths
 * dereference that state with !!.
 */
package com.zallalin.team.xephinh.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.RectF
import android.media.MediaPlayer
import android.os.Handler
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.View
import com.zallalin.team.xephinh.model.ItemPieceImage
import com.zallalin.team.xephinh.utils.SessionManager
import com.zallalin.team.xephinh.utils.Utils
import java.io.IOException
import java.util.Collections

class CustomImage : View {
    /**
     * Button rectangle in view pixels; init puts it near the bottom-right corner, 130 wide and 120
     * high, and both onDraw and the ACTION_DOWN test read it.
     */
    var leftButton: Float? = null
    var rightButton: Float? = null
    var topButton: Float? = null
    var bottomButton: Float? = null
    /**
     * Rectangle covering the whole view area, used to draw the full picture while isShow is true.
     */
    var leftImage: Float? = null
    var rightImage: Float? = null
    var topImage: Float? = null
    var bottomImage: Float? = null
    /**
     * Scratch values for the cell rectangle a released piece snaps back to, rewritten on each
     * ACTION_UP that follows a drag.
     */
    var left: Float = 0f
    var right: Float = 0f
    var top: Float = 0f
    var bottom: Float = 0f
    private var mSuccessListener: SuccessListener? = null
    var mp: MediaPlayer? = null
    var soundId: Int? = null

    interface SuccessListener {
        fun success(position: Int, checkImageFromCamera: Boolean)
        fun touchMoveImage()
    }

    /**
     * Held in the companion, so image and imgShow are shared by every instance; setData on one
     * view replaces the picture the others draw.
     */
    companion object {
        var image: Bitmap? = null
        var imgShow: Bitmap? = null
    }

    /**
     * Gap between cells in dp; the constructor converts it to pixels into mMargin.
     */
    private val DEFAULT_MARGIN = 3
    /**
     * While true, onDraw paints the full picture over the pieces.
     */
    var isShow = true
    var positionImg: Int = 0
    var itemPiece: ItemPieceImage = ItemPieceImage()
    /**
     * Grid size; setData replaces these defaults with the counts stored in the session.
     */
    var collum = 3
    var row = 3
    /**
     * True once ACTION_MOVE has grabbed a piece into itemPiece, until ACTION_UP clears it.
     */
    var isTouch: Boolean = false
    var listImage: ArrayList<ItemPieceImage> = ArrayList<ItemPieceImage>()
    /**
     * Any message this handler receives just invalidates, which lets the timer thread in drawImage
     * request a redraw on the handler's thread.
     */
    var UIupdater = Handler(Handler.Callback {
        invalidate()
        true
    })

    var mViewWidth: Int = 0
    var mViewHeight: Int = 0
    private var mMargin: Int = 0
    private var mPadding: Int = 0
    /**
     * Cell size is the view size less twice the padding and the gaps between cells, split evenly;
     * with width 1080, padding 0, a 9 px margin and 3 columns, each cell is (1080 - 18) / 3 = 354
     * px wide.
     */
    var mItemWidth: Float = 0f
    var mItemHeight: Float = 0f
    var sesion: SessionManager? = null
    var checkImageFromCamera: Boolean = false

    constructor(mContext: Context) : super(mContext)
    /**
     * Only this constructor measures the view and loads the button picture; the view gets the full
     * screen width and the screen height minus 50 dp, which is 150 px at density 3.
     */
    @Throws(IOException::class)
    constructor(mContext: Context, attrs: AttributeSet?, defStyle: Int) : super(mContext, attrs, defStyle) {
        setBackgroundColor(Color.WHITE)
        val density = resources.displayMetrics.density
        Log.d("CustomImage", density.toString() + "")
        mViewWidth = Utils().getScreenSize(context)[0]
        mViewHeight = (Utils().getScreenSize(context)[1] - 50 * density).toInt()
        mMargin = Utils().dp2px(context, DEFAULT_MARGIN)
        // Padding is taken as the smallest of the four sides.
        mPadding = Utils().getMinLength(paddingBottom, paddingLeft, paddingRight, paddingTop)
        imgShow = Utils().getBitmapFromAsset(context, "show_hide.png")
    }

    /**
     * Resets for a new puzzle: the picture is res, or, when checkImage is true, is loaded from the
     * URI stored in the session; then the cell sizes, a fresh shuffled layout and the three-second
     * preview follow.
     */
    fun setData(res: Bitmap?, position: Int, checkImage: Boolean) {
        this.checkImageFromCamera = checkImage
        sesion = SessionManager(context)
        collum = sesion!!.getCountColum()
        row = sesion!!.getCountRow()
        positionImg = position
        if (!checkImageFromCamera) image = res else image = Utils().getBitmapFromURL(context, sesion!!.getUri())
        mItemWidth = (mViewWidth - mPadding * 2 - mMargin * (collum - 1)).toFloat() / collum
        mItemHeight = (mViewHeight - mPadding * 2 - mMargin * (row - 1)).toFloat() / row
        listImage.clear()
        init()
        isShow = true
        drawImage()
    }

    /**
     * Each call starts a new thread that sleeps three seconds, clears isShow and posts to
     * UIupdater; a later call does not cancel an earlier one.
     */
    fun drawImage() {
        Thread {
            try {
                Thread.sleep(3000)
                isShow = false
                UIupdater.obtainMessage(0, 0).sendToTarget()
            } catch (e: InterruptedException) {
                Log.d("Threading ", e.localizedMessage)
            }
        }.start()
    }

    fun init() {//left right top bottom

        leftButton = mViewWidth.toFloat() - 150
        rightButton = leftButton!!.plus(130)
        topButton = mViewHeight.toFloat() - 150
        bottomButton = topButton!!.plus(120)
        leftImage = 0f
        rightImage = mViewWidth.toFloat()
        topImage = 0f
        bottomImage = mViewHeight.toFloat()

        // Splits the picture into collum × row pieces; the sort and shuffle below reorder them.
        listImage = Utils.listSplitImg(context, image!!, collum, row)

        // The pieces are sorted by index, then shuffled once, so they start out of place; slot i
        // takes the piece that lies at i after the shuffle.
        sortImagePiece()
        Collections.shuffle(listImage)

        // j is the row and advances each time i reaches a multiple of collum; left and top add one
        // margin per preceding column or row, so with 354 px cells and a 9 px margin, i = 4 in a
        // 3-column grid lands at column 1, row 1: left = 354 + 9 = 363, top = mItemHeight + 9.
        var j = 0
        for (i in listImage.indices) {
            val item = listImage[i]
            if (i != 0 && i % collum == 0) {
                j++
            }
            var left = 0f
            if (i % collum == 0) {
                left = i % collum * mItemWidth
            } else {
                left = i % collum * mItemWidth + i % collum * mMargin
            }
            val top = j * mItemHeight + j * mMargin
            val right = left + mItemWidth
            val bottom = top + mItemHeight

            item.setLeft(left)
            item.setRight(right)
            item.setBottom(bottom)
            item.setTop(top)
            item.setI(i)
            item.setJ(j)
        }
    }

    /**
     * Orders listImage by each piece's index, ascending; a null element or null index throws
     * through !!.
     */
    fun sortImagePiece() {
        Collections.sort(listImage, object : Comparator<ItemPieceImage> {
            override fun compare(o1: ItemPieceImage?, o2: ItemPieceImage?): Int {
                return if (o1!!.getIndex()!!.compareTo(o2!!.getIndex()!!) > 0) {
                    1
                } else if (o1!!.getIndex()!!.compareTo(o2!!.getIndex()!!) < 0) {
                    -1
                } else {
                    0
                }
            }
        })
    }

    /**
     * Paints in layers: every cell, then the grabbed piece again so it stays above the cells it is
     * dragged over, then the full picture while isShow is true, and last the button, which is
     * always drawn.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (listImage != null)
            for (i in listImage.indices) {
                val itemList = listImage[i]
                val rectF = RectF(itemList.getLeft()!!, itemList.getTop()!!, itemList.getRight()!!, itemList.getBottom()!!)
                canvas.drawBitmap(itemList.getBitmap(), null, rectF, null)
            }
        if (isTouch) {
            val rectF = RectF(itemPiece.getLeft()!!, itemPiece.getTop()!!, itemPiece.getRight()!!, itemPiece.getBottom()!!)
            canvas.drawBitmap(itemPiece.getBitmap(), null, rectF, null)
        }
        if (isShow) {
            val rectFImageFull = RectF(leftImage!!, topImage!!, rightImage!!, bottomImage!!)
            canvas.drawBitmap(image, null, rectFImageFull, null)
        }
        val rectFButton = RectF(leftButton!!, topButton!!, rightButton!!, bottomButton!!)
        canvas.drawBitmap(imgShow, null, rectFButton, null)
    }

    var mLastTouchX: Float = 0f
    var mLastTouchY: Float = 0f


    /**
     * Returns true for down and move events so the gesture keeps arriving here, and false on
     * ACTION_UP.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        val action = event!!.action
        val x = event.x
        val y = event.y

        if (action == MotionEvent.ACTION_DOWN) {
            mLastTouchX = x
            mLastTouchY = y
            // Pressing the button sets isShow; the full picture appears at the next redraw and is
            // hidden again on release.
            if (x >= leftButton!! && x <= rightButton!! && y >= topButton!! && y <= bottomButton!!) {
                isShow = true
                mSuccessListener!!.touchMoveImage()
            }
        }

        if (action == MotionEvent.ACTION_MOVE) {
            // Until a piece is grabbed, every piece containing the finger is shifted by the
            // movement since the last event, and the last one found becomes itemPiece.
            if (!isTouch) {
                for (i in listImage.indices) {
                    val itemPiece = listImage[i]
                    if (x >= itemPiece.getLeft()!! && x <= itemPiece.getRight()!! && y >= itemPiece.getTop()!! && y <= itemPiece.getBottom()!!) {
                        // The shift is the change since the previous event; a move from x = 100 to
                        // x = 112 moves the piece 12 px right.
                        val dX = x - mLastTouchX
                        val dY = y - mLastTouchY
                        val newLeft = itemPiece.getLeft()!! + dX
                        val newRight = itemPiece.getRight()!! + dX
                        val newTop = itemPiece.getTop()!! + dY
                        val newBottom = itemPiece.getBottom()!! + dY

                        itemPiece.setLeft(newLeft)
                        itemPiece.setRight(newRight)
                        itemPiece.setTop(newTop)
                        itemPiece.setBottom(newBottom)

                        this.itemPiece = itemPiece
                        itemPiece.setXMoved(dX)
                        itemPiece.setYMoved(dY)
                        isTouch = true
                    }
                }
            } else{
                // Once a piece is grabbed, only itemPiece follows, and only while the finger is
                // still inside its rectangle; a move that jumps past its edge leaves it where it
                // is.
                if (itemPiece != null && isTouch) {
                    if (x >= itemPiece.getLeft()!! && x <= itemPiece.getRight()!! && y >= itemPiece.getTop()!! && y <= itemPiece.getBottom()!!) {
                        val dX = x - mLastTouchX
                        val dY = y - mLastTouchY
                        val newLeft = itemPiece.getLeft()!! + dX
                        val newRight = itemPiece.getRight()!! + dX
                        val newTop = itemPiece.getTop()!! + dY
                        val newBottom = itemPiece.getBottom()!! + dY

                        itemPiece.setLeft(newLeft)
                        itemPiece.setRight(newRight)
                        itemPiece.setTop(newTop)
                        itemPiece.setBottom(newBottom)

                        itemPiece.setXMoved(dX)
                        itemPiece.setYMoved(dY)
                        this.itemPiece = itemPiece
                    }
                }
            }
            invalidate()
            // The last position is updated on every move, whether or not a piece moved.
            mLastTouchX = x
            mLastTouchY = y
        }

        if (action == MotionEvent.ACTION_UP) {
            // itemPiece keeps the last grabbed piece after release, so the block below acts only
            // while isTouch is true.
            val itemMove  = itemPiece
            if (itemPiece != null && isTouch) {
                var swapped = false
                for (i in listImage.indices) {
                    // The dragged slot is skipped by its cell number, since its own moved
                    // rectangle also contains the release point.
                    if (i == itemMove.getI()) continue
                    val item = listImage[i]
                    if (x >= item.getLeft()!! && x <= item.getRight()!! && y >= item.getTop()!! && y <= item.getBottom()!!) {
                        swapped = true
                        mSuccessListener!!.touchMoveImage()
                        val temp = item.getIndex()
                        item.setIndex(itemMove.getIndex())
                        itemMove.setIndex(temp)
                        // The target's pixels are copied into a new bitmap before its bitmap is
                        // replaced, and that copy goes to the dragged slot.
                        val itemBitmap = cloneBitmap(item.getBitmap()!!)
                        item.setBitmap(itemMove.getBitmap())
                        itemMove.setBitmap(itemBitmap)
                        if ((itemMove.getI()!!) % collum == 0) {
                            left = (itemMove.getI()!!).toFloat() % collum * mItemWidth
                        } else {
                            left = (itemMove.getI()!!) % collum * mItemWidth + (itemMove.getI()!!) % collum * mMargin
                        }
                        top = (itemMove.getJ()!!) * mItemHeight + itemMove.getJ()!! * mMargin
                        right = left + mItemWidth
                        bottom = top + mItemHeight

                        itemMove.setLeft(left)
                        itemMove.setRight(right)
                        itemMove.setBottom(bottom)
                        itemMove.setTop(top)
                        break
                    }
                }
                // Released over no other cell, the piece returns to its own cell with its content
                // unchanged.
                if (swapped == false && isTouch) {
                    if ((itemMove.getI()!!) % collum == 0) {
                        left = (itemMove.getI()!!).toFloat() % collum * mItemWidth
                    } else {
                        left = (itemMove.getI()!!) % collum * mItemWidth + (itemMove.getI()!!) % collum * mMargin
                    }
                    top = (itemMove.getJ()!!) * mItemHeight + itemMove.getJ()!! * mMargin
                    right = left + mItemWidth
                    bottom = top + mItemHeight

                    itemMove.setLeft(left)
                    itemMove.setRight(right)
                    itemMove.setBottom(bottom)
                    itemMove.setTop(top)
                }
            }
            isShow = false
            isTouch = false
            invalidate()
            // Checked after every release, even one with no drag, so a grid that is already solved
            // reports success again.
            if (checkSuccess()) {
                mSuccessListener!!.success(positionImg, checkImageFromCamera)
            }
            return false
        }

        return true
    }

    /**
     * Makes a bitmap of the same size and config and draws src into it at the origin with an
     * identity matrix.
     */
    private fun cloneBitmap(src: Bitmap): Bitmap {
        val res = Bitmap.createBitmap(src.width, src.height, src.config)
        val canvas = Canvas(res)
        canvas.drawBitmap(src, Matrix(), null)
        return res
    }

    /**
     * Solved when every list position i holds the piece whose index is i; all positions are
     * checked and logged, and an empty list counts as solved.
     */
    private fun checkSuccess(): Boolean {
        var flag = true
        for (i in listImage.indices) {
            val itemSplitImage = listImage[i]
            Log.d("CustomImage", "i: $i, index: ${itemSplitImage.getIndex()}")
            if (i != itemSplitImage.getIndex()) {
                flag = false
            }
        }
        return flag
    }

    /**
     * Only one listener is kept; a later call replaces the earlier one.
     */
    fun addSuccessListener(successListener: SuccessListener) {
        this.mSuccessListener = successListener
    }

}
