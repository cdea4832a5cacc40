/*
 * Container for store search results. The constructor attaches two child lists, one for StoreModel
 * entries and one for BubbleModel entries, and each add or get method finds its list by key on
 * every call. Beside the lists it keeps paging counters and a dirty flag that callers set and
 * read. reset() resets both lists and clears the counters and the flag, so the same instance can
 * be filled again.
 */
package com.sellalin.trendtracker.model;

import com.sellalin.common.dom.DocumentObject;

import java.util.ArrayList;
import java.util.List;

public class StoresModel extends DocumentObject
  {
  private static final long serialVersionUID = 6330393674595263388L;



  private Integer mAllStores            = null;
  private Integer mReturnedStores       = null;
  private Integer mCurrentPage          = null;

  /**
   * Changed only through setListDirty and reset; this class never reads it itself.
   */
  private boolean mListDirty            = false;



  public StoresModel()
    {
    super(TrendTrackerModel.STORES_MODEL);

    // Both lists must exist before any add or get call, because those methods fetch them with
    // findDocumentObject and use the result directly.
    addChild(new DocumentObject(TrendTrackerModel.STORE_LIST));
    addChild(new DocumentObject(TrendTrackerModel.BUBBLE_LIST));
    }



  public void addBubble(BubbleModel bubble)
    {
    final DocumentObject bubbles;

    bubbles = findDocumentObject(TrendTrackerModel.BUBBLE_LIST);

    bubbles.addChild(bubble);
    }



  public void addStore(StoreModel store)
    {
    final DocumentObject stores;

    stores = findDocumentObject(TrendTrackerModel.STORE_LIST);

    stores.addChild(store);
    }



  public Integer getAllStores()
    {
    return mAllStores;
    }



  /**
   * The returned ArrayList is new, so adding to it or removing from it leaves the model's children
   * unchanged.
   */
  public List<BubbleModel> getBubbles()
    {
    final List<BubbleModel> bubblesList;
    final List<DocumentObject> modelList;
    final DocumentObject bubbleList;

    bubbleList = findDocumentObject(TrendTrackerModel.BUBBLE_LIST);

    modelList = bubbleList.getChildren();

    bubblesList = new ArrayList<BubbleModel>();

    // Casts every child to BubbleModel, so only BubbleModel objects may be added to the bubble
    // list.
    for(final DocumentObject model : modelList)
      bubblesList.add((BubbleModel)model);

    return bubblesList;
    }



  public Integer getCurrentPage()
    {
    return mCurrentPage;
    }



  public Integer getReturnedStores()
    {
    return mReturnedStores;
    }



  /**
   * Searches only the store list for a STORE_MODEL child with the given id. A null id throws
   * NullPointerException when it is unboxed.
   */
  public StoreModel getStore(Long id)
    {
    final StoreModel store;
    final DocumentObject stores;

    stores = findDocumentObject(TrendTrackerModel.STORE_LIST);

    store = (StoreModel)stores.findDocumentObject(TrendTrackerModel.STORE_MODEL,id.longValue());

    return store;
    }



  public List<StoreModel> getStores()
    {
    final List<StoreModel> storeList;
    final List<DocumentObject> modelList;
    final DocumentObject storeModelList;

    storeModelList = findDocumentObject(TrendTrackerModel.STORE_LIST);

    modelList = storeModelList.getChildren();

    storeList = new ArrayList<StoreModel>(getChildren().size());

    // Every child is cast to StoreModel, so addStore must be the only way entries reach this list.
    for(final DocumentObject model : modelList)
      storeList.add((StoreModel)model);

    return storeList;
    }



  public boolean isListDirty()
    {
    return mListDirty;
    }



  /**
   * Resets the two child lists in place rather than calling the superclass reset. The containers
   * created in the constructor therefore stay attached, and later lookups by STORE_LIST and
   * BUBBLE_LIST still find them. The method is synchronized on this instance.
   */
  @Override
  public synchronized void reset()
    {
    final DocumentObject stores;
    final DocumentObject bubbles;

    stores = findDocumentObject(TrendTrackerModel.STORE_LIST);

    stores.reset();

    bubbles = findDocumentObject(TrendTrackerModel.BUBBLE_LIST);

    bubbles.reset();

    mAllStores      = null;
    mReturnedStores = null;
    mCurrentPage    = null;

    mListDirty = false;
    }



  public void setAllStores(Integer allStores)
    {
    mAllStores = allStores;
    }



  public void setCurrentPage(Integer page)
    {
    mCurrentPage = page;
    }



  public void setListDirty(boolean value)
    {
    mListDirty = value;
    }



  public void setReturnedStores(Integer returnedStores)
    {
    mReturnedStores = returnedStores;
    }
  }
