/*
 * Mutable point with float x, y, z; @Keep protects names.
 */
package com.zenritec.ai.sport.model

import androidx.annotation.Keep

@Keep
data class HumanPoint(
    var x: Float,
    var y: Float,
    var z: Float
)
