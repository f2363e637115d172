/*
 * Stand-in for the Amazon Appstore's answer to a purchase request.
 */
package com.amazon.inapp.purchasing;

public class PurchaseResponse {
	/**
	 * Lacks the store's ALREADY_ENTITLED status, so no purchase answers that here.
	 */
	public enum PurchaseRequestStatus { SUCCESSFUL, FAILED, INVALID_SKU }

	private final String requestId;
	private final PurchaseRequestStatus status;
	private final Receipt receipt;

	PurchaseResponse(String requestId, PurchaseRequestStatus status, Receipt receipt) {
		this.requestId = requestId;
		this.status = status;
		this.receipt = receipt;
	}

	public String getRequestId() {
		return requestId;
	}

	public PurchaseRequestStatus getPurchaseRequestStatus() {
		return status;
	}

	public Receipt getReceipt() {
		return receipt;
	}
}
