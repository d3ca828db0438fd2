/*
 * Callback that hands over the loaded billing SkuDetails list once loading completes.
 */
package io.talrevex.ezcooln;

import com.android.billingclient.api.SkuDetails;

import java.util.List;

public interface OnLoadSkuDetailListListener {
    void completed(List<SkuDetails> skuDetailsList);
}
