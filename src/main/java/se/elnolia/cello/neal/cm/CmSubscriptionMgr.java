/*
 * Keeps a list of CelloCmSubscription objects with no two equal entries. Each change to the list,
 * and each pass over it, locks the list itself. Reads through lookup, contains and isEmpty take no
 * lock.
 */
package se.elnolia.cello.neal.cm;

import java.util.ArrayList;
import java.util.ListIterator;

class CmSubscriptionMgr {

  private ArrayList _subscriptions;

  CmSubscriptionMgr() {
    _subscriptions = new ArrayList();
  }

  void add(CelloCmSubscription subscription) {
    synchronized (_subscriptions) {
      if (!contains(subscription)) {
        _subscriptions.add(subscription);
      }
    }
  }

  void remove(CelloCmSubscription subscription) {
    synchronized (_subscriptions) {
      int idx = _subscriptions.indexOf(subscription);
      if (idx == -1) return;
      _subscriptions.remove(idx);
    }
  }

  /**
   * Loops over a shallow copy, so a keepAlive call on this thread that adds or removes entries
   * cannot disturb the loop.
   */
  void keepAlive() {
    synchronized (_subscriptions) {
      ArrayList tmp = (ArrayList) _subscriptions.clone();
      for (ListIterator li = tmp.listIterator(); li.hasNext();) {

        CelloCmSubscription subscription = (CelloCmSubscription) li.next();
        subscription.keepAlive();
      }
    }
  }

  void removeAll() {
    synchronized (_subscriptions) {
      _subscriptions.clear();
    }
  }

  void unsubscribeAll() {
    synchronized (_subscriptions) {
      ListIterator st = _subscriptions.listIterator();
      while (st.hasNext()) {
        CelloCmSubscription cs = (CelloCmSubscription) st.next();
        cs.unsubscribe();
      }
    }
  }

  /**
   * Matches by equals, so the stored instance that comes back may differ from the argument passed
   * in.
   */
  CelloCmSubscription lookup(CelloCmSubscription cmSubscription) {
    int pos = _subscriptions.indexOf(cmSubscription);

    if (pos == -1) {
      return null;
    } else {
      return (CelloCmSubscription) _subscriptions.get(pos);
    }
  }

  boolean contains(CelloCmSubscription cmSubscription) {
    return _subscriptions.contains(cmSubscription);
  }

  boolean isEmpty() {
    return _subscriptions.isEmpty();
  }

}
