/*
 * Two game kinds; @Keep keeps the enum names from being shrunk.
 */
package com.zenritec.ai.sport.game

import androidx.annotation.Keep

@Keep
enum class GameType {
    GAME_HORSE,
    GAME_PANDA
}
