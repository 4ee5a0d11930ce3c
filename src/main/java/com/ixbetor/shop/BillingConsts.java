/*
 * Non-instantiable holder for the billing state and response enums.
 */
package com.ixbetor.shop;

public final class BillingConsts {
	/**
	 * Stored in purchase.db by ordinal: new states go at the end.
	 */
	public enum TransactionState {
		PURCHASED,
		CANCELED,
		REFUNDED;
		
		public static TransactionState valueOf(final int ordinal) {
			// Indexes values(), so 1 gives CANCELED, and an ordinal outside 0 to 2 throws
			// ArrayIndexOutOfBoundsException.
			return values()[ordinal];
		}
	}
	
	/**
	 * The store's answer to a request; no code in the app names one.
	 */
	public enum ResponseCode {
	}
	
	private BillingConsts() {}
}
