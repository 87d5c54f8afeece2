/*
 * Supplies a new empty TreeSet with natural ordering on each create call.
 */
package app.analytics;

import java.util.TreeSet;

class TreeSetFactory implements Factory {

  final ObjectPool pool;

  TreeSetFactory(ObjectPool pool) {
    this.pool = pool;
  }

  @Override
  public Object create() {
    return new TreeSet<Object>();
  }
}
