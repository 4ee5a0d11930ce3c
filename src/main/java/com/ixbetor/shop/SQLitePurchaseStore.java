/*
 * Keeps purchases in a SQLite database with two tables. history holds one row per order id, and
 * purchased holds a count derived per product id. recordPurchase upserts the order into history,
 * recounts that product's purchased and refunded rows, then rewrites or deletes its purchased row
 * to match. queryPurchases reads only the purchased table. The database is opened writable in the
 * constructor and stays open until close.
 */
package com.ixbetor.shop;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class SQLitePurchaseStore implements PurchaseStore {
    /**
     * Projection for queryPurchased: product id as _id and its count.
     */
    private static final String[] purchasedColumns = {
        "_id",
        "quantity",
    };
    
    /**
     * Column order matters: recordPurchase reads state with cursor.getInt(2), so index 2 must
     * remain state.
     */
    private final static String[] historyColumns = {
        "_id",
        "productId",
        "state",
        "purchaseTime",
        "developerPayload",
    };
    
    private SQLiteDatabase database;
    private PurchaseDatabaseHelper helper;
    
	public SQLitePurchaseStore(final Context context) {
        this.helper = new PurchaseDatabaseHelper(context);
        // getWritableDatabase runs onCreate on first use, so both tables exist before any other
        // method runs; it throws if the file cannot be opened.
        this.database = helper.getWritableDatabase();
	}
	
	@Override
	public final void close() {
		this.helper.close();
	}
    
    @Override
    public synchronized int recordPurchase(final String orderId, final String productId, final BillingConsts.TransactionState state, final long purchaseTime, final String developerPayload) {
    	int quantity = 0;
    	
        ContentValues values = new ContentValues();
        values.put("_id", orderId);
        values.put("productId", productId);
        // Stored as the enum ordinal and read back through TransactionState.valueOf(int), so
        // reordering the enum constants changes what existing rows mean.
        values.put("state", Integer.valueOf(state.ordinal()));
        values.put("purchaseTime", Long.valueOf(purchaseTime));
        values.put("developerPayload", developerPayload);
        // replace keys on _id, so a repeated report for the same order overwrites its row and the
        // count does not grow.
        this.database.replace("history", null, values);

        Cursor cursor = this.database.query("history", historyColumns, "productId=?", new String[] { productId }, null, null, null, null);
        // If the query yields null, quantity stays 0 and the purchased table is not touched.
        if (cursor != null) {
            try {
            	// count the purchased or refunded history entries of this product
            	while (cursor.moveToNext()) {
                	final BillingConsts.TransactionState historyState = BillingConsts.TransactionState.valueOf(cursor.getInt(2));
                	// Example: three orders of one product in states PURCHASED, REFUNDED and any
                	// other state give quantity 2; refunds add to the count.
                	if ((historyState == BillingConsts.TransactionState.PURCHASED) || (historyState == BillingConsts.TransactionState.REFUNDED)) {
                		quantity += 1;
                	}
            	}
            	
                // A zero count removes the product, so queryPurchases lists only products with a
                // positive quantity.
                if (quantity == 0) {
                    this.database.delete("purchased", "_id=?", new String[] { productId });
                } else {
                    values = new ContentValues();
                    values.put("_id", productId);
                    values.put("quantity", quantity);
                    this.database.replace("purchased", null, values);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        
        return quantity;
    }
    
    /**
     * Protected so subclasses can wrap the raw purchased rows in their own cursor type.
     */
    protected final Cursor queryPurchased() {
        return this.database.query("purchased", purchasedColumns, null, null, null, null, null);
    }
    
    @Override
    public PurchaseCursor queryPurchases() {
    	final Cursor cursor = queryPurchased();
    	return new PlainPurchaseCursor(cursor);
    }
    
    private final class PurchaseDatabaseHelper extends SQLiteOpenHelper {
        public PurchaseDatabaseHelper(final Context context) {
            // File purchase.db at schema version 1; raising the version makes onUpgrade drop and
            // recreate both tables, losing stored purchases.
            super(context, "purchase.db", null, 1);
        }

        @Override
        public final void onCreate(final SQLiteDatabase db) {
            createTables(db);
        }

        @Override
        public final void onUpgrade(final SQLiteDatabase db, final int from, final int to) {
            // Only a target version other than 1 rebuilds, and no rows are carried over.
            if (to != 1) {
                Log.w("PurchaseDatabase", "Database upgrade from old: " + from + " to: " + to);
                db.execSQL("DROP TABLE IF EXISTS history");
                db.execSQL("DROP TABLE IF EXISTS purchased");
                createTables(db);
            }
        }
        
        private static void createTables(final SQLiteDatabase db) {
            db.execSQL("CREATE TABLE history(_id TEXT PRIMARY KEY, state INTEGER, productId TEXT, developerPayload TEXT, purchaseTime INTEGER)");
            db.execSQL("CREATE TABLE purchased(_id TEXT PRIMARY KEY, quantity INTEGER)");
        }
    }
}
