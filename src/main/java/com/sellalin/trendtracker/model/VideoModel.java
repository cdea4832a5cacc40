/*
 * One video entry keyed as "video": a path, a caption, upload and display dates kept as text, and
 * an optional ThumbnailModel. Call hasThumbnail() before using the thumbnail, since it is true
 * only when the thumbnail object exists and has a non-empty path.
 */
package com.sellalin.trendtracker.model;

import com.sellalin.common.dom.DocumentObject;

public class VideoModel extends DocumentObject
  {
  private static final long serialVersionUID = -5213014921156513862L;

  private String        mVideoPath = null;
  
  private ThumbnailModel thumbnailModel;
  
  
  private String mCaption  = null;
  
  /**
   * Upload and display dates are separate strings; neither setter parses one or derives one from
   * the other.
   */
  private String mUploadDate = null;
  
  private String mDisplayDate = null;
  


  public VideoModel()
    {
    super("video");
    }



  public String getCaption()
    {
    return mCaption;
    }
  

  public ThumbnailModel getThumbnailModel()
  {
	  return(thumbnailModel);
  }
  
  public String getUploadDate()
  {
	  return(mUploadDate);
  }


  public String getVideoPath()
    {
    return mVideoPath;
    }
  
  
  public String getDisplayDate()
  {
	  return(mDisplayDate);
  }


  
  /**
   * Small and medium variants are ignored, so a thumbnail that has only those set still gives
   * false.
   */
  public boolean hasThumbnail()
  {
	  return(thumbnailModel != null && thumbnailModel.hasPath() );
  }

  
  public void setCaption(String caption)
    {
    mCaption = caption;
    }
  
  
  
  
  public void setDisplayDate(String displayDate)
  {
	  mDisplayDate = displayDate;
  }



  public void setThumbnailModel(ThumbnailModel thumbnailModel)
  {
	  this.thumbnailModel = thumbnailModel;
  }
  
  
  public void setUploadDate(String date)
  {
	  mUploadDate = date;
  }



  public void setVideoPath(String path)
    {
    mVideoPath = path;
    }
  }
