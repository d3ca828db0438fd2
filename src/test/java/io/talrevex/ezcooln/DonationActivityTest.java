/*
 * Robolectric test that opens DonationActivity, waits for its ListView to show four donation
 * products with name and price, and taps the second one. It then checks the REWARD shared
 * preferences: with no purchase history and the purchase left unpaid, rewardUser ends up false.
 */
package io.talrevex.ezcooln;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class DonationActivityTest extends ForumTestBase {

    @Test
    public void listsTheProductsAndAnUnpaidPurchaseGivesNoReward() {
        DonationActivity activity = Robolectric.buildActivity(DonationActivity.class).setup().get();
        ListView products = activity.findViewById(R.id.my_list_view);
        // The rows are not there at once, so the child count is polled.
        waitUntil(() -> products.getChildCount() == 4);

        View second = products.getChildAt(1);
        assertEquals("햄버거 세트 후원", ((TextView) second.findViewById(R.id.text1)).getText().toString());
        assertEquals("₩5,900", ((TextView) second.findViewById(R.id.text2)).getText().toString());
        assertEquals("피자 한 판 후원", ((TextView) products.getChildAt(3).findViewById(R.id.text1)).getText().toString());

        products.performItemClick(second, 1, products.getItemIdAtPosition(1));
        settle(300);
        // no purchase history and an unpaid purchase: the flag is written false and stays so
        assertFalse(app().getSharedPreferences("REWARD", Context.MODE_PRIVATE).getBoolean("rewardUser", true));
    }
}
