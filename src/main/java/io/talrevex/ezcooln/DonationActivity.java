/*
 * Shows a donation screen with a grayscale image and a list of in-app products whose descriptions
 * and prices come from the billing library. A BillingManager is created with four fixed product
 * ids and reports their details through a callback. That callback fills the list, and tapping a
 * row starts a purchase of the matching product.
 */
package io.talrevex.ezcooln;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.SkuDetails;

import io.talrevex.ezcooln.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DonationActivity extends AppCompatActivity {
    private RecyclerView mRecyclerView;
    private View parentLayout;
    private Context context;
    private ListView listView;
    private BillingManager billingManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate and setContentView so the inflated views pick it
        // up.
        Utils.setTheme(this, R.style.AppThemeDark_ThemeSwipeBack);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_donation);
        // The application context is kept for the list adapter that is built later inside the
        // billing callback.
        context = getApplicationContext();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        setTitle(getResources().getString(R.string.donation));

        ImageView donationImageView = findViewById(R.id.donationImageView);

        // show the donation image in grayscale
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);

        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
        donationImageView.setColorFilter(filter);

        showList();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void showList() {
        listView = findViewById(R.id.my_list_view);
        // The manager is stored in a field so the row click handler can reach it when the user
        // picks a product.
        billingManager = new BillingManager(
                DonationActivity.this,
                Arrays.asList("ezcooln.1", "ezcooln.2", "ezcooln.3", "ezcooln.4"),
                new OnLoadSkuDetailListListener() {
                    @Override
                    public void completed(final List<SkuDetails> skuDetailsList) {

                        // Rows are added in the order of skuDetailsList, so a row's position
                        // indexes the same SkuDetails in the click handler below.
                        List data = new ArrayList();
                        for (SkuDetails details : skuDetailsList) {
                            Map map = new HashMap();
                            map.put("title", details.getDescription());
                            map.put("payAmount", details.getPrice());
                            data.add(map);
                        }

                        // The key array and the view-id array pair by index: title goes to text1
                        // and payAmount to text2.
                        SimpleAdapter sAdapter = new SimpleAdapter(
                                context
                                , data
                                , R.layout.my_simple_list_item_2
                                , new String[]{"title", "payAmount"}
                                , new int[]{R.id.text1, R.id.text2}
                        );

                        listView.setAdapter(sAdapter);

                        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // skuDetailsList is final so this handler can still use it after
                                // completed returns.
                                billingManager.purchase(skuDetailsList.get(position));
                            }
                        });
                    }
                });
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The Up arrow enabled in onCreate closes this screen.
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true with nothing inflated leaves the options menu empty.
        return true;
    }
}
