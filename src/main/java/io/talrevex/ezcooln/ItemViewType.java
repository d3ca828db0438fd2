/*
 * Declares three list item view kinds, with no fields or behavior.
 */
package io.talrevex.ezcooln;

enum ItemViewType {
  Article,
  Admob,
  Webzine
};
