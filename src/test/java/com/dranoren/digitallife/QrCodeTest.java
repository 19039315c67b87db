/*
 * Round-trips a seed phrase through ZXing: it encodes the text as a 300×300 QR matrix, renders
 * that as a coloured bitmap, then decodes the bitmap's pixels back to text and compares.
 */
package com.dranoren.digitallife;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import com.dranoren.digitallife.helper.ColoredQRGenerator;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QrCodeTest {
    /** A seed shown as a coloured QR code reads back as the same text. */
    @Test
    public void colouredQrCodeReadsBack() throws Exception {
        String seed = "prefix:abandon ability able about above absent";
        // Only the CLEAR colour scheme is exercised here, so the decoder has to tell its dark and
        // light modules apart by luminance alone.
        Bitmap bitmap = ColoredQRGenerator.createBitmap(
                new MultiFormatWriter().encode(seed, BarcodeFormat.QR_CODE, 300, 300),
                ColoredQRGenerator.Colors.CLEAR);
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        // Copies every ARGB pixel, row by row with a stride equal to the width, into the single
        // array that RGBLuminanceSource expects.
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        assertEquals(seed, new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText());
    }
}
