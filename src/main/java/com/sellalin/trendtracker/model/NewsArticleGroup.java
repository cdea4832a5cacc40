/*
 * Holds up to three NewsArticleModel entries in the fixed slots first, second and third, and any
 * slot may be null. Each has method reports a slot as filled only when it holds a non-null
 * reference, so callers can test a slot before reading it.
 */
package com.sellalin.trendtracker.model;

public class NewsArticleGroup
  {
  private NewsArticleModel first;
  private NewsArticleModel second;
  private NewsArticleModel third;
  private boolean complete;



  public NewsArticleModel getFirst()
    {
    return first;
    }



  public NewsArticleModel getSecond()
    {
    return second;
    }



  public NewsArticleModel getThird()
    {
    return third;
    }



  public boolean hasFirst()
    {
    return(first != null);
    }



  public boolean hasSecond()
    {
    return(second != null);
    }



  public boolean hasThird()
    {
    return(third != null);
    }



  public boolean isComplete()
    {
    return complete;
    }



  public void setFirst(NewsArticleModel first)
    {
    this.first = first;
    }



  public void setSecond(NewsArticleModel second)
    {
    this.second = second;
    }



  public void setThird(NewsArticleModel third)
    {
    this.third = third;
    }
  }
