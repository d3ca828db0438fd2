/*
 * Lets a screen expose its RecyclerView to code that holds only this interface.
 */
package io.talrevex.ezcooln;

import androidx.recyclerview.widget.RecyclerView;

public interface RecyclerViewSupporterable {
    RecyclerView getRecyclerView();
}
