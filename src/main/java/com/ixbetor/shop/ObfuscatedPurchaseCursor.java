package com.ixbetor.shop;

import android.database.Cursor;

import com.google.android.vending.licensing.Obfuscator;
import com.google.android.vending.licensing.ValidationException;

public final class ObfuscatedPurchaseCursor implements PurchaseCursor {
	private final Cursor cursor;
	private final Obfuscator obfuscator;
	
	public ObfuscatedPurchaseCursor(final Obfuscator obfuscator, final Cursor cursor) {
		this.cursor = cursor;
		this.obfuscator = obfuscator;
	}
	
	@Override
	public final boolean moveToNext() {
		return this.cursor.moveToNext();
	}
	
	@Override
	public final String getDecodedString(final int columnIndex) throws ValidationException {
		// A value that cannot be decoded raises ValidationException to the caller instead of
		// returning text.
		return this.obfuscator.unobfuscate(this.cursor.getString(columnIndex), "");
	}
	
	@Override
	public final int getColumnIndex(final String columnName) {
		// An unknown column name throws IllegalArgumentException rather than returning -1.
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
