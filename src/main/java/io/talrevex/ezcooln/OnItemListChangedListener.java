/*
 * Callback that receives the updated board list after the list changes.
 */
package io.talrevex.ezcooln;

import java.util.List;

public interface OnItemListChangedListener {
    void onItemListChanged(List<Board> boardList);
}
