package com.ixbetor.shop;

/**
 * Independent yes/no queries; none takes arguments.
 */
public interface PurchasePolicy {
	boolean isAllowed();
	boolean isRetryable();
	boolean isLargeScale();
	boolean isUnlocked();
}
