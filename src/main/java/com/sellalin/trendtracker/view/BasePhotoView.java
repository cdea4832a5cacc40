/*
 * Photo helpers for views: loadSampledBitmap reads an image file's bounds, decodes it subsampled
 * by the factor computeSampleSize picks and, unless only scaling is asked for, centre-crops and
 * scales it through resizeBitmap. saveResizedImage runs that pipeline and writes the result as a
 * JPEG to a new time-stamped path from createCameraShotPath, returning that path. getPathFromUri
 * turns a media content Uri into the file path these methods take.
 */
package com.sellalin.trendtracker.view;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class BasePhotoView extends BaseView
{
	//
	// Camera Snapshot
	
	private String createCameraShotPath()
	{
		String path = "";
		
		// Uses external storage when it is mounted and falls back to the app's private files
		// directory otherwise.
		if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) 
			path = Environment.getExternalStorageDirectory().getAbsolutePath();
		else 
			path = getFilesDir().getAbsolutePath();
		
		path += "/";
		
		// Make sure the camera shots directory exists.
		path += "TrendTracker/camera_shots/";
		
	    File directory = new File(path);
		directory.mkdirs();
		
		// The file name is the current time in milliseconds, so each call gives a new path under
		// TrendTracker/camera_shots.
		return path + System.currentTimeMillis() + ".jpg";
	}
	
	//
	// Bitmap support
	
	protected Bitmap resizeBitmap(Bitmap originalImage, int targetWidth, int targetHeight)
	{
		String msg = "resizeBitmap() " + targetWidth + " " + targetHeight;
		
	    if (originalImage == null)
	        return null;

	    // Calculate destination rectangle.
	    int originalWidth = originalImage.getWidth(); 
	    int originalHeight = originalImage.getHeight();
	    
	    msg = "resizeBitmap() original " + originalWidth + " x " + originalHeight;
	    
	    int x = 0, y = 0;
	    
	    // Crop the image
	    if (originalWidth > originalHeight)
	    {
	    	x = (originalWidth - originalHeight) >> 1;
	    	originalWidth = originalHeight;
	    }
	    else
	    {
	    	y = (originalHeight - originalWidth) >> 1;
	    	originalHeight = originalWidth;
	    }
	    
	    // Calculate scales to desired size
	    float scaleX = (float) targetWidth / (float) originalWidth;
	    float scaleY = (float) targetHeight / (float) originalWidth;
	    
	    Matrix matrix = new Matrix();
        matrix.postScale(scaleX, scaleY);
	    
	    return Bitmap.createBitmap(originalImage, x, y, originalWidth, originalHeight, matrix, true);
	}
	
	protected Bitmap loadSampledBitmap(String path, int targetWidth, int targetHeight, boolean scaleOnly)
	{
		String msg = "loadBitmapSized(): " + path;
		
		/*
		 * First determine image size.
		 */
		BitmapFactory.Options options = new BitmapFactory.Options();
        // With bounds-only decoding, decodeFile fills outWidth and outHeight without allocating
        // the pixels.
        options.inJustDecodeBounds = true;
        
        Bitmap originalImage = BitmapFactory.decodeFile(path, options);
        if (originalImage != null)
        	originalImage.recycle();
        
        int originalWidth = options.outWidth;
        int originalHeight = options.outHeight;
        
        // Zero width or height means the file could not be read as an image, so the method returns
        // null.
        if (originalWidth == 0 || originalHeight == 0)
        	return null;
        
        msg = "loadBitmapSized() original: " + originalWidth + " x " + originalHeight;

        int scaleFactor = computeSampleSize(originalWidth, originalHeight, targetWidth, targetHeight, true);
        // A factor of 0 comes from a target larger than the source after integer division, and the
        // file is then decoded at full size.
        if (scaleFactor > 0)
        {
        	options.inJustDecodeBounds = false;
        	options.inSampleSize = scaleFactor;
        	originalImage = BitmapFactory.decodeFile(path, options);
        }
        else
        	originalImage = BitmapFactory.decodeFile(path);
        
        /*
         * Don't resize if the caller only requires a scaled image.
         */
        if (scaleOnly)
        {
        	msg = "new size " + targetWidth + " x " + targetHeight;
        	
        	return originalImage;
        }        	
        else
        	return resizeBitmap(originalImage, targetWidth, targetHeight);
	}	
	
	/**
	 * Picks the subsample factor from the axis that limits the fit. Example with fitWidth: 4000 x
	 * 3000 to 400 x 400 has source ratio 1.33 above target ratio 1, so it returns 4000 / 400 = 10.
	 */
	private int computeSampleSize(int sourceWidth, int sourceHeight, int targetWidth, int targetHeight, boolean fitWidth)
	{
		if (fitWidth)
		{
			float ratioSource = (float) sourceWidth / (float) sourceHeight;
			float ratioTarget = (float) targetWidth / (float) targetHeight;
			
			return (ratioSource > ratioTarget) ? sourceWidth / targetWidth : sourceHeight / targetHeight;
		}
		else
		{
			float ratioSource = (float) sourceWidth / (float) sourceHeight;
			float ratioTarget = (float) targetWidth / (float) targetHeight;
			
			return (ratioSource > ratioTarget) ? sourceHeight / targetHeight : sourceWidth / targetWidth;			
		}
	}	
	
	/**
	 * Loads and scales down the image from file.
	 * 
	 * @param filename path
	 * @param targetWidth
	 * @param targetHeight
	 * @return Saved filename, null on an error
	 */	
	protected String saveResizedImage(String filename, int targetWidth, int targetHeight)
	{
		Bitmap originalImage = null;
		
		try
		{
			originalImage = loadSampledBitmap(filename, targetWidth, targetHeight, false);
			if (originalImage == null)
				return null;
		}
		catch (Exception ex) { return null; }
		
		// Save to file
		String path = createCameraShotPath();
		File photoFile = new File(path);
		
		OutputStream outputStream = null;
		try
		{
			outputStream = new FileOutputStream(photoFile);
			// Quality 100 keeps the most detail in the saved JPEG.
			originalImage.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
			
			/* Clean up */
			outputStream.flush();
		}
		catch (IOException ex)
		{
			// A write failure returns null instead of the path.
			path = null;
		}
		finally
		{
			if (outputStream != null)
			{
				try
				{
					outputStream.close();
				}
				catch (IOException ex) { }
			}
		}
		
		// Frees the bitmap's pixels once written; the caller gets only the path.
		originalImage.recycle();	
		
		return path;		
	}	
	
	//
	//Photo Support
	
	public String getPathFromUri(Uri uri)
	{
	    String[] projection = { MediaStore.Images.Media.DATA };

	    /*
	     * Get the path
	     */
	    Cursor cursor = managedQuery(uri, projection, null, null, null);
	    if (cursor != null)
	    {
	        int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
	        if (cursor.moveToFirst())
	            return cursor.getString(columnIndex);
	    }
	    
	    return null;
	}
}
