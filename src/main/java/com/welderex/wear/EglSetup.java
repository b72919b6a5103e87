/*
 * Installs a custom EGL context factory and config chooser on a map surface view through setupEgl.
 * When the surface needs a config, chooseConfig asks findConfigs how many configs match an
 * attribute list built by buildAttribs, fetches that many, and scans them with matchConfig. If
 * none has the wanted color sizes, it raises the color fields to 8 bits and repeats the search
 * once. The context factory requests a client version 2 context and returns null if creation
 * throws.
 */
package com.welderex.wear;

import com.amap.api.col._3sl.t;
import com.amap.api.col._3sl.u;
import com.autonavi.base.amap.api.mapcore.IGLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

public abstract class EglSetup {
    public static void setupEgl(IGLSurfaceView iGLSurfaceView) {
        iGLSurfaceView.setEGLContextFactory(new EglContextFactory());
        iGLSurfaceView.setEGLConfigChooser(new EglConfigChooser());
    }

    /**
     * Accepts an EGLConfig only if its four color sizes equal the red, green, blue and alpha
     * fields exactly and its depth and stencil sizes are at least depthSize and stencilSize. These
     * fields start at 5/6/5 color, no alpha, depth 16 and stencil 8.
     */
    public static final class EglConfigChooser extends t {
        /**
         * Static, so every chooser instance shares it; buildAttribs writes it as the value at
         * index 15 of each attribute list.
         */
        private static int multisampleCount = 4;
        /**
         * One-slot out-parameter reused by every getAttrib call, so each query overwrites slot 0
         * before it is read.
         */
        private int[] tempValue = new int[1];
        protected int alphaSize = 0;
        protected int blueSize = 5;
        protected int depthSize = 16;
        protected int greenSize = 6;
        protected int redSize = 5;
        protected int stencilSize = 8;

        /**
         * Returns 0 when the query fails, so an unreadable depth or stencil size fails the minimum
         * checks in matchConfig unless that minimum is 0.
         */
        private int getAttrib(EGL10 egl10, EGLDisplay eGLDisplay, EGLConfig eGLConfig, int i) {
            return egl10.eglGetConfigAttrib(eGLDisplay, eGLConfig, i, this.tempValue) ? this.tempValue[0] : 0;
        }

        /**
         * A null array with size 0 asks only for the count of matching configs, written into
         * numConfigs[0]. The attribute list that produced a non-zero count is kept so chooseConfig
         * can fetch with the same list.
         */
        private ConfigResult findConfigs(EGL10 egl10, EGLDisplay eGLDisplay) {
            ConfigResult configResult = new ConfigResult();
            configResult.configAttribs = buildAttribs(true);
            egl10.eglChooseConfig(eGLDisplay, configResult.configAttribs, null, 0, configResult.numConfigs);
            if (configResult.numConfigs[0] <= 0) {
                // Retries with 0 instead of 1 at index 12 of the list; null is returned only when
                // both lists match nothing.
                configResult.configAttribs = buildAttribs(false);
                egl10.eglChooseConfig(eGLDisplay, configResult.configAttribs, null, 0, configResult.numConfigs);
                if (configResult.numConfigs[0] <= 0) {
                    return null;
                }
            }
            return configResult;
        }

        private EGLConfig matchConfig(EGL10 egl10, EGLDisplay eGLDisplay, EGLConfig[] eGLConfigArr) {
            for (EGLConfig eGLConfig : eGLConfigArr) {
                int attrib = getAttrib(egl10, eGLDisplay, eGLConfig, 12325);
                int attrib2 = getAttrib(egl10, eGLDisplay, eGLConfig, 12326);
                // Depth and stencil are minimums, while the four color sizes must match exactly.
                // With the starting fields, a config with depth 24, stencil 8 and 5/6/5/0 color is
                // accepted, but an 8/8/8/8 config is skipped because alpha 8 differs from 0.
                if (attrib >= this.depthSize && attrib2 >= this.stencilSize) {
                    int attrib3 = getAttrib(egl10, eGLDisplay, eGLConfig, 12324);
                    int attrib4 = getAttrib(egl10, eGLDisplay, eGLConfig, 12323);
                    int attrib5 = getAttrib(egl10, eGLDisplay, eGLConfig, 12322);
                    int attrib6 = getAttrib(egl10, eGLDisplay, eGLConfig, 12321);
                    if (attrib3 == this.redSize && attrib4 == this.greenSize && attrib5 == this.blueSize && attrib6 == this.alphaSize) {
                        return eGLConfig;
                    }
                }
            }
            // Null makes chooseConfig try its 8-bit fallback.
            return null;
        }

        private int[] buildAttribs(boolean z) {
            // Eight key/value pairs fill slots 0 to 15, and a closing key sits in slot 16. The
            // keys that matchConfig reads back are the ones paired here with the same size fields.
            int[] iArr = new int[17];
            iArr[0] = 12324;
            iArr[1] = this.redSize;
            iArr[2] = 12323;
            iArr[3] = this.greenSize;
            iArr[4] = 12322;
            iArr[5] = this.blueSize;
            iArr[6] = 12321;
            iArr[7] = this.alphaSize;
            iArr[8] = 12325;
            iArr[9] = this.depthSize;
            iArr[10] = 12326;
            iArr[11] = this.stencilSize;
            iArr[12] = 12338;
            iArr[13] = z ? 1 : 0;
            iArr[14] = 12352;
            iArr[15] = multisampleCount;
            iArr[16] = 12344;
            return iArr;
        }

        @Override // com.amap.api.col._3sl.t
        public final EGLConfig chooseConfig(EGL10 egl10, EGLDisplay eGLDisplay) {
            ConfigResult findConfigs = findConfigs(egl10, eGLDisplay);
            if (findConfigs != null && findConfigs.configAttribs != null) {
                // The array is sized from the count that findConfigs found, and this second
                // eglChooseConfig call fills it using the same attribute list.
                EGLConfig[] eGLConfigArr = new EGLConfig[findConfigs.numConfigs[0]];
                egl10.eglChooseConfig(eGLDisplay, findConfigs.configAttribs, eGLConfigArr, eGLConfigArr.length, findConfigs.numConfigs);
                EGLConfig matchConfig = matchConfig(egl10, eGLDisplay, eGLConfigArr);
                if (matchConfig == null) {
                    // Fallback: red, green and blue become 8 while alpha stays 0, and the whole
                    // query runs again. These fields stay 8 on this instance for any later call.
                    this.redSize = 8;
                    this.greenSize = 8;
                    this.blueSize = 8;
                    ConfigResult findConfigs2 = findConfigs(egl10, eGLDisplay);
                    if (!(findConfigs2 == null || findConfigs2.configAttribs == null)) {
                        EGLConfig[] eGLConfigArr2 = new EGLConfig[findConfigs2.numConfigs[0]];
                        egl10.eglChooseConfig(eGLDisplay, findConfigs2.configAttribs, eGLConfigArr2, eGLConfigArr2.length, findConfigs2.numConfigs);
                        // Can still return null when no 8-bit config passes matchConfig.
                        return matchConfig(egl10, eGLDisplay, eGLConfigArr2);
                    }
                }
                // Holds a match from the first pass, or null when the fallback query found no
                // configs at all.
                return matchConfig;
            }
            return null;
        }
    }

    /**
     * Carries the attribute list that found configs, together with the count buffer, from
     * findConfigs to chooseConfig.
     */
    private static final class ConfigResult {
        public int[] configAttribs;
        public int[] numConfigs;

        private ConfigResult() {
            this.configAttribs = null;
            // One-element array because eglChooseConfig reports the config count through an int
            // array.
            this.numConfigs = new int[1];
        }
    }

    public static final class EglContextFactory extends u {
        @Override // com.amap.api.col._3sl.u
        public final EGLContext createContext(EGL10 egl10, EGLDisplay eGLDisplay, EGLConfig eGLConfig) {
            EGLContext eGLContext = null;
            try {
                // 12440 is EGL_CONTEXT_CLIENT_VERSION: request an OpenGL ES 2 context
                int[] iArr = {12440, 2, 12344};
                // Passing EGL_NO_CONTEXT as the share argument creates a context that shares no
                // objects with any other context.
                EGLContext eglCreateContext = egl10.eglCreateContext(eGLDisplay, eGLConfig, EGL10.EGL_NO_CONTEXT, iArr);
                return eglCreateContext;
            } catch (Throwable th) {
                // Any throwable during creation is printed, and null goes back to the caller
                // instead of the exception.
                th.printStackTrace();
                return eGLContext;
            }
        }

        @Override // com.amap.api.col._3sl.u
        public final void destroyContext(EGL10 egl10, EGLDisplay eGLDisplay, EGLContext eGLContext) {
            egl10.eglDestroyContext(eGLDisplay, eGLContext);
        }
    }
}
