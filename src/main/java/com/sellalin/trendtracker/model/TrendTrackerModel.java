/*
 * Root of the app's in-memory document tree, reached through a singleton that getModel() creates
 * on first use. Construction and reset() attach one child each for the feeds, favourites, city and
 * designer schedules, stores, geolocation, countries, categories, initialise, packages,
 * transactions, purchases, login, seasons and landing page. Each typed getter finds its child by
 * key and casts it. Device and map coordinates are kept as string fields outside the tree, so
 * reset() leaves them as they are. It also hands out feed parsers that fill a given node.
 */
package com.sellalin.trendtracker.model;

import app.feed.FeedElementBuilder;
import app.xml.XmlElementParser;

import com.sellalin.common.dom.DocumentObject;

public class TrendTrackerModel extends DocumentObject
  {
  private static final long serialVersionUID = -3508429295487245090L;

  /**
   * Private, so getModel() is the only way to get an instance; the root is keyed "trendtracker".
   */
  private TrendTrackerModel()
    {
    super("trendtracker");

    initChildren();
    }

  private static TrendTrackerModel instance;
  
  /**
   * Creates the instance on the first call and returns that same object on every later call.
   */
  public static TrendTrackerModel getModel()
    {
    if(instance == null)
    	instance = new TrendTrackerModel();

    return instance;
    }
  
  /**
   * Device position, written through setLatitude and setLongitude; the map coordinates below are
   * held separately.
   */
  private String mLongitude     = null;

  private String mLatitude      = null;

  private String mMapLongitude  = null;

  private String mMapLatitude   = null;

  /**
   * Each child must carry the key its getter later passes to findDocumentObject, and a getter's
   * cast throws ClassCastException if its key maps to another class. Models built without an
   * argument set their own key in their constructor; StoresModel, for one, uses STORES_MODEL.
   */
  private void initChildren()
    {
    addChild(new NewsModel(NEWS));
    addChild(new NewsModel(TRENDS));     
    addChild(new NewsModel(VIDEOS));
    addChild(new NewsModel(FAV_NEWS));
    addChild(new NewsModel(FAV_TRENDS));
    addChild(new NewsModel(FAV_VIDEOS));
    // FAV_DESIGNERS is held by an EventModel rather than a NewsModel or ScheduleModel, and this
    // class has no typed getter for it.
    addChild(new EventModel(FAV_DESIGNERS));
    addChild(new ScheduleModel(PARIS));
    addChild(new ScheduleModel(MILAN));
    addChild(new ScheduleModel(LONDON));
    addChild(new ScheduleModel(NEWYORK));
    addChild(new ScheduleModel(DESIGNERS));
    addChild(new StoresModel());
    addChild(new GeolocateModel());
    addChild(new CountriesListModel());
    addChild(new CategoriesModel());
    addChild(new InitialiseModel());
    addChild(new PackagesModel());
    addChild(new IAPTransactionsModel());
    addChild(new PurchasesModel());
    addChild(new LoginModel());
    addChild(new SeasonsModel());
    addChild(new LandingPageModel());
    }



  /**
   * StoreModel.getStoreCategoryName also uses this getter to turn category ids into names.
   */
  public CategoriesModel getCategoriesModel()
    {
    return (CategoriesModel)findDocumentObject(CATEGORIES_MODEL);
    }

  
  public CountriesListModel getCountriesModel()
  {
  	return (CountriesListModel)findDocumentObject(COUNTRIES_LIST_MODEL);
  }


  public ScheduleModel getDesigners()
    {
    return (ScheduleModel)findDocumentObject(DESIGNERS);
    }



  public NewsModel getFavNews()
    {
    return (NewsModel)findDocumentObject(FAV_NEWS);
    }

  public NewsModel getFavTrends()
    {
    return (NewsModel)findDocumentObject(FAV_TRENDS);
    }
 
  

  public GeolocateModel getGeolocateModel()
    {
    return (GeolocateModel)findDocumentObject(GEOLOCATE_MODEL);
    }
  
  
  public IAPTransactionsModel getIAPTransactionsModel()
    {
    return (IAPTransactionsModel)findDocumentObject(TRANSACTIONS_MODEL);
    }
  

  public InitialiseModel getInitialiseModel()
    {
    return (InitialiseModel)findDocumentObject(INITIALISE_MODEL);
    }
  
  
  public LandingPageModel getLandingPageModel()
    {
    // Looks up the literal key "LandingPageModel" rather than a constant from this class, so it
    // finds a child only if LandingPageModel registers under that exact name.
    return (LandingPageModel)findDocumentObject("LandingPageModel");
    }


  public String getLatitude()
    {
    return(mLatitude);
    }



  public LoginModel getLoginModel()
    {
    return (LoginModel)findDocumentObject(LOGIN_MODEL);
    }



  public ScheduleModel getLondon()
    {
    return (ScheduleModel)findDocumentObject(LONDON);
    }



  public String getLongitude()
    {
    return(mLongitude);
    }



  public String getMapLatitude()
    {
    return(mMapLatitude);
    }



  public String getMapLongitude()
    {
    return(mMapLongitude);
    }



  public ScheduleModel getMilan()
    {
    return (ScheduleModel)findDocumentObject(MILAN);
    }



  public ScheduleModel getNewYork()
    {
    return (ScheduleModel)findDocumentObject(NEWYORK);
    }



  public NewsModel getNews()
    {
    return (NewsModel)findDocumentObject(NEWS);
    }



  public PackagesModel getPackagesModel()
    {
    return (PackagesModel)findDocumentObject(PACKAGES_MODEL);
    }



  public ScheduleModel getParis()
    {
    return (ScheduleModel)findDocumentObject(PARIS);
    }



  /**
   * Each call builds a new parser bound to the given parent and feed type.
   */
  public XmlElementParser getParser(DocumentObject parent,int type)
    {
    return new FeedElementBuilder(parent,type);
    }



  public PurchasesModel getPurchasesModel()
    {
    return (PurchasesModel)findDocumentObject(PURCHASES_MODEL);
    }



  
  public SeasonsModel getSeasonsModel()
    {
    return (SeasonsModel)findDocumentObject(SEASONS_MODEL);
    }


  public StoresModel getStoresModel()
    {
    return (StoresModel)findDocumentObject(STORES_MODEL);
    }
 


  public NewsModel getTrends()
    {
    return (NewsModel)findDocumentObject(TRENDS);
    }



  public NewsModel getVideos()
    {
    return (NewsModel)findDocumentObject(VIDEOS);
    }



  /**
   * True only when both device coordinates are set; the separate map coordinates play no part.
   */
  public boolean isLocationKnown()
    {
    return(getLatitude() != null && getLongitude() != null);
    }



  @Override
  public void reset()
    {
    // Runs the superclass reset first, then initChildren() adds freshly built child models. The
    // coordinate fields are not part of the tree and keep their values.
    super.reset();

    initChildren();
    }



  /**
   * Clears only the device position and leaves the map coordinates, after which isLocationKnown()
   * returns false until both are set again.
   */
  public void resetLocation()
    {
    mLatitude  = null;
    mLongitude = null;
    }



  public void setLatitude(String latitude)
    {
    mLatitude = latitude;
    }



  public void setLongitude(String longitude)
    {
    mLongitude = longitude;
    }



  public void setMapLatitude(String latitude)
    {
    mMapLatitude = latitude;
    }



  public void setMapLongitude(String longitude)
    {
    mMapLongitude = longitude;
    }



  /**
   * Keys used to name and find nodes in the document tree. Some serve the child models rather than
   * this class, such as STORE_LIST and BUBBLE_LIST inside StoresModel and STORE_MODEL for each
   * store.
   */
  public static final String CATEGORIES_LIST    = "categories_list";
  public static final String CATEGORIES_MODEL   = "categories_model";
  public static final String CATEGORY_MODEL     = "category_model";
  public static final String COUNTRIES_LIST     = "countries_list";
  public static final String COUNTRIES_LIST_MODEL  = "countries_list_model";
  public static final String COUNTRY_MODEL      = "country_model";
  public static final String DESIGNERS          = "designers";
  public static final String FAV_DESIGNERS      = "fav_designers";
  public static final String FAV_TRENDS         = "fav_trends";
  public static final String FAV_NEWS           = "fav_news";
  public static final String FAV_VIDEOS         = "fav_videos";
  public static final String GEOLOCATE_MODEL    = "geolocate_model";
  public static final String INITIALISE_MODEL   = "initialise_model";
  public static final String LINK_MODEL         = "link_model";
  public static final String LOCATION_MODEL     = "location_model";
  public static final String LOGIN_MODEL        = "login_model";
  public static final String LONDON             = "london";
  public static final String MILAN              = "milan";
  public static final String NEWS               = "news";
  public static final String NEWYORK            = "newyork";
  public static final String PACKAGES_MODEL     = "packages_model";
  public static final String PACKAGE_MODEL      = "package_model";
  public static final String PACKAGE_TYPE       = "package_type";
  public static final String PARIS              = "paris";
  public static final String PRICE_MODEL        = "price_model";
  public static final String PURCHASES_MODEL    = "purchases_model";
  public static final String PURCHASE_MODEL     = "purchase_model";
  public static final String SEASONS_MODEL      = "seasons_model";
  public static final String SEASON_MODEL       = "season_model";
  public static final String STORES_MODEL       = "stores_model";
  public static final String STORE_LIST         = "store_list";
  public static final String STORE_MODEL        = "store_model";
  public static final String TRANSACTIONS_MODEL = "transactions_model";
  public static final String TRENDS             = "trends";
  public static final String USER_MODEL         = "user_model";
  public static final String VIDEOS             = "videos";

  public static final String BUBBLE_MODEL       = "bubble_model";
  public static final String BUBBLE_LIST        = "bubble_list";
  public static final String BANNER_MODEL       = "banner_model";
}
