package com.zenritec.ai.sport.sdk

import androidx.annotation.Keep
import androidx.camera.core.ImageProxy
import com.zenritec.ai.sport.camera.ICameraUseCase
import com.zenritec.ai.sport.game.GameType
import com.zenritec.ai.sport.model.HumanPoint
import java.util.concurrent.ConcurrentHashMap

/**
 * AISportManager 中本地视觉相关方法
 */
@Keep
interface IAiSportDetector {

    /**
     * 初始化相机相关配置
     */
    fun initCameraProvider(cameraUseCase: ICameraUseCase)

    /**
     * 分析相机捕获的图像，返回分析后的人体点信息
     */
    fun analysisPose(imageProxy: ImageProxy?): ConcurrentHashMap<Int, HumanPoint>


    /**
     * 关闭相机分析
     */
    fun closeCameraAnalysis()

    /**
     * 关闭相机预览
     */
    fun closeCameraPreview()

    /**
     * 检测人体在视图中的位置状态
     * @param points 人体点信息映射表
     * @param isPortrait 是否竖屏
     * @return 是否满足识别条件
     */
    fun detectBody(points: ConcurrentHashMap<Int, HumanPoint>, isPortrait: Boolean): Boolean

    /**
     * 根据游戏类型和计数获取卡路里
     * @param gameType 游戏类型
     * @param score 得分
     * @return 卡路里
     */
    fun getCalorieByGameType(gameType: GameType, score: Int): Int
}
