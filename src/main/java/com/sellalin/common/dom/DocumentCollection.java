package com.sellalin.common.dom;

import java.util.ArrayList;
import java.util.List;

/**
 * Document for the collection type.
 * DocumentCollection may contain 1-n other DocumentObjects
 */
public class DocumentCollection<T extends DocumentObject> extends DocumentObject {
  /**
   * Changing this breaks reading collections serialized earlier.
   */
  private static final long serialVersionUID = 1L;

  public DocumentCollection (String name) { super(name); }

  /** Add a child object to the collection */
  public void addDocument (T child) { addChild(child); }

  /** Find the document that has a given id */
  @SuppressWarnings("unchecked")
  public T findDocument (long id) {
    // First id match wins; null if none. The cast is unchecked.
    for (DocumentObject temp : this.getChildren()) {
      if (temp.getId() == id)
        return (T) temp;
    }
    return null;
  }

  /**
   * Get a list of strongly typed DocumentObject objects that this collection holds.
   * @return List
   */
  @SuppressWarnings("unchecked")
  public List<T> getList () {
    // A new list on each call; the children themselves are shared.
    ArrayList<T> list = new ArrayList<T>();
    for (DocumentObject temp : this.getChildren()) {
      list.add((T) temp);
    }
    return list;
  }
}
