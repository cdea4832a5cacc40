/*
 * Holds up to three image references for one thumbnail: a path plus small and medium variants,
 * each a string that may be null. The has methods treat null and empty text alike as absent.
 * VideoModel relies on the path check when it decides whether a video has a thumbnail.
 */
package com.sellalin.trendtracker.model;

import com.sellalin.common.dom.DocumentObject;

public class ThumbnailModel extends DocumentObject
{
	private static final long serialVersionUID = 536619515079649557L;
	String path  = null;
	String small = null;
	String medium  = null;
	
	
	public ThumbnailModel()
	{
		super("ThumbnailModel");
	}
	
	public String getPath()
	{
		return(path);
	}
	
	public String getSmall()
	{
		return(small);
	}
	
	public String getMedium()
	{
		return(medium);
	}
	
	public boolean hasPath()
	{
		return(	(path != null) && (path.length() > 0));
	}
	
	public boolean hasSmall()
	{
		return( (small != null) && (small.length() > 0) );
	}
	
	public boolean hasMedium()
	{
		return( (medium != null) &&  (medium.length()>0));
	}
	
	public void setPath(final String path)
	{
		this.path = path;
	}
	
	public void setSmall(final String small)
	{
		this.small = small;
	}
	
	public void setMedium(final String medium)
	{
		this.medium = medium;
	}

}
