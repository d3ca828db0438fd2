/*
 * Lets callers get an implementer's list of items of type T.
 */
package io.talrevex.ezcooln;

import java.util.List;

public interface ItemListFindable<T> {
  List<T> getItemList();
}
