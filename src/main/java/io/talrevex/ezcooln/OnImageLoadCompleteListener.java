/*
 * No-argument callback fired once an image load has finished.
 */
package io.talrevex.ezcooln;

interface OnImageLoadCompleteListener {
    void onImageLoadComplete();
}
