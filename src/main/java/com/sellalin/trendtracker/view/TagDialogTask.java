/*
 * Builds and shows the sub-category dialog for the index chosen in TrendUploadView's category
 * dialog, and is run through runOnUiThread. It picks a string array by that index and titles the
 * dialog by whether another level follows. It then hands the same array to TagDialogItemListener,
 * which reaches view.currentTag through this task.
 */
package com.sellalin.trendtracker.view;

import android.app.AlertDialog;
import android.content.DialogInterface;

class TagDialogTask implements Runnable {

    final int category;

    final TrendUploadView view;

    TagDialogTask(TrendUploadView view, int which) {
        this.view = view;
        this.category = which;
    }

    @Override
    public void run() {

        String[] tags = null;

        // The indexes follow the order of the category dialog. Categories 0 and 1 share one list,
        // and any other index leaves tags null.
        switch (category) {

            case 0:
                tags = view.getResources().getStringArray(R.array.tag_wear_sub_categories);
                break;

            case 1:
                tags = view.getResources().getStringArray(R.array.tag_wear_sub_categories);
                break;

            case 2:
                tags = view.getResources().getStringArray(R.array.tag_cool_stuff_sub_categories);
                break;

            case 3:
                tags = view.getResources().getStringArray(R.array.tag_accessories_sub_categories);
                break;

            case 4:
                tags = view.getResources().getStringArray(R.array.tag_footwear_sub_categories);
                break;

            case 5:
                tags = view.getResources().getStringArray(R.array.tag_styling_sub_categories);
                break;

        }

        AlertDialog.Builder builder = new AlertDialog.Builder(view);

        // Categories 0 and 1 lead on to a sub-sub dialog, so this level is titled as a category
        // choice rather than a tag choice.
        if (category == 0 || category == 1) {
            builder.setTitle(R.string.trend_upload_select_category);
        } else {
            builder.setTitle(R.string.trend_upload_select_tag);
        }

        builder.setItems(tags, new TagDialogItemListener(this, tags));


        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }

        });

        AlertDialog alert = builder.create();

        alert.show();

    }

}
