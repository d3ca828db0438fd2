/*
 * No-argument callback fired after a touch gesture deletes a list item.
 */
package io.talrevex.ezcooln;

public interface OnItemTouchDeleteItemListener {
    void onItemTouchDeleteItem();
}
