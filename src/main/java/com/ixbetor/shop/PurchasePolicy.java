package com.ixbetor.shop;

/**
 * Two independent yes/no queries; neither takes arguments.
 */
public interface PurchasePolicy {
	boolean isAllowed();
	boolean isRetryable();
}
