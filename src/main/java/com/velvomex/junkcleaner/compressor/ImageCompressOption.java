/*
 * Holds compression bounds that OptionBuilder fixes once and that the package reads through
 * getters. The builder starts from defaults, and each setter keeps the old value when given a
 * non-positive number or null, so a built option always has positive sizes and a non-null format.
 * Quality and bitmap config have no setters, so every option carries their defaults.
 */
package com.velvomex.junkcleaner.compressor;

import android.graphics.Bitmap;

/**
 * Bounds for ImageCompressor: the largest width and height in pixels, the target file size in KB,
 * the output format, the starting quality and the bitmap config used while scaling.
 */
public class ImageCompressOption {

    /**
     * Kept in KB; ImageCompressor multiplies it by 1024 to compare against byte counts, so 1024
     * means 1048576 bytes.
     */
    private final int maxSize;
    private final int maxWidth;
    private final int maxHeight;
    private final Bitmap.CompressFormat compressFormat;
    private final int quality;
    private final Bitmap.Config bitmapConfig;

    /**
     * Copies the builder's values, so later calls on the builder do not change an option already
     * built.
     */
    private ImageCompressOption(OptionBuilder builder) {
        this.maxSize = builder.maxSize;
        this.maxWidth = builder.maxWidth;
        this.maxHeight = builder.maxHeight;
        this.compressFormat = builder.compressFormat;
        this.quality = builder.quality;
        this.bitmapConfig = builder.bitmapConfig;
    }

    int getMaxSize() {
        return maxSize;
    }

    int getMaxWidth() {
        return maxWidth;
    }

    int getMaxHeight() {
        return maxHeight;
    }

    Bitmap.CompressFormat getCompressFormat() {
        return compressFormat;
    }

    int getQuality() {
        return quality;
    }

    Bitmap.Config getBitmapConfig() {
        return bitmapConfig;
    }

    /**
     * Defaults: 1024 KB, 1280 x 1280, JPEG, quality 80, ARGB_8888. Values below 1 are ignored.
     */
    public static class OptionBuilder {

        private int maxSize = 1024;
        private int maxWidth = 1280;
        private int maxHeight = 1280;
        private Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
        private int quality = 80;
        private Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;

        public OptionBuilder() {
        }

        /**
         * Target size of the written file in KB.
         */
        public OptionBuilder maxSize(int maxSizeKb) {
            // Zero or a negative value leaves the previous value, 1024 by default, in place.
            if (maxSizeKb > 0) {
                this.maxSize = maxSizeKb;
            }
            return this;
        }

        public OptionBuilder maxHeight(int px) {
            if (px > 0) {
                this.maxHeight = px;
            }
            return this;
        }

        public OptionBuilder maxWidth(int px) {
            if (px > 0) {
                this.maxWidth = px;
            }
            return this;
        }

        public OptionBuilder compressFormat(Bitmap.CompressFormat format) {
            if (format != null) {
                this.compressFormat = format;
            }
            return this;
        }

        /**
         * Each call makes a new option from the builder's current values, so one builder can
         * produce several options.
         */
        public ImageCompressOption build() {
            return new ImageCompressOption(this);
        }
    }
}
