/** Stand-in for the HMS scan kit's HmsScanAnalyzerOptions (not served by any registry): which codes to read, how. */
package com.huawei.hms.ml.scan;

public class HmsScanAnalyzerOptions {
    public final int types;
    public final boolean photoMode;

    HmsScanAnalyzerOptions(int types, boolean photoMode) {
        this.types = types;
        this.photoMode = photoMode;
    }

    public static class Creator {
        private int types;
        private boolean photoMode;

        public Creator setHmsScanTypes(int type, int... moreTypes) {
            types = type;
            for (int t : moreTypes) {
                types |= t;
            }
            return this;
        }

        public Creator setPhotoMode(boolean photoMode) {
            this.photoMode = photoMode;
            return this;
        }

        public HmsScanAnalyzerOptions create() {
            return new HmsScanAnalyzerOptions(types, photoMode);
        }
    }
}
