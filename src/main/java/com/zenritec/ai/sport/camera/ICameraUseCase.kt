/*
 * Receives each analysis frame after pose detection has run.
 */
package com.zenritec.ai.sport.camera

import androidx.annotation.Keep
import androidx.camera.core.ImageProxy

@Keep
interface ICameraUseCase {
    fun analysisUseCase(imageProxy: ImageProxy?)
}
