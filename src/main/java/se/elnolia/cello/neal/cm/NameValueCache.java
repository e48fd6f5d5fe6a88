package se.elnolia.cello.neal.cm;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import se.elnolia.cello.neal.internal.ServiceContext;

class NameValueCache {

  /**
   * Keyed by attribute name, with one value per name; the last update wins.
   */
  private Map attributeCache = new HashMap();

  /**
   Clears the attribute cache.
   */
  public void reset() {
    attributeCache.clear();
  }

  /**
   @param nv
   @param sc
   */
  void update(BasicConfig.NameValue nv[], ServiceContext sc) {

    // Wraps every raw value with the given context, then merges by name like the other update.
    CelloNameValue cnv[] = new CelloNameValue[nv.length];
    for (int i = 0; i < cnv.length; i++) {
      cnv[i] = new CelloNameValue(nv[i], sc);
    }

    update(cnv);
  }

  /**
   Checks if all specified attributes are in the cache.

   @param names
      attributes to search for.
   @return <code>true</code>, if all attributes are in the cache
      and <code>false</code> otherwise.
   */
  boolean exists(String[] names) {

    // Shortcut: fewer cached entries than requested names returns false without lookups. An empty
    // names array gives true.
    if (attributeCache.size() < names.length) {
      return false;
    }

    for (int i = 0; i < names.length; i++) {
      NameValue nv = pick(names[i]);
      if (nv == null) {
        return false;
      }
    }

    return true;
  }

  public String toString() {

    Set set = attributeCache.keySet();

    if (set.size() == 0) {
      return "  <Cache is empty>";
    }

    StringBuffer buf = new StringBuffer();

    Iterator it = set.iterator();

    while (it.hasNext()) {
      buf.append("  ");
      String key = (String) it.next();
      buf.append(key);
      buf.append(": ");
      NameValue nv = (NameValue) attributeCache.get(key);
      buf.append(nv);
      buf.append("\n");
    }

    return buf.toString();
  }

  /**
   @param attributeDn
   @return the cached value, or null if not cached
   */
  NameValue pick(String attributeDn) {

    NameValue result = (NameValue) attributeCache.get(attributeDn);
    return result;
  }

  /**
   @param attributeDns
   @return the cached values, null where not cached
   */
  NameValue[] pick(String[] attributeDns) {
    // Same length and order as the input, with null for each name not cached.
    NameValue[] result = new NameValue[attributeDns.length];
    for (int i = 0; i < result.length; i++) {
      result[i] = pick(attributeDns[i]);
    }
    return result;
  }

  /**
   Updates the cache with new attributes and/or updated values of 
   exsisting attributes
   
   @param newAttributes
   */
  void update(NameValue newAttributes[]) {

    for (int i = 0; i < newAttributes.length; i++) {
      attributeCache.put(newAttributes[i].getName(), newAttributes[i]);//overwrite existing
    }
  }

}
