/*
 * Row iterator over stored purchases; getDecodedString yields column text after any implementation
 * decoding.
 */
package com.ixbetor.shop;

import android.database.Cursor;

import com.google.android.vending.licensing.ValidationException;

public interface PurchaseCursor {
	Cursor getCursor();
	void requery();
	void close();
	
	int getColumnIndex(final String columnName);
	boolean moveToNext();
	
	String getDecodedString(final int columnIndex) throws ValidationException;
}
