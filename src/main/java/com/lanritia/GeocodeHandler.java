/*
 * Adapts Geocoder's asynchronous geocode callback: each address list it receives is forwarded,
 * with the stored interactor, to LocationCountryCallback.Companion.onAddressesResolved.
 */
package com.lanritia;

import android.location.Geocoder;

import java.util.List;

public final class GeocodeHandler implements Geocoder.GeocodeListener {
    @Override
    public final void onGeocode(List list) {
        LocationCountryCallback.Companion.onAddressesResolved(this.interactor, list);
    }

    public final VideoChatInteractor interactor;

    public GeocodeHandler(VideoChatInteractor interactor) {
        this.interactor = interactor;
    }
}
