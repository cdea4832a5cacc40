/*
 * Robolectric tests for the trend upload screen, reached from the profile's trend banner through
 * uploadFromStart. takePhoto runs the photo step: it chooses the camera and builds the
 * UploadPhotoView it asks for. It writes an image where the capture intent says, answers the
 * camera, and passes the photo screen's result back to the upload screen. The tests check the
 * multipart upload, a photo kept across recreation of the photo screen, and a refused upload with
 * no photo.
 */
package com.sellalin.trendtracker.view;

import static com.sellalin.trendtracker.TestSupport.follow;
import static com.sellalin.trendtracker.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.EditText;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.server.FeedServer;

@RunWith(RobolectricTestRunner.class)
public class TrendUploadViewTest {

	@Rule
	public final FeedServer server = FeedServer.forEachTest();

	private TrendUploadView uploadFromStart() {
		UserProfileView profile = UserProfileViewTest.profileFromStart(server);
		profile.findViewById(R.id.profile_body_trend_banner).performClick();
		return follow(profile);
	}

	/**
	 * Clicks a list item in the latest alert dialog, which the tag and picture choosers both use.
	 */
	private static void pickItem(int index) {
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
	}

	/** The camera picker: the host's camera answers with the file the test writes at the asked place. */
	private static void takePhoto(TrendUploadView upload) throws Exception {
		// External storage is marked mounted before the photo screen is built.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		upload.findViewById(R.id.trend_upload_dialog_select_picture_button).performClick();
		// Item 1 of the picture chooser is the camera, which starts UploadPhotoView for result
		// with request code 10.
		pickItem(1);
		IntentForResult picker = shadowOf(upload).getNextStartedActivityForResult();
		assertEquals(10, picker.requestCode);
		UploadPhotoView photos = Robolectric.buildActivity(UploadPhotoView.class, picker.intent).setup().get();
		IntentForResult camera = shadowOf(photos).getNextStartedActivityForResult();
		assertEquals("android.media.action.IMAGE_CAPTURE", camera.intent.getAction());
		// The capture intent names its output file in the "output" extra. The test writes a 400 by
		// 300 PNG there and then answers RESULT_OK with no data intent.
		File shot = new File(((Uri) camera.intent.getParcelableExtra("output")).getPath());
		ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "png", shot);
		shadowOf(photos).receiveResult(camera.intent, Activity.RESULT_OK, null);

		// The upload button finishes the photo screen. Its result code and intent are then
		// delivered to the upload screen as the answer to request 10.
		photos.findViewById(R.id.upload_photo_button).performClick();
		assertTrue(photos.isFinishing());
		shadowOf(upload).receiveResult(picker.intent, shadowOf(photos).getResultCode(), shadowOf(photos).getResultIntent());
	}

	@Test
	public void taggedPhotoIsSentAsMultipartAndScreenThanksAndCloses() throws Exception {
		TrendUploadView upload = uploadFromStart();
		// Tags are chosen by two picks, item 2 and then item 0, and the label shows them joined by
		// a hyphen.
		upload.findViewById(R.id.trend_upload_dialog_select_tags).performClick();
		pickItem(2);
		pickItem(0);
		assertEquals("Cool stuff-Gadgets", ((TextView) upload.findViewById(R.id.trend_upload_dialog_selected_tags)).getText().toString());
		((EditText) upload.findViewById(R.id.trend_upload_dialog_caption)).setText("Neon trainers");
		((EditText) upload.findViewById(R.id.trend_upload_dialog_which_store)).setText("High Street");
		takePhoto(upload);

		upload.findViewById(R.id.trend_upload_dialog_submit_button).performClick();

		waitUntil(upload::isFinishing);
		assertEquals(upload.getString(R.string.trend_upload_photo_sent_for_moderation), ShadowToast.getTextOfLatestToast());
		FeedServer.Request sent = server.requests("member/album/image/add").get(0);
		assertEquals("POST", sent.method);
		assertEquals("Neon trainers", sent.param("caption"));
		assertEquals("High Street", sent.param("store_name"));
		assertEquals("Cool stuff-Gadgets", sent.param("tags"));
		// The photo travels as a multipart part named "photo", with a non-empty body and a .jpg
		// file name.
		FeedServer.Part photo = sent.parts().get("photo");
		assertTrue(photo.filename.endsWith(".jpg"));
		assertTrue(photo.bytes.length > 0);
	}

	@Test
	public void photoTakenWhileTheScreenWasRecreatedIsKept() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Built with no intent, the photo screen starts the camera as soon as it is set up.
		ActivityController<UploadPhotoView> controller = Robolectric.buildActivity(UploadPhotoView.class).setup();
		IntentForResult camera = shadowOf(controller.get()).getNextStartedActivityForResult();
		File shot = new File(((Uri) camera.intent.getParcelableExtra("output")).getPath());
		ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "png", shot);

		// After recreation, no second camera request is recorded, so the pending shot is not asked
		// for again.
		UploadPhotoView photos = controller.recreate().get();
		assertNull(shadowOf(photos).getNextStartedActivityForResult());
		// The camera's answer is delivered directly with request code 200. The result then carries
		// the absolute path of the file written before recreation.
		shadowOf(photos).callOnActivityResult(200, Activity.RESULT_OK, null);
		photos.findViewById(R.id.upload_photo_button).performClick();
		assertEquals(shot.getAbsolutePath(), shadowOf(photos).getResultIntent().getStringExtra("PHOTO"));
	}

	@Test
	public void uploadWithoutPhotoIsRefusedWithItsMessage() {
		TrendUploadView upload = uploadFromStart();
		// Submitting with no photo shows error_no_photo and sends no member/album/image/add
		// request.
		upload.findViewById(R.id.trend_upload_dialog_submit_button).performClick();

		assertEquals(upload.getString(R.string.error_no_photo), ShadowToast.getTextOfLatestToast());
		assertTrue(server.requests("member/album/image/add").isEmpty());
	}
}
