/*
 * Adapts an Android Cursor to PurchaseCursor by passing each call straight to the wrapped cursor.
 */
package com.ixbetor.shop;

import android.database.Cursor;

public final class PlainPurchaseCursor implements PurchaseCursor {
	private final Cursor cursor;
	
	public PlainPurchaseCursor(final Cursor cursor) {
		this.cursor = cursor;
	}
	
	@Override
	public final boolean moveToNext() {
		return this.cursor.moveToNext();
	}
	
	@Override
	public final String getDecodedString(final int columnIndex) {
		// Returns the column's stored text as it is; no decoding happens here.
		return this.cursor.getString(columnIndex);
	}
	
	@Override
	public final int getColumnIndex(final String columnName) {
		// Throws IllegalArgumentException for an unknown column instead of returning -1.
		return this.cursor.getColumnIndexOrThrow(columnName);
	}
	
	@Override
	public final void close() {
		this.cursor.close();
	}
	
	@Override
	public final void requery() {
		this.cursor.requery();
	}

	@Override
	public final Cursor getCursor() {
		return this.cursor;
	}
}
