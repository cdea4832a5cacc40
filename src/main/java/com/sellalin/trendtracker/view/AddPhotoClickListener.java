package com.sellalin.trendtracker.view;

import android.content.Intent;
import android.view.View;

/**
 * The add-store form's photo button: picks a photo from the gallery (request 10).
 */
class AddPhotoClickListener implements View.OnClickListener {
    private final AddStoreView view;

    AddPhotoClickListener(AddStoreView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(view, UploadPhotoView.class);
        intent.putExtra("PHOTO_MEDIA_REQUEST", 100);
        view.startActivityForResult(intent, 10);
    }
}
