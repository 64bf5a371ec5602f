/*
 * Decides whether the user should be treated as being in the EEA, using the network country first,
 * then the default locale's country, and answering yes when neither gives a result. Each check
 * returns null for unknown, and any exception is printed and also counts as unknown.
 */
package com.evsalia.wild.ads.consent

import android.content.Context
import android.telephony.TelephonyManager
import java.util.Locale

object EeaChecker {

    fun isUserFromEeaOrUnknown(context: Context): Boolean {
        var guess: Boolean? = null
        try {
            guess = checkTelephony(context)
        } catch (t: Throwable) {
            t.printStackTrace()
        }

        // A false from telephony is final; only a null result falls through to the locale check.
        if (guess != null) {
            return guess
        }

        try {
            guess = checkLocale()
        } catch (t: Throwable) {
            t.printStackTrace()
        }

        // If both sources are unknown or throw, the result is true.
        return guess ?: true
    }

    private fun checkLocale(): Boolean? {
        return isEeaCode(Locale.getDefault().country)
    }

    private fun checkTelephony(context: Context): Boolean? {
        val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        // For these phone types, null sends the caller on to the locale check.
        when (telephonyManager.getPhoneType()) {
            TelephonyManager.PHONE_TYPE_NONE, TelephonyManager.PHONE_TYPE_CDMA -> {
                // no network country is used for these phone types
                return null
            }
            else -> {
                // use the country of the network the device is currently registered on
                return isEeaCode(telephonyManager.getNetworkCountryIso())
            }
        }
    }

    private fun isEeaCode(isoCode: String?): Boolean? {
        // A null or empty code gives null rather than false. Uppercasing with Locale.ROOT lets
        // "de" match "DE" whatever the device locale is.
        val formattedIsoCode = isoCode?.takeIf { it.length > 0 }?.toUpperCase(Locale.ROOT) ?: return null
        return countries.contains(formattedIsoCode)
    }

    // Country codes treated as being in the EEA
    private val  countries : List<String> =
        listOf("AT","BE","BG","CH","CY","CZ","DE","DK","EE","EL","ES","FI","FR","GB","GF","GR","HR","HU","IE","IS","IT","LI","LT","LU","LV","MT","NL","NO","PF","PL","PT","RO","SE","SI","SK","TF","UK")
}
