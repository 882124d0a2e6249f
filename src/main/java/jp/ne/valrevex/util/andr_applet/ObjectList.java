package jp.ne.valrevex.util.andr_applet;

import java.util.ArrayList;

/**
 * Ordered list backed by an ArrayList. It is deliberately not a java.util.Collection: remove(T)
 * returns the removed element (or null), which the Collection contract forbids.
 */
public class ObjectList<T> {
  private final ArrayList<T> items = new ArrayList<>();

  public void add(T item) {
    items.add(item);
  }

  /**
   * Inserts before index; index == size() appends.
   */
  public void insert(int index, T item) {
    items.add(index, item);
  }

  /**
   * @throws IndexOutOfBoundsException outside 0..size()-1
   */
  public T get(int index) {
    return items.get(index);
  }

  public int size() {
    return items.size();
  }

  /**
   * Removes the first element equal to item.
   *
   * @return the removed element, or null if it was not in the list
   */
  public T remove(T item) {
    int index = items.indexOf(item);
    return index < 0 ? null : items.remove(index);
  }

  /**
   * Removes by index; an int argument picks this overload even for ObjectList&lt;Integer&gt;.
   */
  public T remove(int index) {
    return items.remove(index);
  }

  /**
   * Same as remove(int), without the overload question.
   */
  public T removeAt(int index) {
    return items.remove(index);
  }

  public int indexOf(T item) {
    return items.indexOf(item);
  }

  public boolean contains(Object item) {
    return items.contains(item);
  }

  public void clear() {
    items.clear();
  }
}
