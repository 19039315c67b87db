/*
 * Displays a PNG received as a byte-array extra, scaled to fit on a white view. When the extra is
 * missing, the screen stays blank white.
 */
package com.dranoren.digitallife.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the PNG image of extra "image" full screen; a tap closes it.
 */
public class ShowQRCodeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView imageView = new ImageView(this);
        imageView.setBackgroundColor(0xFFFFFFFF);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        byte[] png = getIntent().getByteArrayExtra("image");
        if (png != null) {
            // decodeByteArray gives null for bytes it cannot decode, which leaves the view empty
            // rather than failing.
            Bitmap bitmap = BitmapFactory.decodeByteArray(png, 0, png.length);
            imageView.setImageBitmap(bitmap);
        }
        imageView.setOnClickListener(view -> finish());
        setContentView(imageView);
    }
}
