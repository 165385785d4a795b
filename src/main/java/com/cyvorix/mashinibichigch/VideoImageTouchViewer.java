/*
 * Shows whatever bitmap the BitmapData singleton holds; it reads no intent extras, so the frame
 * must be stored there before this activity is created.
 */
package com.cyvorix.mashinibichigch;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

/**
 * Shows the frame that VideoPlayer grabbed and left in BitmapData.
 */
public class VideoImageTouchViewer extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_image_touch_viewer);
        ((ImageView) findViewById(R.id.touchImageView)).setImageBitmap(BitmapData.getInstance().getBitmap());
    }
}
