/*
 * No-argument callback fired after a touch drag moves a list item.
 */
package io.talrevex.ezcooln;

public interface OnItemTouchMoveItemListener {
    void onItemTouchMoveItem();
}
