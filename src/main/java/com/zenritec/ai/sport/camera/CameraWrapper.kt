/*
 * Connects CameraX to a pose detector. Once a provider arrives from an activity-scoped ViewModel,
 * it unbinds everything and binds a preview and an image-analysis use case to the activity's
 * lifecycle with the current lens selector. Each analysis frame runs on one single-thread
 * executor: the first frame after a binding reports its upright size to the listener, then the
 * detector analyzes it, the optional use case receives it, and finishFrame is called.
 * observeProvider must be called first, and onDestroy closes the detector and shuts down the
 * executors.
 */
package com.zenritec.ai.sport.camera

import vision.pose.sdk.camera.core.listener.AnalysisListener
import android.annotation.SuppressLint
import android.content.res.Configuration
import android.util.Size
import androidx.appcompat.app.AppCompatActivity
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import app.camera.CameraProviderViewModel
import com.google.mlkit.vision.pose.defaults.PoseDetectorOptions
import com.welderex.wear.MlKitPoseDetector
import com.welderex.wear.PoseDetector
import java.util.concurrent.BlockingQueue
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.ThreadPoolExecutor.DiscardPolicy
import java.util.concurrent.TimeUnit

/**
 * All three constructor values are nullable, but most paths dereference activity with !!, and
 * bindPreview and the analyzer do the same with previewView, so both must be set before binding.
 */
class CameraWrapper(
    private var activity: AppCompatActivity?,
    private var previewView: PreviewView?,
    private var listener: AnalysisListener?
) : DefaultLifecycleObserver {

    private var cameraProvider: ProcessCameraProvider? = null
    private var preview: Preview? = null
    private var imageAnalysis: ImageAnalysis? = null
    private var poseDetector: PoseDetector? = null

    private var analysisExecutor: ExecutorService? = null
    private var detectorExecutor: ExecutorService? = null
    private var discardExecutor: ExecutorService? = null
    private var previewExecutor: ExecutorService? = null

    /**
     * Kept in step with cameraSelector by init and setLensFacing.
     */
    private var lensFacing = CameraSelector.LENS_FACING_FRONT

    private var cameraSelector: CameraSelector? = null


    private var useCase: ICameraUseCase? = null

    /**
     * True means the next analyzed frame must report its size; bindAnalysis sets it and the
     * analyzer clears it after one report.
     */
    private var sizeNotified = false

    /**
     * Each counter is incremented on every failed bind and never reset, so each bind gets at most
     * three retries over the wrapper's whole life.
     */
    private var previewRetryCount = 0
    private var analysisRetryCount = 0

    init {
        // Built here from the front-facing default.
        cameraSelector = CameraSelector.Builder().requireLensFacing(lensFacing).build()
    }

    /**
     * Nothing is rebound here; the new selector only applies on the next bindPreview or
     * bindAnalysis.
     */
    fun setLensFacing(lensFacing: Int) {
        this.lensFacing = lensFacing
        cameraSelector = CameraSelector.Builder().requireLensFacing(lensFacing).build()
    }

    fun getLensFacing() = lensFacing

    fun getPoseDetector(): PoseDetector? {
        return poseDetector
    }

    fun setUseCase(useCase: ICameraUseCase) {
        this.useCase = useCase
    }

    /**
     * A second call returns early once a provider is set; otherwise every provider emission,
     * observed with the activity as lifecycle owner, triggers a full rebind.
     */
    fun observeProvider() {
        if (cameraProvider != null) return

        val cameraProviderViewModel = ViewModelProvider(
            activity!!,
            ViewModelProvider.AndroidViewModelFactory.getInstance(
                activity!!.application
            )
        )[CameraProviderViewModel::class.java]

        cameraProviderViewModel.provider.observe(activity!!) { provider: ProcessCameraProvider? ->
            onCameraProviderReady(provider)
        }
    }

    private fun onCameraProviderReady(provider: ProcessCameraProvider?) {
        cameraProvider = provider
        rebind()
    }

    /**
     * unbindAll clears earlier bindings, then the preview is bound before analysis.
     */
    private fun rebind() {
        if (cameraProvider != null) {
            cameraProvider!!.unbindAll()

            bindPreview()
            bindAnalysis()
        }
    }

    @SuppressLint("UnsafeOptInUsageError")
    private fun bindAnalysis() {
        if (cameraProvider == null || activity == null) return

        // Unbind use cases before rebinding
        unbindAnalysis()

        // The previous detector is closed on the analysis thread after any running frame, so each
        // binding holds one detector.
        closeDetectorAfterFrame(poseDetector)
        try {
            val builder = PoseDetectorOptions.Builder().setDetectorMode(
                PoseDetectorOptions.STREAM_MODE
            )
            poseDetector = MlKitPoseDetector(activity, builder.build(), false, false, false, false,
                true)
        } catch (e: Exception) {
            // If the detector cannot be built, no analysis use case is created or bound.
            return
        }

        var imageAnalysisBuilder = ImageAnalysis.Builder()
        if (previewView != null) {

            val orientation = previewView!!.resources.configuration.orientation
            // Portrait asks for 240x320 and landscape for 320x240, so the target's long side
            // follows the screen's.
            imageAnalysisBuilder.setTargetResolution(if (orientation == Configuration.ORIENTATION_PORTRAIT) Size(240,320) else Size(320,240))
        }
        // Frames arriving while the analyzer is busy are dropped, leaving only the newest one
        // waiting.
        imageAnalysis = imageAnalysisBuilder
            .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
            .build()

        sizeNotified = true

        if (analysisExecutor == null) {
            initAnalysisExecutor()
        }
        if (discardExecutor == null) {
            initDiscardExecutor()
        }
        if (detectorExecutor == null) {
            initDetectorExecutor()
        }

        imageAnalysis?.targetRotation

        // Without a previewView no analyzer is set, and the use case is bound without one.
        if (analysisExecutor != null && previewView != null) {
            imageAnalysis?.setAnalyzer(
                analysisExecutor!!
            ) { imageProxy: ImageProxy ->

                // Report the frame size once for each new analysis binding
                if (sizeNotified) {
                    // The front lens is reported as flipped because its image is mirrored relative
                    // to the user.
                    val isFlip = lensFacing == CameraSelector.LENS_FACING_FRONT
                    val rotationDegrees = imageProxy.imageInfo.rotationDegrees
                    // The size is swapped for 90 or 270 degrees: a 320x240 buffer at 90 degrees is
                    // reported as 240x320.
                    if (rotationDegrees == 0 || rotationDegrees == 180) {
                        listener?.onFrameSize(
                            imageProxy.width, imageProxy.height,
                            isFlip
                        )
                    } else {
                        listener?.onFrameSize(
                            imageProxy.height, imageProxy.width,
                            isFlip
                        )
                    }
                    sizeNotified = false
                }
                // The use case runs after detection and before finishFrame; any exception is
                // printed, so the analyzer keeps taking later frames.
                try {
                    if (poseDetector != null) {
                        poseDetector!!.analyze(
                            imageProxy, listener,
                            activity, lensFacing == CameraSelector.LENS_FACING_FRONT,
                            previewView!!.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
                        )
                    }
                    useCase?.analysisUseCase(imageProxy)
                    poseDetector?.finishFrame()
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        }

        try {
            cameraProvider!!.bindToLifecycle(
                activity!!,
                cameraSelector!!, imageAnalysis
            )
        } catch (e: IllegalArgumentException) {
            // A retry repeats the whole bindAnalysis, so a new detector is built and the old one
            // is queued for closing.
            analysisRetryCount ++
            if (analysisRetryCount <= 3){
                bindAnalysis()
            }
        }


    }

    /**
     * Unbinds only the previous preview, so an analysis binding stays in place.
     */
    fun bindPreview() {
        if (cameraProvider == null) return

        if (preview != null) cameraProvider!!.unbind(preview)

        preview = Preview.Builder().build()

        if (previewExecutor == null) {
            previewExecutor = Executors.newSingleThreadExecutor()
        }

        // The surface provider is called on its own single thread.
        preview!!.setSurfaceProvider(previewExecutor!!, previewView!!.surfaceProvider)

        try {
            cameraProvider!!.bindToLifecycle(
                activity!!,
                cameraSelector!!, preview
            )
        } catch (e: IllegalArgumentException) {

            previewRetryCount++

            if (previewRetryCount <= 3){
                bindPreview()
            }
        }
    }

    private fun initDiscardExecutor() {
        // One worker with a queue of three; tasks submitted while the queue is full are dropped
        // silently by DiscardPolicy.
        val queue: BlockingQueue<Runnable> = LinkedBlockingQueue(3)
        discardExecutor = ThreadPoolExecutor(
            1, 1, 0,
            TimeUnit.MILLISECONDS,
            queue, DiscardPolicy()
        )
    }

    private fun initAnalysisExecutor() {
        analysisExecutor = Executors.newSingleThreadExecutor()
    }

    /**
     * The analysis executor has one thread, so the queued close runs after any frame already
     * running or waiting; once that executor is shut down, the detector is closed at once on the
     * calling thread.
     */
    private fun closeDetectorAfterFrame(detector: PoseDetector?) {
        if (detector == null) return
        val executor = analysisExecutor
        if (executor != null && !executor.isShutdown) {
            executor.execute { detector.close() }
        } else {
            detector.close()
        }
    }

    private fun initDetectorExecutor() {
        detectorExecutor = Executors.newSingleThreadExecutor()
    }

    fun unbindPreview() {
        if (preview != null) {
            // CameraX requires unbinding on the main thread, so the call is posted to the UI
            // thread.
            activity!!.runOnUiThread {
                cameraProvider!!.unbind(preview)
            }
        }
    }

    fun unbindAnalysis() {
        if (imageAnalysis != null) {
            activity!!.runOnUiThread {
                cameraProvider!!.unbind(
                    imageAnalysis
                )
            }
        }
    }

    override fun onDestroy(owner: LifecycleOwner) {
        // The close is queued before shutdown below, and shutdown still runs tasks already queued,
        // so the detector is closed after the last frame.
        if (poseDetector != null) {
            closeDetectorAfterFrame(poseDetector)
        }
        if (analysisExecutor != null) {
            analysisExecutor!!.shutdown()
        }
        if (discardExecutor != null) {
            discardExecutor!!.shutdown()
        }
        if (detectorExecutor != null) {
            detectorExecutor!!.shutdown()
        }
        if (previewExecutor != null) {
            previewExecutor!!.shutdown()
        }
        unbindAnalysis()
    }


    companion object {
        const val TAG = "CameraWrapper"
    }
}
