package com.zenritec.ai.sport.sdk

import androidx.appcompat.app.AppCompatActivity
import androidx.camera.core.ImageProxy
import androidx.camera.view.PreviewView
import com.zenritec.ai.sport.camera.CameraWrapper
import com.zenritec.ai.sport.camera.ICameraUseCase
import com.zenritec.ai.sport.game.GameType
import com.zenritec.ai.sport.jni.NativeApi
import com.zenritec.ai.sport.model.HumanPoint
import vision.pose.sdk.camera.core.listener.AnalysisListener
import java.util.concurrent.ConcurrentHashMap

/**
 * The camera games' detector: runs the camera through CameraWrapper, hands the game the body
 * points of the latest frame (pose landmark index -> point as a share 0..1 of the frame) and tells whether
 * the whole body stands in view.
 */
class PoseAiSportDetector(
    private val activity: AppCompatActivity,
    private val previewView: PreviewView
) : IAiSportDetector, AnalysisListener {

    private var cameraWrapper: CameraWrapper? = null
    private var frameWidth = 0
    private var frameHeight = 0
    private var frameFlip = false

    override fun initCameraProvider(cameraUseCase: ICameraUseCase) {
        val wrapper = CameraWrapper(activity, previewView, this)
        wrapper.setUseCase(cameraUseCase)
        activity.lifecycle.addObserver(wrapper)
        wrapper.observeProvider()
        cameraWrapper = wrapper
    }

    override fun onFrameSize(width: Int, height: Int, flip: Boolean) {
        frameWidth = width
        frameHeight = height
        frameFlip = flip
    }

    override fun analysisPose(imageProxy: ImageProxy?): ConcurrentHashMap<Int, HumanPoint> {
        return cameraWrapper?.getPoseDetector()?.getPosePoints() ?: ConcurrentHashMap()
    }

    override fun closeCameraAnalysis() {
        cameraWrapper?.unbindAnalysis()
    }

    override fun closeCameraPreview() {
        cameraWrapper?.unbindPreview()
    }

    /** Whether the whole body stands in view: the pose SDK's check (NativeApi) on the frame's points. */
    override fun detectBody(points: ConcurrentHashMap<Int, HumanPoint>, isPortrait: Boolean): Boolean {
        return NativeApi.getInstance().detectBody(points, frameHeight, frameWidth,
            activity.windowManager.defaultDisplay.rotation * 90, frameFlip, 0f)
    }

    /** An estimate: each counted move of the game burns a fixed share of a kilocalorie. */
    override fun getCalorieByGameType(gameType: GameType, score: Int): Int {
        val perMove = when (gameType) {
            GameType.GAME_HORSE -> 0.1f
            GameType.GAME_PANDA -> 0.05f
        }
        return Math.round(score * perMove)
    }
}
