package com.android.vending.billing;

/**
 * Test-only switch of the billing stand-in: lets a test make the store answer purchases as paid.
 */
public final class PaidStore {

	private PaidStore() {}

	public static void setPaid(boolean paid) {
		PlayBilling.paid = paid;
	}
}
