/*
 * Sends cancelled, purchased and refunded notices for the package identity's sku through
 * BillingDispatcher.recordPurchaseAsync. A listener queues each onPurchaseStateChange, and the
 * test checks the quantity each reports and whether Shop marks the item bought. It then reads
 * purchase.db's history row, expecting product id and payload stored in a form unlike the plain
 * values, and the purchase store's cursor, which decodes the sku back. Shop gets the
 * ShopListProvider loader and a reset before ShopManager.init. The listener is cleared and Shop
 * reset at the end.
 */
package com.ixbetor.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.app.core.identity.PackageIdentity;
import com.ixbetor.livefx.shop.ShopListProvider;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PurchaseNoticeTest {
    /**
     * Filled from the billing side and drained by notice(). poll gives null after 10 s without a
     * notice, so indexing the result then throws NullPointerException.
     */
    private final LinkedBlockingQueue<Object[]> heard = new LinkedBlockingQueue<>();

    private Object[] notice(BillingConsts.TransactionState state, String sku, String orderId) throws Exception {
        // The order id doubles as the history row's _id and, behind "payload-", as the developer
        // payload checked later.
        BillingDispatcher.recordPurchaseAsync(state, sku, orderId, 1234L, "payload-" + orderId);
        return heard.poll(10, TimeUnit.SECONDS);
    }

    @Test
    public void purchaseNoticeIsStoredObfuscatedCountedAndMarksTheItem() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Shop.setItemLoader(new ShopListProvider());
        Shop.resetAll();
        ShopManager.init(context);
        BillingDispatcher.setListener(new BillingListener() {
            public void onBillingSupported(boolean supported) {}
            public void onStartIntent(PendingIntent pendingIntent, Intent intent) {}
            public void onPurchaseStateChange(BillingConsts.TransactionState state, String productId, int quantity, long purchaseTime, String developerPayload) {
                heard.add(new Object[] {state, productId, quantity, purchaseTime, developerPayload});
            }
            public void onRequestResponse(BillingService.BillingRequest request, BillingConsts.ResponseCode responseCode) {}
            public void onResponse(BillingConsts.ResponseCode responseCode) {}
        });
        String sku = new PackageIdentity().getText();

        // a cancelled order is stored but neither counted nor marks the item
        assertEquals(0, notice(BillingConsts.TransactionState.CANCELED, sku, "order-1")[2]);
        assertFalse(Shop.isPurchased(new PackageIdentity()));

        Object[] purchase = notice(BillingConsts.TransactionState.PURCHASED, sku, "order-2");
        assertEquals(BillingConsts.TransactionState.PURCHASED, purchase[0]);
        assertEquals(sku, purchase[1]);
        assertEquals(1, purchase[2]);
        assertEquals("payload-order-2", purchase[4]);
        assertTrue(Shop.isPurchased(new PackageIdentity()));
        // The refund raises the reported quantity from 1 to 2, so purchase and refund both count.
        assertEquals(2, notice(BillingConsts.TransactionState.REFUNDED, sku, "order-3")[2]);

        // Read-only, straight from the file, to see the raw stored values rather than decoded
        // ones.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath("purchase.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        Cursor row = db.rawQuery("SELECT productId, developerPayload FROM history WHERE _id = ?", new String[] {"order-2"});
        assertTrue(row.moveToNext());
        // The stored product id and payload must differ from the plain sku and payload.
        assertNotEquals(sku, row.getString(0));
        assertNotEquals("payload-order-2", row.getString(1));
        row.close();
        db.close();

        // Three orders leave one row for the sku, holding the count of 2, with its _id decoded
        // back to the sku.
        PurchaseCursor owned = ShopManager.getBilling().getPurchaseStore().queryPurchases();
        assertTrue(owned.moveToNext());
        assertEquals(sku, owned.getDecodedString(owned.getColumnIndex("_id")));
        assertEquals(2, owned.getCursor().getInt(owned.getColumnIndex("quantity")));
        assertFalse(owned.moveToNext());
        owned.close();
        BillingDispatcher.clearListener();
        Shop.resetAll();
    }
}
