// Stand-in for the Billing Library's Purchase, a purchase made through the client; the SDK makes
// none, so it holds nothing.
package com.android.billingclient.api;

/**
 * Empty here; the library's Purchase carries the order's SKU, purchase token and JSON.
 */
public class Purchase {
}
