/*
 * Turns a ZXing BitMatrix into an ARGB_8888 Bitmap of the same size, painting set modules in the
 * chosen Colors value and the rest opaque white.
 */
package com.dranoren.digitallife.helper;

import android.graphics.Bitmap;

import com.google.zxing.common.BitMatrix;

public class ColoredQRGenerator {
    private static final String TAG = "ColoredQRGenerator";

    private static final int WHITE = 0xFFFFFFFF;

    public enum Colors {
        BLUE(0xFF221466), GREEN(0xFF0C4914), CLEAR(0xFF2396CF);

        private final int argb;

        Colors(final int argb) {
            this.argb = argb;
        }

        public int getArgb() {
            return argb;
        }
    }

    public static Bitmap createBitmap(BitMatrix matrix, Colors color) {
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];

        for (int y = 0; y < height; y++) {
            // Pixels are row-major: with width 3, module (1, 2) lands at index 2*3+1 = 7.
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                pixels[offset + x] = matrix.get(x, y) ? color.getArgb() : WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Stride equals width because the rows in pixels are packed with no padding.
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);

        return bitmap;
    }
}
