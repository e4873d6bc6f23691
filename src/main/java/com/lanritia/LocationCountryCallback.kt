/*
 * Turns a device location into a country code with Android's Geocoder and passes that code to the
 * interactor's profile update. A null location, an empty result or a missing country code leaves
 * the profile unchanged. An IOException is only printed. The companion function applies the same
 * first-address rule to any address list it is given.
 */
package com.lanritia

import android.app.Activity
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.os.Build
import java.io.IOException
import java.util.Locale

/**
 * Takes the last known location of VideoChatInteractor.checkGeoLocationWithRelogin: the Geocoder's
 * country for it becomes the login country, and the login is redone.
 */
internal class LocationCountryCallback(
    private val activity: Activity,
    private val interactor: VideoChatInteractor,
) : (Location?) -> Unit {

    override fun invoke(location: Location?) {
        location?.let {
            val geocoder: Geocoder = Geocoder(activity, Locale.getDefault())
            try {
                // From API 33 the listener overload returns at once and hands the addresses to
                // GeocodeHandler later. Older versions block this thread until the lookup ends.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    geocoder.getFromLocation(location.latitude, location.longitude, 1, GeocodeHandler(interactor))
                } else {
                    val addresses = geocoder.getFromLocation(
                        location.latitude,
                        location.longitude,
                        1
                    )
                    val countryCode = addresses?.firstOrNull()?.countryCode
                    countryCode?.let {
                        interactor.updateProfileWithCountry(it)
                    }
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    companion object {

        /**
         * Only the first address counts. A null first entry or an empty list makes no update.
         */
        fun onAddressesResolved(interactor: VideoChatInteractor, addresses: List<Address?>) {
            val countryCode = addresses.firstOrNull()?.countryCode
            countryCode?.let {
                interactor.updateProfileWithCountry(it)
            }
        }
    }
}
