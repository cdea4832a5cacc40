package com.sellalin.trendtracker.model;

public class ProductDetail
  {
  private String  label;
  private String  code;
  private int     count;
  private int     total;
  private boolean enabled;
  private boolean visible;



  public ProductDetail()
    {
    }



  public int getTotal()
    {
    return total;
    }



  public String getLabel()
    {
    return label;
    }



  public int getCount()
    {
    return count;
    }



  public String getCode()
    {
    return code;
    }



  /**
   * Treats null, empty and "0" all as having no code.
   */
  public boolean hasCode()
    {
    return(code != null && code.length() > 0 && !code.equals("0"));
    }



  public boolean isEnabled()
    {
    return enabled;
    }



  public boolean isVisible()
    {
    return visible;
    }



  /**
   * The local argument is accepted but not stored.
   */
  public ProductDetail(String label,String code,int count,int total,boolean enabled,boolean visible,boolean local)
    {
    this.label   = label;
    this.code    = code;
    this.count   = count;
    this.total   = total;
    this.enabled = enabled;
    this.visible = visible;
    }
  }
