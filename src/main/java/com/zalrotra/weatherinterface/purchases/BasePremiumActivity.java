/*
 * Base of the premium screens. A subclass gives the layout, and this class wires every offer
 * button that layout has to a store purchase. BillingManager owns the connection to the store and
 * passes setup and purchase updates to BillingHelper. The resulting product list arrives in
 * onPurchasesUpdated, where restoreAsked decides the message shown. The connection starts in
 * onCreate and ends in onDestroy.
 */
package com.zalrotra.weatherinterface.purchases;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.zalrotra.d3senseclockweather.R;
import com.zalrotra.weatherinterface.BillingHelper;

import java.util.ArrayList;
import java.util.List;

import app.core.BillingManager;
import app.core.PurchaseListener;

/** The premium offers: each button starts the store's purchase of its product through BillingManager; "restore" asks billing again what the account owns. */
public abstract class BasePremiumActivity extends AppCompatActivity implements PurchaseListener {
    private BillingHelper billingHelper;
    private BillingManager billingManager;
    /**
     * Set by Restore and cleared after every update. This lets the same callback tell a restore
     * from a new purchase.
     */
    private boolean restoreAsked;

    protected abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // The caller always receives RESULT_OK with its own intent, whatever the user does here.
        setResult(RESULT_OK, getIntent());

        billingHelper = new BillingHelper(this, this);
        billingManager = new BillingManager(this, new BillingManager.BillingUpdatesListener() {
            @Override
            public void onBillingClientSetupFinished() {
                billingHelper.onBillingClientSetupFinished();
            }

            @Override
            public void onPurchasesUpdated(List<String> productIds, boolean complete) {
                billingHelper.onPurchasesUpdated(productIds, complete);
            }

            @Override
            public void onPurchaseFailed(int responseCode) {
                // Every failure code shows the same toast, and the screen stays open.
                Toast.makeText(BasePremiumActivity.this, R.string.msg_purchase_unavailable, Toast.LENGTH_SHORT).show();
            }
        });
        // The connection is started before any button can be pressed. The purchase and restore
        // calls below all go through it.
        billingManager.startConnection();

        bindOffer(R.id.btnSub01m, BillingManager.SKU_SUB_01M);
        bindOffer(R.id.btnSub03m, BillingManager.SKU_SUB_03M);
        bindOffer(R.id.btnSub12m, BillingManager.SKU_SUB_12M);
        bindOffer(R.id.btnLifetime, BillingManager.SKU_PREMIUM);
        bindOffer(R.id.btnAdFree, BillingManager.SKU_AD_FREE);
        findViewById(R.id.btnRestore).setOnClickListener(v -> {
            restoreAsked = true;
            billingManager.queryPurchases();
        });
        findViewById(R.id.btnClose).setOnClickListener(v -> finish());
    }

    private void bindOffer(int buttonId, String productId) {
        View button = findViewById(buttonId);
        // A layout without a given button simply offers one product less.
        if (button != null) {
            button.setOnClickListener(v -> billingManager.launchPurchaseFlow(productId));
        }
    }

    @Override
    public void onPurchasesUpdated(ArrayList<String> skuList) {
        // Any owned product closes the screen. It says "restored" after Restore and "thank you"
        // otherwise. An empty list says something only after Restore.
        if (!skuList.isEmpty()) {
            Toast.makeText(this, restoreAsked ? R.string.premium_restored : R.string.premium_thank_you, Toast.LENGTH_LONG).show();
            finish();
        } else if (restoreAsked) {
            Toast.makeText(this, R.string.premium_nothing_to_restore, Toast.LENGTH_SHORT).show();
        }
        restoreAsked = false;
    }

    @Override
    public void onBillingInitialized() {
    }

    @Override
    protected void onDestroy() {
        // The helper is released and the connection ended before the platform tears the activity
        // down.
        billingHelper.release();
        billingManager.endConnection();
        super.onDestroy();
    }
}
