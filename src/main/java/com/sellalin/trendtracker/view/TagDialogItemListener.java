/*
 * Handles a pick in the sub-category dialog opened by TagDialogTask: it appends the choice to the
 * tag being built, then either opens the next dialog level or records the finished tag and
 * refreshes the label.
 */
package com.sellalin.trendtracker.view;

import android.content.DialogInterface;

class TagDialogItemListener implements DialogInterface.OnClickListener {

    final TagDialogTask task;

    final CharSequence[] tags;

    TagDialogItemListener(TagDialogTask task, CharSequence[] tags) {
        this.task = task;
        this.tags = tags;
    }

    @Override
    public void onClick(DialogInterface dialog, int item) {

        task.view.currentTag.tagText += "-" + tags[item];

        // Categories 0 and 1 are not finished yet, so the tag is stored by showSubSubCategoryDialog
        // instead of here.
        if (task.category == 0 || task.category == 1) {
            task.view.showSubSubCategoryDialog();
            dialog.dismiss();
            return;
        }

        // For any other category the finished tag is category-subcategory; nothing checks for
        // duplicates before adding.
        task.view.selectedTags.add(task.view.currentTag.tagText);

        task.view.refreshSelectedTags();

        dialog.dismiss();

    }

}
