package com.utils

import android.content.Context
import com.android.billingclient.api.Purchase
import com.google.firebase.crashlytics.FirebaseCrashlytics
import org.json.JSONObject

/**
 * The unban purchase funnel and the broken states worth a look. Firebase Analytics sends its
 * events only to Google's measurement servers, so the events are kept as Crashlytics breadcrumbs
 * and keys instead: they travel with the next crash or non-fatal report.
 */
object FirebaseAnalitycsUtils {
    private fun logEvent(context: Context, event: String) {
        FirebaseCrashlytics.getInstance().log("event $event (${context.packageName})")
        // Only the latest event survives as the key. The log keeps the whole sequence.
        FirebaseCrashlytics.getInstance().setCustomKey("last_purchase_event", event)
    }

    fun initiatePurchase(context: Context) = logEvent(context, "unban_purchase_initiated")

    fun pendingPurchase(context: Context) = logEvent(context, "unban_purchase_pending")

    fun cancelPurchase(context: Context) = logEvent(context, "unban_purchase_cancelled")

    fun failPurchase(context: Context) = logEvent(context, "unban_purchase_failed")

    fun purchase(context: Context) = logEvent(context, "unban_purchase_completed")

    /** A registration without a UserId is broken: the state is reported with what was received. */
    private fun isBrokenRegistration(registrationJson: JSONObject?): Boolean =
        registrationJson == null || registrationJson.optString("UserId").isEmpty()

    /** A paid unban from a user whose registration is broken is reported with its order. */
    fun maybeDetectBrokenPurchase(purchase: Purchase, registrationJson: JSONObject?) {
        // A sound registration reports nothing.
        if (!isBrokenRegistration(registrationJson)) return
        val crashlytics = FirebaseCrashlytics.getInstance()
        // Missing values are stored as empty strings.
        crashlytics.setCustomKey("purchase_order", purchase.orderId ?: "")
        crashlytics.setCustomKey("purchase_account", purchase.accountIdentifiers?.obfuscatedAccountId ?: "")
        crashlytics.setCustomKey("registration", registrationJson?.toString() ?: "")
        // A non-fatal report that carries the keys set above. Those keys also stay set for later
        // reports.
        crashlytics.recordException(IllegalStateException("Unban purchased with a broken registration"))
    }

    /** A login reply the code does not know, with a broken registration behind it, is reported. */
    fun maybeDetectLoginBrokenState(data: String, registrationJson: JSONObject?) {
        if (!isBrokenRegistration(registrationJson)) return
        val crashlytics = FirebaseCrashlytics.getInstance()
        // The whole reply is kept, so the report shows what the code did not recognise.
        crashlytics.setCustomKey("login_reply", data)
        crashlytics.setCustomKey("registration", registrationJson?.toString() ?: "")
        crashlytics.recordException(IllegalStateException("Login reply for a broken registration"))
    }

    /** The country of the chat server's user, which the revenue figures are grouped by. */
    fun updateRevenueByCountryCode(countryCode: String?) {
        // A null code stores an empty string in place of the previous one.
        FirebaseCrashlytics.getInstance().setCustomKey("revenue_country_code", countryCode ?: "")
    }
}
