/*
 * Activity screen where a user picks a photo, builds hyphen-joined tags, adds a caption, a store
 * name and optionally a location, and uploads it. A photo is chosen through UploadPhotoView, which
 * returns a file path that is kept and shown as a thumbnail. Tags come from chained dialogs: the
 * category dialog starts currentTag, and TagDialogTask with TagDialogItemListener extends it. For
 * categories 0 and 1, showSubSubCategoryDialog adds a third level. Each finished tag goes into
 * selectedTags and is shown comma-joined. On submit the photo is resized, a query string is built
 * from the fields, and a FeedTask sends the file.
 */
package com.sellalin.trendtracker.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.feed.FeedTask;

import com.sellalin.trendtracker.model.TrendTrackerModel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class TrendUploadView extends BasePhotoView {

    /**
     * Tag text being assembled across the dialog chain. It is replaced with a fresh holder each
     * time tag selection starts, and the package-private dialog classes read and extend it.
     */
    TagHolder currentTag = null;

    private TextView selectedTagsView = null;

    /**
     * Finished tags in the order they were picked; this screen only ever adds entries, never
     * removes them.
     */
    ArrayList<String> selectedTags = new ArrayList<>();

    /**
     * Path returned by the photo picker. It stays null until a successful result arrives, and
     * while null the upload stops with a toast.
     */
    private String photoPath = null;

    /**
     * Set only when a result with request code 8 returns OK, and reset in onCreate.
     */
    private boolean includeLocation = false;

    /**
     * Third tag level for categories 0 and 1: it appends the pick after another hyphen, so the tag
     * becomes category-sub-subsub, then stores it and refreshes the label. Cancelling at any level
     * leaves the partial tag unrecorded.
     */
    final void showSubSubCategoryDialog() {

        runOnUiThread(new Runnable() {

            @Override
            public void run() {

                final CharSequence[] tags = getResources().getStringArray(R.array.tag_wear_sub_sub_categories);

                AlertDialog.Builder builder = new AlertDialog.Builder(TrendUploadView.this);

                builder.setTitle(R.string.trend_upload_select_tag);

                builder.setItems(tags, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {

                        currentTag.tagText += "-" + tags[item];

                        selectedTags.add(currentTag.tagText);

                        refreshSelectedTags();

                        dialog.dismiss();

                    }
                });

                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dialog.dismiss();
                    }

                });

                AlertDialog alert = builder.create();

                alert.show();

            }

        });

    }

    /**
     * Reads the form and stops with a toast when no photo is chosen or resizing fails. Otherwise
     * it builds the command URL and starts a FeedTask that uploads the resized file as the photo
     * part.
     */
    private void uploadPhoto() {

        EditText captionEditText = (EditText) findViewById(R.id.trend_upload_dialog_caption);
        EditText storeEditText = (EditText) findViewById(R.id.trend_upload_dialog_which_store);
        CheckBox geoTagCheckbox = (CheckBox) findViewById(R.id.trend_upload_dialog_geotag_check_box);

        if (photoPath == null) {
            Toast.makeText(this, getString(R.string.error_no_photo),
                    Toast.LENGTH_SHORT).show();
            return;
        }

        // Works on a resized copy of the photo; a null result is reported with the same message as
        // a missing photo.
        String filename = saveResizedImage(photoPath, 960, 640);

        if (filename == null) {
            Toast.makeText(this, getString(R.string.error_no_photo),
                    Toast.LENGTH_SHORT).show();
            return;
        }

        File upload = new File(filename);

        StringBuilder url = new StringBuilder();

        url.append("member/album/image/add");
        url.append("?album_id=");
        if (captionEditText.getText().toString() != null) {
            url.append("&caption=");
            String caption = URLEncoder.encode(captionEditText.getText().toString());
            url.append(caption);
        } else {
            url.append("&caption=");
            url.append("");
        }
        url.append("&tags=");
        // Sends the label's text, so the tags travel as one URL-encoded string separated by comma
        // and space.
        url.append(URLEncoder.encode(selectedTagsView.getText().toString()));
        if (storeEditText.getText().toString() != null) {
            url.append("&store_name=");
            url.append(URLEncoder.encode(storeEditText.getText().toString()));
        } else {
            url.append("&store_name=");
            url.append("");
        }

        // With the box checked but no location result received, neither coordinate is added; with
        // it unchecked, both are sent empty.
        if (geoTagCheckbox.isChecked()) {

            if (includeLocation) {
                url.append("&latitude=");
                url.append(URLEncoder.encode(TrendTrackerModel.getModel().getLatitude()));
                url.append("&longitude=");
                url.append(URLEncoder.encode(TrendTrackerModel.getModel().getLongitude()));

            }

        } else {

            url.append("&latitude=");
            url.append("");
            url.append("&longitude=");
            url.append("");
        }

        FeedTask task = new FeedTask(this) {

            @Override
            protected void onSuccess(int result) {

                // A result of 1 means the photo was accepted for moderation and closes the screen.
                // Any other result shows the task's errorMessage when it is non-empty, or a
                // generic message otherwise.
                if (result == 1) {

                    showToast(getString(R.string.trend_upload_photo_sent_for_moderation));

                    finish();

                } else {

                    if (errorMessage != null && errorMessage.length() > 0) {
                        showToast(errorMessage);
                    } else {
                        showToast(getString(R.string.error_loading_photo));
                    }

                }

            }
        };

        try {

            task.setCommand(url.toString());
            task.setProgressMessage(R.string.uploading_photo);
            task.setErrorMessage(R.string.error_uploading_photo);
            // The part is labelled image/png whatever format saveResizedImage wrote. If the resized
            // file is missing, the upload is silently dropped.
            task.addFileStream(new FileInputStream(upload), "photo",
                    upload.getName(), "content-type: image/png");

            task.execute();

        } catch (FileNotFoundException e) {
            return;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Request code 10 is the one startPhotoPicker uses.
        if (requestCode == 10 && resultCode == Activity.RESULT_OK) {

            LinearLayout pickPhotoButton = (LinearLayout) findViewById(R.id.trend_upload_dialog_select_picture_button);

            Bundle extras = data.getExtras();

            // The path is kept even if the thumbnail below fails to load, so the upload still uses
            // it.
            photoPath = extras.getString("PHOTO");

            try {

                if (photoPath != null) {

                    DisplayMetrics metrics = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(metrics);

                    // The thumbnail is decoded at 150dp square, converted to pixels with the
                    // screen density, and set as the button background.
                    int height = BaseView.dpToPx(metrics.density, 150);
                    int width = BaseView.dpToPx(metrics.density, 150);

                    Bitmap original = loadSampledBitmap(photoPath, width, height, false);

                    if (original != null) {
                        pickPhotoButton.setBackgroundDrawable(new BitmapDrawable(original));
                    }

                }

            } catch (Exception ex) {
                Toast.makeText(this, getResources().getString(R.string.error_loading_photo),
                        Toast.LENGTH_SHORT).show();
            }

        }

        // Do we have a geotag ?
        if (requestCode == 8 && resultCode == Activity.RESULT_OK) {
            includeLocation = true;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        //app page name
        TrendTrackerView.trackPageView("TrendUploadView");

        hideTitle();

        setContentView(R.layout.trend_upload_dialog);

        // Each new screen starts without a location, so one is only sent after a fresh geotag
        // result.
        includeLocation = false;

        bindViews();

    }

    private void showTagDialog(int which) {

        runOnUiThread(new TagDialogTask(this, which));

    }

    private void bindViews() {

        selectedTagsView = (TextView) findViewById(R.id.trend_upload_dialog_selected_tags);

        TextView selectTags = (TextView) findViewById(R.id.trend_upload_dialog_select_tags);
        selectTags.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Each tap begins a new tag from an empty holder; a tag abandoned midway is simply
                // dropped.
                currentTag = null;
                currentTag = new TagHolder();

                showCategoryDialog();

            }

        });

        LinearLayout pickPhotoButton = (LinearLayout) findViewById(R.id.trend_upload_dialog_select_picture_button);

        pickPhotoButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                showPhotoSourceDialog();

            }

        });


        LinearLayout submit = (LinearLayout) findViewById(R.id.trend_upload_dialog_submit_button);

        submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                uploadPhoto();

            }

        });


    }

    /**
     * Joins the tags with comma and space and no trailing separator, so ["A-b", "C-d"] gives "A-b,
     * C-d"; an empty list clears the label. This text is also what uploadPhoto sends as the tags.
     */
    final void refreshSelectedTags() {

        String tagsStr = "";

        for (int i = 0; i < selectedTags.size(); i++) {

            tagsStr += selectedTags.get(i);

            if (i != selectedTags.size() - 1) {
                tagsStr += ", ";
            }

        }

        selectedTagsView.setText(tagsStr);

    }

    /**
     * First tag level. The chosen index is passed on as TagDialogTask's category, so the order of
     * the categories array must match that class's switch.
     */
    private void showCategoryDialog() {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                final CharSequence[] categories = getResources().getStringArray(R.array.tag_categories);

                AlertDialog.Builder builder = new AlertDialog.Builder(TrendUploadView.this);

                builder.setTitle(R.string.trend_upload_select_category);

                builder.setItems(categories, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        // Overwrites rather than appends, since this is the first segment of the
                        // tag.
                        currentTag.tagText = (String) categories[which];

                        showTagDialog(which);

                        dialog.dismiss();

                    }

                });

                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dialog.dismiss();
                    }

                });

                AlertDialog alert = builder.create();

                alert.show();

            }

        });

    }

    /**
     * Lets the user choose between gallery and camera; both routes open UploadPhotoView.
     */
    private void showPhotoSourceDialog() {

        final String galleryOption = getResources().getString(R.string.pick_gallery);
        final String cameraOption = getResources().getString(R.string.take_photo);

        final String[] options = {galleryOption, cameraOption};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(getResources().getString(R.string.upload_photo));

        builder.setItems(options, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {

                // The choice is identified by its label text rather than by its index.
                if (options[item].equalsIgnoreCase(galleryOption)) {
                    startPhotoPicker(100);
                } else if (options[item].equalsIgnoreCase(cameraOption)) {
                    startPhotoPicker(200);
                }

            }
        });

        builder.create().show();

    }

    /**
     * Passes 100 for gallery or 200 for camera as PHOTO_MEDIA_REQUEST. Request code 10 routes the
     * reply to the photo branch of onActivityResult.
     */
    private void startPhotoPicker(int photoSource) {
        Intent intent = new Intent(this, UploadPhotoView.class);
        intent.putExtra("PHOTO_MEDIA_REQUEST", photoSource);
        startActivityForResult(intent, 10);
    }

    /**
     * Posts to the UI thread so FeedTask callbacks can show messages whatever thread they run on.
     */
    private void showToast(final String message) {

        runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(TrendUploadView.this, message, Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Mutable holder, so the dialog listeners can keep extending one tag string through
     * currentTag.
     */
    class TagHolder {

        String tagText = null;

        public TagHolder() {
            tagText = "";
        }

    }

}
