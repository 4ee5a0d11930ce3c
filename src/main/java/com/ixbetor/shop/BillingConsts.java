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
			return values()[ordinal];
		}
	}
	
	public enum ResponseCode {
		OK,
		USER_CANCELED,
		BILLING_UNAVAILABLE,
		ITEM_UNAVAILABLE,
		ERROR,
	}
	
	private BillingConsts() {}
}
