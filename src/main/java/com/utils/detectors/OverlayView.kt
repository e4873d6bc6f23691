/*
 * A custom View that draws MediaPipe hand landmarks, their skeleton connections and a square box
 * per hand over the camera frame, and exposes whether the latest result showed a raised middle
 * finger. setResults stores the frame, the result and the image size, computes middlfeFingerResult
 * and requests a redraw. draw renders from that stored state, and clear drops the result so the
 * next draw shows only the base view.
 */
package com.utils.detectors

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Build
import android.util.AttributeSet
import android.view.View

import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat

import com.google.mediapipe.tasks.vision.handlandmarker.HandLandmarker
import com.google.mediapipe.tasks.vision.handlandmarker.HandLandmarkerResult

import mini.video.chat.R

class OverlayView(context: Context?, attrs: AttributeSet?) :
    View(context, attrs) {

    private var results: HandLandmarkerResult? = null
    private var linePaint = Paint()
    private var pointPaint = Paint()
    /**
     * This is only ever set to 1, so the scaled landmark points line up with the unscaled box from
     * detectSide.
     */
    private var scaleFactor: Float = 1f
    private var imageWidth: Int = 1
    private var imageHeight: Int = 1
    /**
     * This is true when any hand in the latest setResults call passed detectMiddleFinger, and it
     * keeps its old value if that call's landmark list is null.
     */
    var middlfeFingerResult = false
    private var frameBitmap: Bitmap? = null

    init {
        initPaints()
    }

    fun clear() {
        results = null
        linePaint.reset()
        pointPaint.reset()
        invalidate()
        // invalidate only schedules a redraw, so restoring colours and widths after it still takes
        // effect before draw runs.
        initPaints()
    }

    private fun initPaints() {
        linePaint.color =
            ContextCompat.getColor(context, R.color.white_color)
        linePaint.strokeWidth = LANDMARK_STROKE_WIDTH
        linePaint.style = Paint.Style.STROKE
        pointPaint.color = Color.BLACK
        pointPaint.strokeWidth = LANDMARK_STROKE_WIDTH
        pointPaint.style = Paint.Style.FILL
    }

    override fun draw(canvas: Canvas) {
        super.draw(canvas)
        // Drawing calls into MiddleFingerDetector, which needs API N_MR1, so older devices draw
        // only the base view.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            results?.let { handLandmarkerResult ->
                for(landmark in handLandmarkerResult.landmarks()) {
                   // Each hand's box is taken from that hand's landmarks.
                   val rect = MiddleFingerDetector.detectSide(landmark, imageWidth, imageHeight)
                    for(normalizedLandmark in landmark) {
                        // The stored frame is drawn at the origin without scaling, once for each
                        // landmark.
                        frameBitmap?.run { canvas.drawBitmap(this, 0F, 0F,  pointPaint) }
                        // Normalized coordinates become pixels through the stored image size.
                        canvas.drawPoint(
                            normalizedLandmark.x() * imageWidth * scaleFactor,
                            normalizedLandmark.y() * imageHeight * scaleFactor,
                            pointPaint
                        )

                        // Each connection indexes into this hand's landmark list by its start and
                        // end ids.
                        HandLandmarker.HAND_CONNECTIONS.forEach {
                            canvas.drawLine(
                                landmark[it.start()]
                                    .x() * imageWidth * scaleFactor,
                                landmark[it.start()]
                                    .y() * imageHeight * scaleFactor,
                                landmark[it.end()]
                                    .x() * imageWidth * scaleFactor,
                                landmark[it.end()]
                                    .y() * imageHeight * scaleFactor,
                                linePaint
                            )

                        }
                        canvas.drawRect(rect, linePaint)
                    }
                }

            }
        }
    }

    @RequiresApi(Build.VERSION_CODES.N_MR1)
    fun setResults(
        bitmap: Bitmap,
        handLandmarkerResults: HandLandmarkerResult,
        imageWidth: Int,
        imageHeight: Int
    ) {
        frameBitmap = bitmap
        results = handLandmarkerResults
        handLandmarkerResults.landmarks()?.run {
            middlfeFingerResult = false
            if (isNotEmpty())
                this.run {
                    forEach {
                        // return@run leaves the inner run, which ends the loop at the first
                        // detected hand; the size fields below are still assigned.
                        if (middlfeFingerResult) return@run
                        else middlfeFingerResult = MiddleFingerDetector.detectMiddleFinger(it, imageWidth, imageHeight)
                    }

                }
        }
        this.imageHeight = imageHeight
        this.imageWidth = imageWidth

        scaleFactor = 1f
        invalidate()
    }

    companion object {
        private const val LANDMARK_STROKE_WIDTH = 18F
    }
}
