package com.sellalin.trendtracker.model;

/**
 * Plain holder for one feed entry; numeric fields default to 0 and the flag to false.
 */
public class FeedItem
  {
  private long    id;
  private String  url;
  private String  title;
  private String  date;
  private int     rank;
  private boolean flagged;



  public long getId()
    {
    return id;
    }



  public String getUrl()
    {
    return url;
    }



  public void setTitle(String headline)
    {
    this.title = headline;
    }



  public String getDate()
    {
    return date;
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



  public void setDate(String date)
    {
    this.date = date;
    }



  public int getRank()
    {
    return rank;
    }



  /**
   * The value is stored as the url, whatever the parameter is called.
   */
  public void setUrl(String summary)
    {
    this.url = summary;
    }



  public void setRank(int rank)
    {
    this.rank = rank;
    }



  public void setFlagged(boolean flagged)
    {
    this.flagged = flagged;
    }
  }
