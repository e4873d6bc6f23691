/*
 * Decides from MediaPipe hand landmarks whether a hand shows an extended middle finger with the
 * other fingers folded, and computes a square crop region around a hand. Landmarks become
 * pixel-scaled 3D points, then bend angles at each finger joint, then a 0–100 straightness rating
 * per finger, and the ratings are compared across fingers. setResults runs this for each detected
 * hand and packs the flag and square into a Result, while OverlayView calls detectSide and
 * detectMiddleFinger directly.
 */
package com.utils.detectors

import android.graphics.Bitmap
import android.graphics.RectF
import android.os.Build
import android.util.Log

import androidx.annotation.RequiresApi

import com.google.mediapipe.tasks.components.containers.NormalizedLandmark
import com.google.mediapipe.tasks.vision.handlandmarker.HandLandmarkerResult

import kotlin.math.PI
import kotlin.math.acos
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.sqrt

/**
 * Callers need API level N_MR1 or higher; OverlayView checks SDK_INT before it uses this object.
 */
@RequiresApi(Build.VERSION_CODES.N_MR1)
object MiddleFingerDetector {
    var list: List<Bitmap> = emptyList()
    data class Point(val x: Float, val y: Float, val z: Float)
    /**
     * The defaults, an all-zero rectangle and false, are what setResults returns when there are no
     * hands.
     */
    data class Result(var rect: RectF = RectF(0F, 0F,0F, 0F), var isMidFuckDetected: Boolean = false)

    /**
     * Measures the turn from direction A→B to direction B→C in degrees, so three collinear points
     * in order give 0 and a full fold back gives 180; it is the deviation from straight, not the
     * interior angle at B. A zero-length segment divides by zero and yields NaN.
     */
    fun get3PointsAngle(A: Point, B: Point, C: Point): Float {
        val vectorBA = Point(B.x - A.x, B.y - A.y, B.z - A.z)
        val vectorBC = Point(C.x - B.x, C.y - B.y, C.z - B.z)
        val scalarProduct = vectorBA.x * vectorBC.x + vectorBA.y * vectorBC.y + vectorBA.z * vectorBC.z
        return (acos(scalarProduct / (length(vectorBA) * length(vectorBC))) * 180 / PI.toFloat()).toFloat()
    }

    private fun length(pointA: Point): Float {
        return sqrt(pointA.x.pow(2F) + pointA.y.pow(2F) + pointA.z.pow(2F))
    }

    // 100 for a straight finger (small joint angles), 0 for a fully bent one
    private fun getFingerFlexionRating(min: Int, max: Int, vararg angles: Float): Int {
        // Maps the mean angle linearly from min..max onto 100..0 and rounds to the nearest ten.
        // With min 30 and max 70, a mean of 45 gives (15/40)·-100+100 = 62.5, and 6.25 rounds to
        // 6, so the rating is 60. A NaN mean fails both comparisons, and Math.round(NaN) gives 0.
        val averageAngle = angles.sum() /  angles.size.toFloat()
        val rating = if (averageAngle < min) 100 else {
            if (averageAngle > max) 0 else Math.round(((averageAngle - min) / (max - min) * -100 + 100) / 10) * 10
        }
        return rating
    }
    private fun getLandmark3DCoords(landmark: NormalizedLandmark, imageWidth: Int, imageHeight: Int): Point {
        // Centres x and y on the image middle and scales z by the width, as for x; the shift
        // leaves angles unchanged, but scaling each axis by its own image size keeps the angles
        // true to the frame's aspect ratio.
        return Point(landmark.x() * imageWidth - imageWidth / 2, landmark.y() * imageHeight - imageHeight / 2, landmark.z() * imageWidth.toFloat())
    }
    private fun getLandmark2DCoords(landmark: NormalizedLandmark, imageWidth: Int, imageHeight: Int): Point {
        // The pixel position is clamped to the image bounds and z is dropped, for building the 2D
        // hand box.
        return Point(
            max(0F, min(landmark.x() * imageWidth.toFloat(), imageWidth.toFloat())),
            max(0F, min(landmark.y() * imageHeight.toFloat(), imageHeight.toFloat())),
            0F
        )
    }
    private fun getJointFlexionAngle(
        landmarks: List<NormalizedLandmark>,
        firstLandmarkId: Int,
        secondLandmarkId: Int,
        thirdLandmarkId: Int,
        imageWidth: Int,
        imageHeight: Int
    ): Float {
        val firstPoint = getLandmark3DCoords(landmarks[firstLandmarkId], imageWidth, imageHeight)
        val secondPoint = getLandmark3DCoords(landmarks[secondLandmarkId], imageWidth, imageHeight)
        val thirdPoint = getLandmark3DCoords(landmarks[thirdLandmarkId], imageWidth, imageHeight)
        return get3PointsAngle(firstPoint, secondPoint, thirdPoint)
    }
    fun detectSide(handLandmarks: List<NormalizedLandmark>, imageWidth: Int, imageHeight: Int): RectF {
        // The fold starts from an inverted rectangle (left at width, top at height, right and
        // bottom at 0), so the first landmark sets every edge; an empty list leaves the rectangle
        // inverted.
        val rect = handLandmarks.fold(RectF(imageWidth.toFloat(), imageHeight.toFloat(),0F, 0F), { rect, it ->
            val point  = getLandmark2DCoords(it, imageWidth, imageHeight)
            RectF(min(point.x, rect.left), min(point.y, rect.top), max(point.x, rect.right), max(point.y, rect.bottom))
        })
        val maxSize = min(imageWidth, imageHeight).toFloat()
        // The square's side is the shorter image dimension, and its origin centres the square on
        // the hand box, clamped so the square stays inside the image. For a 640×480 frame and a
        // box from x 500 to 600, left = 500 − (480 − 100)/2 = 310, which is capped at 640 − 480 =
        // 160, giving x 160..640.
        val vertical = min(max(0F, rect.top - (maxSize - (rect.bottom - rect.top))/2F), imageHeight - maxSize)
        val horizontal = min(max(0F, rect.left - (maxSize - (rect.right - rect.left))/2F), imageWidth - maxSize)
        Log.d("handLandmarkerHelper", "handLandmarkerHelperListener1 = ${rect.bottom-rect.top}")

        return RectF(horizontal, vertical, horizontal + maxSize, vertical + maxSize)
    }
    fun detectMiddleFinger(
        handLandmarks: List<NormalizedLandmark>,
        imageWidth: Int,
        imageHeight: Int
    ): Boolean {
        // Indices follow the MediaPipe 21-point hand model: 0 is the wrist, followed by four
        // points each for thumb, index, middle, ring and pinky. A list with fewer than 21
        // landmarks throws.
        val thumbBaseAngle =
            getJointFlexionAngle(handLandmarks, 1, 2, 3, imageWidth, imageHeight)
        val thumbMiddleAngle =
            getJointFlexionAngle(handLandmarks, 2, 3, 4, imageWidth, imageHeight)

        // Each finger's base angle runs from the wrist through the knuckle, so a finger in line
        // with the palm counts as straight.
        val indexBaseAngle =
            getJointFlexionAngle(handLandmarks, 0, 5, 6, imageWidth, imageHeight)
        val indexMiddleAngle =
            getJointFlexionAngle(handLandmarks, 5, 6, 7, imageWidth, imageHeight)
        val indexTipAngle =
            getJointFlexionAngle(handLandmarks, 6, 7, 8, imageWidth, imageHeight)

        val middleBaseAngle =
            getJointFlexionAngle(handLandmarks, 0, 9, 10, imageWidth, imageHeight)
        val middleMiddleAngle =
            getJointFlexionAngle(handLandmarks, 9, 10, 11, imageWidth, imageHeight)
        val middleTipAngle =
            getJointFlexionAngle(handLandmarks, 10, 11, 12, imageWidth, imageHeight)

        val ringBaseAngle =
            getJointFlexionAngle(handLandmarks, 0, 13, 14, imageWidth, imageHeight)
        val ringMiddleAngle =
            getJointFlexionAngle(handLandmarks, 13, 14, 15, imageWidth, imageHeight)
        val ringTipAngle =
            getJointFlexionAngle(handLandmarks, 14, 15, 16, imageWidth, imageHeight)

        val pinkyBaseAngle =
            getJointFlexionAngle(handLandmarks, 0, 17, 18, imageWidth, imageHeight)
        val pinkyMiddleAngle =
            getJointFlexionAngle(handLandmarks, 17, 18, 19, imageWidth, imageHeight)
        val pinkyTipAngle =
            getJointFlexionAngle(handLandmarks, 18, 19, 20, imageWidth, imageHeight)

        getFingerFlexionRating(20, 40, thumbBaseAngle, thumbMiddleAngle)
        // Non-thumb fingers use a 30–70 degree range: a mean bend under 30 rates 100, and one over
        // 70 rates 0.
        val index = getFingerFlexionRating(30, 70, indexBaseAngle, indexMiddleAngle, indexTipAngle)
        val middle =
            getFingerFlexionRating(30, 70, middleBaseAngle, middleMiddleAngle, middleTipAngle)
        val ring = getFingerFlexionRating(30, 70, ringBaseAngle, ringMiddleAngle, ringTipAngle)
        val pinky =
            getFingerFlexionRating(30, 70, pinkyBaseAngle, pinkyMiddleAngle, pinkyTipAngle)

        // The middle finger must rate at least 70 and lead each of index, ring and pinky by 20 or
        // more; the thumb plays no part. Ratings of 80, 50, 60 and 40 (middle, index, ring, pinky)
        // pass, while raising ring to 70 fails.
        return middle >= 70 && middle - index >= 20 && middle - ring >= 20 && middle - pinky >= 20
    }
    fun setResults(handLandMarkerResult: HandLandmarkerResult?, imageWidth: Int, imageHeight: Int): Result {
        val res = Result()
        // A null result or null landmark list leaves the default Result.
        handLandMarkerResult?.landmarks()?.run {
            if (isNotEmpty())
                this.run {
                    forEach { landmarks ->
                        if (res.isMidFuckDetected) return res
                        res.isMidFuckDetected = detectMiddleFinger(landmarks, imageWidth, imageHeight)
                        res.rect = detectSide(landmarks, imageWidth, imageHeight)
                    }
                }
        }
        return res
    }
}
