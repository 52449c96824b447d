package com.melritor.stub;

/**
 * Stand-in for the app store's in-app billing service (not rebuilt here). Every purchase answers
 * unpaid; only test code may switch it to paid, and then a purchase gives a receipt and its
 * signature.
 */
public class BillingStub {
	public static boolean paid = false;

	private static int sCount = 0;

	// null when the purchase is not paid, else { receipt, signature }
	public static String[] purchase(String sku) {
		if (!paid)
			return null;
		sCount++;
		String receipt = "{\"productId\":\"" + sku + "\",\"orderId\":\"stub." + sCount + "\"}";
		return new String[] { receipt, Integer.toHexString(receipt.hashCode()) };
	}
}
