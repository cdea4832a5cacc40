/*
 * Description of one selectable product entry: a label, a code, an icon resource id, a target
 * screen id and two flags. It has no setters, so its values come only from a constructor.
 */
package com.sellalin.trendtracker.model;

public class ProductDetail
  {
  private String  label;
  private String  code;
  private int     iconResId;
  private int     screenId;
  private boolean enabled;
  private boolean finishOnSelect;



  /**
   * Leaves every field at its default: null strings, zero ids and false flags. With a null code,
   * hasCode() returns false.
   */
  public ProductDetail()
    {
    }



  public int getScreenId()
    {
    return screenId;
    }



  public String getLabel()
    {
    return label;
    }



  public int getIconResId()
    {
    return iconResId;
    }



  public String getCode()
    {
    return code;
    }



  /**
   * A code counts as present only when it is non-null, non-empty and not exactly "0". For example,
   * "0" gives false, while "00" or "12" give true.
   */
  public boolean hasCode()
    {
    return(code != null && code.length() > 0 && !code.equals("0"));
    }



  public boolean isEnabled()
    {
    return enabled;
    }



  public boolean isFinishOnSelect()
    {
    return finishOnSelect;
    }



  public ProductDetail(String label,String code,int iconResId,int screenId,boolean enabled,boolean finishOnSelect,boolean local)
    {
    this.label   = label;
    this.code    = code;
    this.iconResId = iconResId;
    this.screenId  = screenId;
    this.enabled = enabled;
    this.finishOnSelect = finishOnSelect;
    }
  }
