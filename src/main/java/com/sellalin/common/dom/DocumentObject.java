package com.sellalin.common.dom;

import android.content.Context;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * An object model which is a DOM-like, base model object.
 * Model classes extend this class so that they can be
 * sent through streams.
 */
public class DocumentObject
  implements Serializable, Cloneable
{
  /** Serial version UID for serialization of instances of this class */
  private static final long serialVersionUID = -128339944537519458L;
  /** name */
  private String  mName = "";
  /** id **/
  private long    mId = 0;
  /** child objects */
  private List<DocumentObject> mChildren = null;
  /** cache timestamp **/
  private long mCacheTimestamp = 0;

  /**
   * Constructor
   */
  public DocumentObject(String name) {
    // The child list starts empty here; the child methods rely on it being non-null.
    mName  = name;
    mChildren = new ArrayList<DocumentObject>();
  }


  /**
   * Static read method to retrieve object from a stream
   *
   * @param inStream   InputStream
   * @return      the restored object
   */
  public static DocumentObject read(InputStream inStream)
    throws IOException, ClassNotFoundException
  {
    // Closes both streams, so the caller's stream cannot be read further. Readers need the same
    // classes and serialVersionUID as the writer.
    ObjectInputStream oStream = new ObjectInputStream(inStream);
    DocumentObject restored = (DocumentObject) oStream.readObject();
    oStream.close();
    inStream.close();
    return restored;
  }

  /**
   * Return a reference to this object's children
   *
   * @return  List of DocumentObject objects
   */
  public List<DocumentObject> getChildren() {
    // The live list, not a copy; edits change this object's children.
    return mChildren;
  }

  /**
   * Replace the first child that has the same name as the given object.
   *
   * @param object The replacement child
   * @return True if a child was replaced, otherwise false
   */
  public boolean updateChild(DocumentObject object) {
    // Matches by name only, replacing the first match in place so its position is kept.
    for (int i = 0; i < mChildren.size(); i++)  {
      if (mChildren.get(i).getName().equals(object.getName()) ) {
        mChildren.set(i, object);
        return true;
      }
    }

    // Object not found in children
    return false;
  }

  /**
   * Add a child object.
   *
   * @param child   The child object to add
   */
  public void addChild(DocumentObject child) {
    mChildren.add(child);
  }

  /**
   * Shallow copy through Object.clone; returns null if cloning is not supported.
   */
  @Override
  public Object clone() {
    try {
      // Object.clone copies fields only, so the clone shares the same child list as this object.
      return super.clone();
    }
    catch(CloneNotSupportedException e) {
      return null;
    }
  }

  /**
   * Find a child object with a given name. There may be
   * multiple objects which have the same name - the first one in sequence is returned.
   *
   * @param path The name of the child object to search for
   *
   * @return The first child object found otherwise null if no object was found
   */
  public DocumentObject findDocumentObject(String path) {
    return findDocumentObject(path, -1L);
  }

  /**
   * Find a child object with a given name and id attribute.
   *
   * @param path The name of the child object to search for
   * @param id The id attribute of the object to search for, or -1 for any id
   *
   * @return The child object with a given name and id attribute.
   */
  public DocumentObject findDocumentObject(String path, long id) {
    for(DocumentObject temp: mChildren) {
      // An id of -1 acts as a wildcard, so a child whose real id is -1 cannot be requested exactly
      // among same-named siblings.
      if (temp.getName().equals(path) && (id == -1 || temp.getId() == id))
        return temp;
    }
    return null;
  }

  /**
   * Delete child objects with a given name and id attribute.
   *
   * @param name the name property of the object to delete
   * @param id	the id attribute of the object to delete
   */
  public void deleteDocumentObject(String name, long id) {
    int i = 0;
    // The index advances only when nothing is removed, so adjacent matches are all deleted.
    while (i < mChildren.size()) {
      DocumentObject temp = mChildren.get(i);
      if ((temp.getId() == id) && (temp.getName().equals(name)))
        mChildren.remove(i);
      else
        i++;
    }
  }

  /** delete by id **/
  public void deleteDocumentObject(long id) {
    int i = 0;
    while (i < mChildren.size()) {
      DocumentObject temp = mChildren.get(i);
      if (temp.getId() == id)
        mChildren.remove(i);
      else
        i++;
    }
  }

  /**
   * Write the object to a stream.
   *
   * @param outStream     The OutputStream to write the object
   */
  public void write(OutputStream outStream)
      throws IOException
  {
    // Closing also closes the given stream.
    ObjectOutputStream oStream = new ObjectOutputStream(outStream);
    oStream.writeObject(this);
    oStream.flush();
    oStream.close();
  }

  /**
   * Serialize the object.
   *
   * @param context Context
   * @param fname Output file name
   */
  public boolean saveToFile(Context context, String fname) {
    // The timestamp is set before writing so the saved copy carries it; it stays set even if
    // saving fails.
    mCacheTimestamp = System.currentTimeMillis();
    // MODE_PRIVATE overwrites any existing file of that name in app-private storage.
    try (FileOutputStream fos = context.openFileOutput(fname, Context.MODE_PRIVATE)) {
      ObjectOutputStream oos = new ObjectOutputStream(fos);
      oos.writeObject(this);
      oos.flush();
      oos.close();
      String message = "file save successfuly - " + fname;
      return true;
    }
    catch (Exception ex) {
      // Failures are reported only by the false return and the stack trace.
      ex.printStackTrace();
      return false;
    }
  }

  /**
   * Restoring from a file is not supported.
   *
   * @param fname Input file name
   * @return Always false
   */
  public boolean restoreFromFile(Context context, String fname) {
    return false;
  }

  /**
   * Reset object children - clear out
   */
  public void reset() {
    mChildren.clear();
  }

  /**
   * Set the object cache timestamp value.
   *
   * @param cacheTimestamp The object cache timestamp value
   */
  public void setCacheTimestamp(long cacheTimestamp) {
    mCacheTimestamp = cacheTimestamp;
  }

  /**
   * Get the object cache timestamp value.
   *
   * @return The object cache timestamp value
   */
  public long getCacheTimestamp() {
    return mCacheTimestamp;
  }

  /**
   * Verify if the object has fresh cache data.
   *
   * @param maxAge Max age in milli-seconds when the cache expires
   * @return True if the object has fresh cache data, otherwise false
   */
  public boolean hasFreshCacheData(long maxAge) {
    long ct = System.currentTimeMillis();
    // A zero timestamp means never stamped, so it is never fresh. Example: stamped 1000 ms ago
    // with maxAge 5000 is fresh; maxAge 0 never is.
    return ((mCacheTimestamp != 0) && ((ct - mCacheTimestamp) < maxAge));
  }

  /**
   * Get the object name.
   *
   * @return The object name
   */
  public String getName() {
    return mName;
  }

  /**
   * Set the object id attribute.
   *
   * @param id The id attribute of the document
   */
  public void setId(long id)
  {
    mId = id;
  }

  /**
   * Get the object id attribute.
   *
   * @return The id attribute of the document
   */
  public long getId()
  {
    return mId;
  }
}
