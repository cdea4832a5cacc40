/*
 * Plain holder for one feed entry: an id, a headline, a title, an image URL, an integer type and a
 * flagged flag. Each field is read and written through its own getter and setter with no checks,
 * so any value, null strings included, is stored exactly as given.
 */
package com.sellalin.trendtracker.model;

public class FeedItem
  {
  private long    id;
  private String  headline;
  private String  title;
  private String  imageUrl;
  /**
   * Integer code whose meanings are not defined in this class; setType stores any value unchanged.
   */
  private int     type;
  private boolean flagged;



  public long getId()
    {
    return id;
    }



  public String getHeadline()
    {
    return headline;
    }



  public void setTitle(String title)
    {
    this.title = title;
    }



  public String getImageUrl()
    {
    return imageUrl;
    }



  public String getTitle()
    {
    return title;
    }



  public boolean isFlagged()
    {
    return flagged;
    }



  public void setId(long id)
    {
    this.id = id;
    }



  public void setImageUrl(String imageUrl)
    {
    this.imageUrl = imageUrl;
    }



  public int getType()
    {
    return type;
    }



  public void setHeadline(String headline)
    {
    this.headline = headline;
    }



  public void setType(int type)
    {
    this.type = type;
    }



  public void setFlagged(boolean flagged)
    {
    this.flagged = flagged;
    }
  }
