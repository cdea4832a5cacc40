/*
 * Data for one store: its name, address parts, coordinates kept as text, phone, photo, trading
 * hours, member count, a category id and a check-in value for the logged-in user. Every field
 * starts null and each setter stores its value unchanged. The category id becomes display data in
 * two ways. The icon resource is chosen locally. The name is looked up in the categories model
 * held by the TrendTrackerModel singleton, so the result depends on what that model holds at call
 * time.
 */
package com.sellalin.trendtracker.model;

import com.sellalin.common.dom.DocumentObject;
import com.sellalin.trendtracker.view.R;

import java.util.List;

public class StoreModel extends DocumentObject
  {

  private static final long serialVersionUID = -6995635849866095684L;



  /**
   * Boxed Integer fields let null stand for a value that was never set.
   */
  private Integer mMembersNumber = null;
  private String  mLatitude = null;
  private String  mLongitude = null;
  private String  mStoreName = null;
  private Integer mStoreCategory = null;
  private String  mAddress1 = null;
  private String  mAddress2 = null;
  private String  mRegion = null;
  private String  mTown = null;
  private String  mPostcode = null;
  private String  mPhoneNumber = null;
  private String  mPhotoUrl = null;
  private String  mTradeHours = null;
  /**
   * Kept as a boxed Integer rather than a boolean; null means no value was set.
   */
  private Integer mLoggedInUserCheckedIn = null;



  public StoreModel()
    {
    // Registers under the STORE_MODEL key, which StoresModel.getStore passes when it looks up a
    // store by id.
    super(TrendTrackerModel.STORE_MODEL);
    }



  public String getAddress1()
    {
    return mAddress1;
    }



  public String getAddress2()
    {
    return mAddress2;
    }



  public String getLatitude()
    {
    return mLatitude;
    }



  public Integer getLoggedInUserCheckedIn()
    {
    return(mLoggedInUserCheckedIn);
    }



  public String getLongitude()
    {
    return mLongitude;
    }



  public Integer getMembersNumber()
    {
    return mMembersNumber;
    }



  public String getPhoneNumber()
    {
    return mPhoneNumber;
    }



  public String getPhotoUrl()
    {
    return mPhotoUrl;
    }



  public String getPostcode()
    {
    return mPostcode;
    }



  public String getRegion()
    {
    return mRegion;
    }



  /**
   * Returns the empty drawable when no category is set. Any non-null category gets the default
   * venue icon, because the switch has only a default branch; for example, category 7 yields
   * venue_icon_default.
   */
  public int getStoreCategoryIconResource()
    {
    if( mStoreCategory != null )
      {
      int resource;

      if( mStoreCategory != null )
        switch( mStoreCategory.intValue() )
          {
          default:
            resource = R.drawable.venue_icon_default;
            break;
          }
      else
        {
        String error;

        error = "getStoreCategoryIconResource() unknown store type! " + mStoreCategory;

        resource = R.drawable.empty;
        }

      return(resource);
      }
    else
      return(R.drawable.empty);
    }

  
  
  /**
   * Delegates to the static lookup with this store's category id, so a null category yields empty
   * text.
   */
  public String getStoreCategoryName()
  { 
   return ( getStoreCategoryName(mStoreCategory) );   
  }



  public Integer getStoreCategory()
    {
    return mStoreCategory;
    }



  public String getStoreName()
    {
    return mStoreName;
    }



  public String getTown()
    {
    return mTown;
    }



  public String getTradeHours()
    {
    return mTradeHours;
    }



  public void setAddress1(String address1)
    {
    mAddress1 = address1;
    }



  public void setAddress2(String address2)
    {
    mAddress2 = address2;
    }



  public void setLatitude(String latitude)
    {
    mLatitude = latitude;
    }



  public void setLoggedInUserCheckedIn(Integer checked)
    {
    mLoggedInUserCheckedIn = checked;
    }



  public void setLongitude(String longitude)
    {
    mLongitude = longitude;
    }



  public void setMembersNumber(Integer membersnumber)
    {
    mMembersNumber = membersnumber;
    }



  public void setPhoneNumber(String phonenumber)
    {
    mPhoneNumber = phonenumber;
    }



  public void setPhotoUrl(String photo)
    {
    mPhotoUrl = photo;
    }



  public void setPostcode(String postcode)
    {
    mPostcode = postcode;
    }



  public void setRegion(String region)
    {
    mRegion = region;
    }



  public void setStoreCategory(Integer categoryid)
    {

    mStoreCategory = categoryid;

    }



  public void setStoreName(String name)
    {
    mStoreName = name;
    }



  public void setTown(String town)
    {
    mTown = town;
    }



  public void setTradeHours(String tradehours)
    {
    mTradeHours = tradehours;
    }
  
  /**
   * Scans the categories from the shared model in list order and returns the name of the first one
   * whose id equals storeCategory. It returns empty text when storeCategory is null or when
   * nothing matches. For example, with category ids 1, 3 and 5 and a storeCategory of 3, the loop
   * stops at index 1 and returns that entry's name.
   */
  public static String    getStoreCategoryName( Integer storeCategory )
  {
      List<CategoryModel> categoryList=null;
      String ret="";
      
      
      if(storeCategory != null)
      {
        categoryList = TrendTrackerModel.getModel().getCategoriesModel().getCategories();
        for(int i=0 ; i<categoryList.size() ; i++)
        {
          // Compares primitive int values, so equal ids held in distinct Integer objects still
          // match. A category whose id is null throws NullPointerException here when it is
          // unboxed.
          if(storeCategory.intValue() == categoryList.get(i).getCategoryId().intValue())
          {
              ret = categoryList.get(i).getCategoryName();
              // Stops at the first match, so when ids repeat, the earliest entry's name wins.
              break;
          }
        }
        
        return(ret);

      }
      return ret;
      
  }



  }
