package com.taldalia.classes

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Matrix
import android.graphics.PointF
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.net.Uri
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView

/**
 * An image view for the full-screen picture. The drawable is first fitted and centred (1x); a
 * pinch zooms around the fingers' focus up to 4x, and one finger pans the zoomed image without
 * letting it leave the view. Every new drawable or size change resets the zoom.
 */
class TouchImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatImageView(context, attrs) {

    private val touchMatrix = Matrix()
    private val lastPoint = PointF()
    private val imageRect = RectF()
    private var currentScale = MIN_SCALE
    private val scaleDetector = ScaleGestureDetector(context, ScaleListener())
    // The super constructor may set a drawable from XML before the fields above exist.
    private var initialized = true

    init {
        fitImage()
    }

    override fun setImageDrawable(drawable: Drawable?) {
        super.setImageDrawable(drawable)
        fitImage()
    }

    override fun setImageURI(uri: Uri?) {
        super.setImageURI(uri)
        fitImage()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        fitImage()
    }

    /**
     * Scales the drawable to fit inside the view and centres it, which is the 1x zoom.
     */
    private fun fitImage() {
        if (!initialized) return
        val d = drawable ?: return
        scaleType = ImageView.ScaleType.MATRIX
        currentScale = MIN_SCALE
        touchMatrix.reset()
        val viewWidth = width.toFloat()
        val viewHeight = height.toFloat()
        val drawableWidth = d.intrinsicWidth.toFloat()
        val drawableHeight = d.intrinsicHeight.toFloat()
        if (viewWidth > 0 && viewHeight > 0 && drawableWidth > 0 && drawableHeight > 0) {
            val scale = Math.min(viewWidth / drawableWidth, viewHeight / drawableHeight)
            touchMatrix.postScale(scale, scale)
            touchMatrix.postTranslate(
                (viewWidth - drawableWidth * scale) / 2f,
                (viewHeight - drawableHeight * scale) / 2f
            )
        }
        imageMatrix = touchMatrix
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (drawable == null) return super.onTouchEvent(event)
        scaleDetector.onTouchEvent(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> lastPoint.set(event.x, event.y)
            MotionEvent.ACTION_MOVE -> {
                if (!scaleDetector.isInProgress && event.pointerCount == 1) {
                    touchMatrix.postTranslate(event.x - lastPoint.x, event.y - lastPoint.y)
                    keepInBounds()
                    imageMatrix = touchMatrix
                }
                lastPoint.set(event.x, event.y)
            }
            MotionEvent.ACTION_POINTER_UP -> {
                // Carry on panning from the finger that stays down, without a jump.
                val remaining = if (event.actionIndex == 0) 1 else 0
                lastPoint.set(event.getX(remaining), event.getY(remaining))
            }
        }
        return true
    }

    /**
     * An image smaller than the view on an axis stays centred on it; a larger one may not leave a
     * gap at either edge.
     */
    private fun keepInBounds() {
        val d = drawable ?: return
        imageRect.set(0f, 0f, d.intrinsicWidth.toFloat(), d.intrinsicHeight.toFloat())
        touchMatrix.mapRect(imageRect)
        val dx = boundDelta(imageRect.left, imageRect.right, width.toFloat())
        val dy = boundDelta(imageRect.top, imageRect.bottom, height.toFloat())
        touchMatrix.postTranslate(dx, dy)
    }

    private fun boundDelta(start: Float, end: Float, viewSize: Float): Float {
        val size = end - start
        return when {
            size <= viewSize -> (viewSize - size) / 2f - start
            start > 0 -> -start
            end < viewSize -> viewSize - end
            else -> 0f
        }
    }

    private inner class ScaleListener : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            val newScale = (currentScale * detector.scaleFactor).coerceIn(MIN_SCALE, MAX_SCALE)
            val factor = newScale / currentScale
            currentScale = newScale
            touchMatrix.postScale(factor, factor, detector.focusX, detector.focusY)
            keepInBounds()
            imageMatrix = touchMatrix
            return true
        }
    }

    companion object {
        private const val MIN_SCALE = 1f
        private const val MAX_SCALE = 4f
    }
}
