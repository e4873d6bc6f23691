/*
 * Runs ML Kit face detection on a bitmap and reports each face's box, scaled by a factor, or an
 * error code through a callback. detectFace starts the asynchronous detection and, in parallel,
 * posts a 700 ms timeout on a Handler. Success, failure and timeout share one state object, and
 * each path checks it before calling back. On success, createDictionaryFromFaceRects turns the
 * faces into X/Y/W/H maps.
 */
package com.utils

import android.graphics.Bitmap
import android.os.Handler
import com.google.mlkit.common.MlKitException
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.face.Face
import com.google.mlkit.vision.face.FaceDetection
import com.google.mlkit.vision.face.FaceDetectorOptions
import kotlin.jvm.internal.Ref

class FaceDetector {
    /**
     * Receives the result of detectFace: detected gets one X/Y/W/H map per face, and failed gets
     * an ML Kit error code, 998 or 999.
     */
    interface FaceDetectionInterface {
        fun detected(rects: ArrayList<HashMap<String?, Int?>?>?)
        fun failed(errorCode: Int)
    }

    companion object {
        /**
         * Scales every bounding box by widthMultiplier on both axes and truncates the results with
         * toInt. For example, left 10, right 50 and multiplier 0.5 give X 5 and W 20. An empty
         * face list gives an empty list.
         */
        fun createDictionaryFromFaceRects(
            faces: List<Face>,
            widthMultiplier: Float
        ): ArrayList<HashMap<String?, Int?>?> {
            val response = ArrayList<HashMap<String?, Int?>?>()
            for (face in faces) {
                val box = face.boundingBox
                val faceRect: MutableMap<String?, Int?> =
                    HashMap()
                faceRect["X"] = (box.left * widthMultiplier).toInt()
                faceRect["Y"] = (box.top * widthMultiplier).toInt()
                faceRect["W"] =
                    (box.right * widthMultiplier - box.left * widthMultiplier).toInt()
                faceRect["H"] =
                    (box.bottom * widthMultiplier - box.top * widthMultiplier).toInt()
                // The cast cannot fail because faceRect was created as a HashMap.
                response.add(faceRect as HashMap<String?, Int?>)
            }
            return response
        }

        fun detectFace(
            bitmap: Bitmap,
            scale: Float,
            complete: FaceDetectionInterface
        ) {
            val realTimeOpts = FaceDetectorOptions.Builder()
                .setContourMode(FaceDetectorOptions.CONTOUR_MODE_NONE)
                .build()
            // Ensures only the first outcome (result, error or timeout) is reported
            val processState = Ref.ObjectRef<FaceDetectionStates>()
            processState.element = FaceDetectionStates.Initial

            // Rotation 0 treats the bitmap as upright, so callers must pass it already rotated.
            val image = InputImage.fromBitmap(bitmap, 0)

            // A new client is created for each call, and the timeout runnable closes it.
            val detector = FaceDetection.getClient(realTimeOpts)

            val result =
                detector.process(image)
            result.addOnSuccessListener { faces ->
                val response =
                    createDictionaryFromFaceRects(
                        faces,
                        scale
                    )
                if (processState.element === FaceDetectionStates.Initial) {
                    complete.detected(response)
                    processState.element = FaceDetectionStates.SuccessProcess
                }
            }.addOnFailureListener { exception ->
                try {
                    // Throws ClassCastException for any other exception type, which the catch
                    // below reports as 998.
                    val mlKitException = exception as MlKitException
                    val errorCode = mlKitException.errorCode
                    if (processState.element === FaceDetectionStates.Initial) {
                        complete.failed(errorCode)
                        // Failures also set SuccessProcess, so the timeout runnable treats the
                        // call as finished and does not report 999.
                        processState.element = FaceDetectionStates.SuccessProcess
                    }
                } catch (ex: Exception) {
                    // 998: failure that is not an ML Kit error
                    if (processState.element === FaceDetectionStates.Initial) {
                        complete.failed(998)
                        processState.element = FaceDetectionStates.SuccessProcess
                    }
                }
            }
            // 999: no outcome within the timeout
            Handler().postDelayed({
                // The ML Kit listeners and this runnable run on the main thread by default, so the
                // shared state needs no locking; a result arriving after 700 ms is dropped because
                // the state is then TimeOut. The detector is closed here, whatever the outcome.
                detector.close()
                // If the state is still Initial, neither listener has reported yet, so the timeout
                // reports 999.
                if (processState.element === FaceDetectionStates.SuccessProcess) return@postDelayed
                complete.failed(999)
                processState.element = FaceDetectionStates.TimeOut
            }, 700)
        }
    }
}
