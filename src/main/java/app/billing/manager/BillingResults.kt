/*
 * Treats a billing result as successful only when its code is OK.
 */
package app.billing.manager

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult

fun BillingResult.success(): Boolean = responseCode == BillingClient.BillingResponseCode.OK
