/*
 * Opens the camera as soon as the screen is created, then saves the bitmap returned by the capture
 * to a file in external storage and previews it. Pressing the upload button returns the file's
 * path as the "PHOTO" extra with RESULT_OK and closes the screen. A cancelled capture closes the
 * screen, and a failed save disables the button. If TrendTrackerView has not started, the screen
 * redirects and returns before any layout or camera launch.
 */
package com.sellalin.trendtracker.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;

public class PhotoCameraView extends BasePhotoView {

    private String photoPath = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        if (TrendTrackerView.started == false) {

            this.openTrendTracker();
            return;
        }

        TrendTrackerView.tracker.trackPageView("PhotoCameraView");

        hideTitle();
        setContentView(R.layout.upload_photo);
        Button uploadPhotoButton = (Button) findViewById(R.id.upload_photo_button);
        uploadPhotoButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The button does nothing until a photo has been saved and photoPath is set.
                if (photoPath != null) {
                    Intent data = new Intent();
                    Bundle extras = new Bundle();
                    extras.putString("PHOTO", photoPath);
                    data.putExtras(extras);
                    setResult(Activity.RESULT_OK, data);
                    finish();

                }

            }
        });

        launchCamera();

    }

    private void launchCamera() {

        Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        // Request code 1 is the one onActivityResult checks for.
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

        Bitmap bp = null;

        if (requestCode == 1) {

            if (resultCode == Activity.RESULT_OK) {
                OutputStream fout = null;
                File imageFile;
                Date date = new Date();
                // The name is the current time in milliseconds followed by "_original.jpg", so
                // each capture gets a new file; the bitmap is written in PNG format under this
                // name.
                String filename = date.getTime() + "_original.jpg";

                try {
                    // Without an output URI, a capture intent returns a small bitmap in the "data"
                    // extra.
                    bp = (Bitmap) intent.getExtras().get("data");
                    imageFile = new File(Environment.getExternalStorageDirectory().toString(),
                            filename);
                    // photoPath is set before the write, so after a failed write the path is still
                    // set but the upload button is disabled in the catch.
                    photoPath = imageFile.getAbsolutePath();
                    fout = new FileOutputStream(imageFile);
                    // PNG is lossless, so the quality value of 100 has no effect.
                    bp.compress(Bitmap.CompressFormat.PNG, 100, fout);

                    fout.flush();
                    fout.close();

                    ImageView photo = ((ImageView) this.findViewById(R.id.photo_preview));
                    photo.setImageBitmap(bp);

                } catch (Exception e) {
                    // Any failure, such as missing extras, unavailable storage or a failed write,
                    // closes the file if it was opened, disables and greys the upload button and
                    // shows an error toast.
                    if (fout != null) {
                        try {
                            fout.close();
                        } catch (IOException closeError) {
                        }
                    }
                    Button uploadButton = (Button) findViewById(R.id.upload_photo_button);
                    uploadButton.setEnabled(false);
                    uploadButton.setBackgroundResource(R.drawable.btn_grey_selector);

                    Toast.makeText(
                            this,
                            this.getResources().getString(
                                    R.string.error_loading_photo),
                            Toast.LENGTH_LONG).show();
                }

            } else {
                // A cancelled or failed capture closes the screen with no result set.
                finish();
            }
        }

    }

}
