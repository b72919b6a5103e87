/*
 * Base for renderers: stores the RadarViewPortHandler passed at construction in a protected field
 * for subclasses.
 */
package com.welderex.wear;

/**
 * 视口渲染器基类
 */
public abstract class ViewPortRendererBase {

    /**
     * 视口处理器对象
     */
    protected RadarViewPortHandler viewPortHandler;

    /**
     * 创建渲染器时传入视口处理器
     */
    public ViewPortRendererBase(RadarViewPortHandler viewPortHandler) {
        this.viewPortHandler = viewPortHandler;
    }
}
