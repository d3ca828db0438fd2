/*
 * Wraps the Play Billing client for one-time in-app products: it connects on construction and then
 * keeps a user "reward" flag in shared preferences in line with the user's purchases. Once the
 * connection succeeds, it reads the purchase history, which sets or clears the flag, and loads
 * product details, which go to the caller's listener. A caller passes one of those SkuDetails to
 * purchase(). The results come back through onPurchasesUpdated, which sets the flag and consumes
 * each completed purchase. connectStatus follows the connection callbacks so callers can check
 * readiness before buying.
 */
package io.talrevex.ezcooln;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import io.talrevex.ezcooln.utils.SharedPreferencesUtils;

import java.util.List;

public class BillingManager implements PurchasesUpdatedListener {

    /**
     * Used as the billing client's context, as the activity that hosts the purchase screen, and as
     * the context for toasts and preference writes.
     */
    private Activity activity;
    final String TAG = "IN-APP-BILLING";
    private BillingClient billingClient;
    private List<String> skuIdList;

    /**
     * Holds the last list of product details that loaded without error; it stays null until the
     * query succeeds.
     */
    private List<SkuDetails> skuDetailList;

    private OnLoadSkuDetailListListener onLoadSkuDetailListListener;

    /**
     * Starts as waiting in the constructor and changes only in the connection callbacks, so it is
     * the way a caller can tell whether purchase() can work yet.
     */
    public ConnectStatusType connectStatus;

    public enum ConnectStatusType {
        waiting,
        connected,
        fail,
        disconnected
    }

    public BillingManager(Activity activity, List<String> skuIdList, OnLoadSkuDetailListListener onLoadSkuDetailListListener) {
        connectStatus = ConnectStatusType.waiting;

        this.activity = activity;
        this.onLoadSkuDetailListListener = onLoadSkuDetailListListener;
        // The client reports purchases to this object through onPurchasesUpdated. Pending
        // purchases are allowed, and they reach that method with a non-PURCHASED state, which it
        // skips.
        billingClient = BillingClient.newBuilder(activity).setListener(this).enablePendingPurchases().build();

        //startConnection = 결제 서버에 접속, google play에 접속하고 결제 할 수 있는 상태인지 확인해야함 그래서 결제할 수 있는지 확인 함, 현재 google play상태, 구글이 iab시스템에 대한 버전 지원 여부 등
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Only a successful setup starts the two follow-up queries. Any other response
                // code leaves the reward flag and the product list untouched.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    connectStatus = ConnectStatusType.connected;
                    Log.d(TAG, "구글 결제서버에 접속 성공");
                    //구매내역 확인
                    findPurchaseHistory();
                    //상품 리스트 확인
                    findSKUList(skuIdList);
                } else {
                    connectStatus = ConnectStatusType.fail;
                    Log.d(TAG, "구글 결제서버에 접속 실패");
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Only the status changes here. A later purchase() call runs against a client that
                // is not connected, and its result is only logged.
                connectStatus = ConnectStatusType.disconnected;
                Log.d(TAG, "구글 결제 서버와 접속이 끊어졌습니다.");
            }
        });

        // Created after startConnection in the same constructor. It is only read when a purchase
        // completes, which needs the details from the successful connection. It only logs the
        // outcome, because the reward flag is set before consumption is asked for.
        consumeResponseListener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    Log.d(TAG, "상품이 성공적으로 소모되었습니다. : " + purchaseToken);
                } else {
                    Log.d(TAG, "상품이 소모 실패하였습니다. : " + purchaseToken + ", " + billingResult.getResponseCode() + ", " + billingResult.getDebugMessage());
                }
            }
        };

    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        //결제에 성공했을 때 상태의 여부
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            Log.d(TAG, "결제 성공");
            for (Purchase purchase : purchases) {
                Log.d(TAG, "결제 데이터" + purchase.getOriginalJson());
                // Pending (or unknown-state) purchases grant nothing and are not consumed. A later
                // update with the PURCHASED state takes the normal path.
                if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                    Log.d(TAG, "결제 대기중");
                    continue;
                }
                //구매 완료
                SharedPreferencesUtils.setRewardUser(activity, true);
                // Consuming by purchase token makes the one-time product buyable again. The reward
                // flag stays true even if this consumption later fails.
                ConsumeParams consumeParams = ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .setDeveloperPayload(purchase.getDeveloperPayload())
                        .build();
                //소비
                billingClient.consumeAsync(consumeParams, consumeResponseListener);
            }

        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            Log.d(TAG, "사용자 결제 취소");
        } else {
            Log.d(TAG, "결제 취소");
        }
    }


    private ConsumeResponseListener consumeResponseListener;

    /**
     * Queries only in-app (not subscription) products for the given ids. On success it stores the
     * list and passes it to the listener. On an error code or a null list it only logs, so the
     * listener is never called.
     */
    private void findSKUList(List<String> skuIdList) {
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuIdList).setType(BillingClient.SkuType.INAPP);

        billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    Log.d(TAG, "상품정보 조회 실패");
                    return;
                }
                if (skuDetailsList == null) {
                    Log.d(TAG, "상품정보가 없습니다.");
                    return;
                }
                //상품정보를 가져왔을때
                Log.d(TAG, "상품 정보 갯수 : " + skuDetailsList.size());
                for (int i = 0; i < skuDetailsList.size(); i++) {
                    SkuDetails skuDetails = skuDetailsList.get(i);
                    String prodName = skuDetails.getTitle();
                    String prodDesc = skuDetails.getDescription();
                    String prodPrice = skuDetails.getPrice();
                    Log.d(TAG, "상품 정보 갯수 : " + prodName + ", " + prodPrice + ", " + prodDesc);
                }
                // Both the field and the listener get the same list instance. For example, three
                // ids that all resolve give a list of three, and the loop above logs each title,
                // price and description.
                skuDetailList = skuDetailsList;
                onLoadSkuDetailListListener.completed(skuDetailsList);
            }
        });
    }

    /**
     * Expects a SkuDetails delivered through the listener. The purchase result arrives
     * asynchronously in onPurchasesUpdated, and the BillingResult here only says whether the flow
     * could start.
     */
    public void purchase(SkuDetails details) {
        BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                //상품 정보
                .setSkuDetails(details)
                .build();
        //결제
        BillingResult result = billingClient.launchBillingFlow(activity, flowParams);
        Log.d(TAG, result.getResponseCode() + result.getDebugMessage());
    }

    /**
     * 구매이력확인
     * */
    public void findPurchaseHistory() {

        // Reads the in-app purchase history and turns it into the reward flag: at least one record
        // sets it true, and an empty or null list sets it false. A toast shows the count, or the
        // empty message.
        billingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.INAPP, new PurchaseHistoryResponseListener() {
            @Override
            public void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> purchasesList) {
                // When the query fails, neither branch runs, so the flag keeps whatever value it
                // had before.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    if (purchasesList != null && purchasesList.size() > 0) {
                        //구매이력이 있을때
                        Toast.makeText(activity, String.valueOf(purchasesList.size()), Toast.LENGTH_SHORT).show();
                        SharedPreferencesUtils.setRewardUser(activity, true);
                    } else {
                        Toast.makeText(activity, "purchase history null or 0", Toast.LENGTH_SHORT).show();
                        SharedPreferencesUtils.setRewardUser(activity, false);
                    }
                }
            }
        });

    }

}
