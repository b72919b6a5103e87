/*
 * Maps pose coordinates from camera-frame space onto a fixed-size target and builds a matching
 * Matrix for a center-crop, optionally mirrored horizontally. The target size is set with
 * setTargetSize and mirroring with setMirrored; each of these marks the state dirty. computeMatrix
 * then derives the shared scale and offsets from the source size. The map methods read those same
 * fields, so they give meaningful results only after computeMatrix has run. Until then, scale 1
 * and zero offsets leave x and y unchanged, except for mirroring.
 */
package app.camera.transform

import android.content.Context
import android.content.res.Configuration
import android.graphics.Matrix
import android.view.View
import kotlin.math.abs

class PreviewTransform {
    private var targetWidth = 0
    private var targetHeight = 0
    private var offsetX = 0f
    private var offsetY = 0f

    private var mirrored = false
    private val matrix = Matrix()
    /**
     * Frame pixels per target pixel: a mapped value is multiplied by this before the crop offset
     * is subtracted.
     */
    private var scale = 1f
    /**
     * Lets computeMatrix skip rebuilding until setTargetSize or setMirrored has run again.
     */
    private var dirty = true

    fun scale(value: Float): Float {
        return value * scale;
    }

    /**
     * When mirrored, flips the scaled, offset x across sourceWidth.
     */
    fun mapX(sourceWidth: Float, x: Float): Float {
        return if (mirrored) {
            sourceWidth - (scale(x) - offsetX);
        } else {
            scale(x) - offsetX;
        }
    }

    fun mapXFromIndex(width: Int, x: Float): Float {
        return if (mirrored) {
            width - (scale(x) - offsetX);
        } else {
            scale(x) - offsetX;
        }
    }

    fun mapY(y: Float): Float {
        return scale(y) - offsetY;
    }

    /**
     * Same as mapX, but flips across the view's current width in pixels.
     */
    fun mapXForView(view: View, sourceX: Float): Float {
        return if (mirrored) {
            view.width - (scale(sourceX) - offsetX)
        } else {
            scale(sourceX) - offsetX
        }
    }

    fun getMatrix(): Matrix? {
        return matrix
    }

    // Builds the center-crop matrix after the target size is known, and again whenever it or mirroring changes
    fun computeMatrix(sourceWidth: Int, sourceHeight: Int) {
        // With no target size yet, the method leaves scale, offsets and the matrix as they were.
        if (targetWidth <= 0 || targetHeight <= 0 || !dirty) {
            return
        }
        val sourceAspectRatio = sourceWidth.toFloat() / sourceHeight
        val targetAspectRatio = targetWidth.toFloat() / targetHeight
        offsetX = 0f
        offsetY = 0f

        // E.g. a 640x480 source against a 240x320 target: 1.333 > 0.75, so scale = 2.667 and
        // offsetY = (853.3 - 480) / 2 = 186.7.
        if (sourceAspectRatio > targetAspectRatio) {
            scale = sourceWidth.toFloat() / targetWidth
            offsetY = ((sourceWidth / targetAspectRatio) - sourceHeight) / 2
        } else {
            scale = sourceHeight.toFloat() / targetHeight
            offsetX = (targetAspectRatio * sourceHeight - sourceWidth) / 2
        }

        matrix.reset()
        matrix.setScale(scale, scale)
        matrix.postTranslate(-offsetX, -offsetY)

        // Applied last, so the flip happens about the source center after scaling and cropping.
        if (mirrored) {
            matrix.postScale(-1f, 1f, sourceWidth / 2f, sourceHeight / 2f)
        }
        dirty = false
    }

    fun setTargetSize(context: Context) {
        // Any orientation other than portrait gets the swapped landscape size.
        if (context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            targetWidth = 240
            targetHeight = 320
        } else {
            targetWidth = 320
            targetHeight = 240
        }
        dirty = true
    }

    fun setMirrored(mirrored: Boolean) {
        this.mirrored = mirrored
        dirty = true
    }
}
