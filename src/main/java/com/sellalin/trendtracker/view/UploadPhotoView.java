/*
 * Gets one photo from the camera or the gallery, shows a scaled preview and returns the photo's
 * path to the caller. onCreate chooses the source from the PHOTO_MEDIA_REQUEST extra. capturePhoto
 * sets photoPath before starting the camera, and onActivityResult loads the preview from that path
 * for request 200 or resolves the gallery URI for request 100. The upload button returns photoPath
 * as PHOTO and finishes, and onSaveInstanceState keeps photoPath across recreation.
 */
package com.sellalin.trendtracker.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;

public class UploadPhotoView extends BasePhotoView
{
	private ImageView previewView;
	private String photoPath;
	private Bitmap	previewBitmap;
	
	/**
	 * The preview is fitted to the screen less 60 px wide and 100 px high, so 720x1280 gives
	 * 660x1180. Any failure clears photoPath and returns false so the caller can pick another
	 * route.
	 */
	private boolean setPreviewImage(String path)
	{
		try
		{
			photoPath=path;
		    DisplayMetrics displaymetrics=new DisplayMetrics();
		    getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		    int width=displaymetrics.widthPixels-60;
		    int height=displaymetrics.heightPixels-100;
			previewBitmap=loadSampledBitmap(photoPath,width,height,true);
			if (previewBitmap==null)
			{
				throw (new Exception("Invalid bitmap (null)"));
			}
			previewView.setImageBitmap(previewBitmap);
			return true;
		}
		catch (Exception ex)
		{
			photoPath=null;
		}
		return false;
    }

    /**
     * If no activity can be started, the exception is swallowed and the screen stays without a
     * photo.
     */
    public void pickFromGallery()
    {
		try
		{
	        Intent intent = new Intent(Intent.ACTION_GET_CONTENT); 
	        intent.setType("image/*");  //set the MIME type
			startActivityForResult(intent,100);
		}
		catch (Exception ex)
		{
		}
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
	    switch (requestCode)
	    {
			// If the captured file cannot be previewed, the gallery is offered instead; a
			// cancelled camera closes the screen.
			case 200:
				if (resultCode==RESULT_OK)
				{
					if (!setPreviewImage(photoPath))
					{
						pickFromGallery();
					}
				}
				else
				{
					finish();
				}
			    break;
			// A URI that gives no path shows a toast and keeps the screen open; a path that will
			// not preview shows a toast and finishes.
			case 100:
			    if (resultCode == RESULT_OK)
			    {
			        String selectedImagePath = getPathFromUri(data.getData());
					if (selectedImagePath==null)
					{
						Toast.makeText(this, getResources().getText(R.string.corrupt_image), Toast.LENGTH_SHORT).show();
						return;
					}
					if (!setPreviewImage(selectedImagePath))
					{
						Toast.makeText(this, getResources().getString(R.string.error_loading_photo), Toast.LENGTH_SHORT).show();
						finish();
					}
			    }
			    else
			    {
			    	finish();
			    }
				break;
	    }
	}
		
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		hideTitle();
		setContentView(R.layout.upload_photo);

		previewView=(ImageView)findViewById(R.id.photo_preview);
		// Defaults to the camera request when the caller gives no PHOTO_MEDIA_REQUEST. A screen
		// recreated while the camera or gallery is open keeps its photo path and waits for the
		// result instead of asking again.
		int request=getIntent().getIntExtra("PHOTO_MEDIA_REQUEST", 200);
		if (savedInstanceState!=null)
			photoPath=savedInstanceState.getString("PHOTO");
		else if (request==100)
			pickFromGallery();
		else
			capturePhoto();

		Button uploadButton=(Button)findViewById(R.id.upload_photo_button);
		uploadButton.setOnClickListener(new Button.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent=new Intent();
				if (photoPath!=null)
					intent.putExtra("PHOTO", photoPath);
				// Taken off the preview and recycled before finishing; onDestroy then sees null and
				// does not recycle twice.
				previewView.setImageBitmap(null);
				if (previewBitmap!=null)
					previewBitmap.recycle();
				previewBitmap=null;
				setResult(RESULT_OK,intent);
				finish();
			}
		});
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putString("PHOTO", photoPath);
	}

	/**
	 * recycle Bitmap used in preview
	 */
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if (previewBitmap!=null)
		{
			previewBitmap.recycle();
			previewBitmap=null;
		}
	}
	
	/**
	 * The file name is the current time in milliseconds plus "_original.jpg". Without storage the
	 * camera starts with no "output" extra and photoPath is left as it was; an exception returns
	 * without starting the camera.
	 */
	private void capturePhoto()
	{
		String imgFileName="";
	    Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
	    try
	    {
	    	if (FileStorage.isAvailable())
	    	{
	    		imgFileName=System.currentTimeMillis()+"_original.jpg";
	    		File folder=FileStorage.getDirectory("TrendTracker/camera_shots/");
				File imageFile=new File(folder,imgFileName);
			    Uri pictureUri=Uri.fromFile(imageFile); //convert path to Uri
				intent.putExtra("output",pictureUri );
	    		photoPath=FileStorage.getFile("TrendTracker/camera_shots/"+imgFileName).getAbsolutePath();
	    	}
	    }
	    catch (Exception ex)
	    {
	    	return;
	    }
	    this.startActivityForResult(intent, 200);
	}
}
