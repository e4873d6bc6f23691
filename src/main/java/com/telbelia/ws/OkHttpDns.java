/*
 * Supplies OkHttp with host lookups resolved through dnsjava. On its first use it installs, as
 * dnsjava's process-wide default, an ExtendedResolver that combines the system resolver with four
 * fixed public resolver addresses. Each lookup returns one address, and failures are recorded
 * before being rethrown to OkHttp.
 */
package com.telbelia.ws;

import android.util.Log;

import com.utils.ErrorHelper;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.List;

import okhttp3.Dns;

import org.xbill.DNS.Address;
import org.xbill.DNS.ExtendedResolver;
import org.xbill.DNS.Lookup;
import org.xbill.DNS.Resolver;
import org.xbill.DNS.SimpleResolver;

public class OkHttpDns implements Dns {
    private boolean mInitialized;
    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        init();
        try {
            // Only one address is returned, even when the host has several records.
            return Collections.singletonList(Address.getByName(hostname));
        }catch (UnknownHostException e){
            ErrorHelper.INSTANCE.recordException(e);
            // Rethrown so that OkHttp still sees the failure after it has been recorded.
            throw e;
        }
    }

    private void init() {
        if (mInitialized){
            return;
        }
        // The flag is set before the setup, so a failed setup is not tried again, and later
        // lookups use whatever default resolver dnsjava already has.
        mInitialized = true;
        try {
            Resolver systemResolver = Lookup.getDefaultResolver();
            Resolver resolver1 = new SimpleResolver("1.1.1.1");
            Resolver reserver2 = new SimpleResolver("1.0.0.1");
            Resolver resolver3 = new SimpleResolver("8.8.8.8");
            Resolver resolver4 = new SimpleResolver("8.8.4.4");
            ExtendedResolver extendedResolver = new ExtendedResolver(new Resolver[]{systemResolver,resolver1,reserver2,resolver3,resolver4});
            // The new default applies to every dnsjava Lookup in the process, not only to this
            // class.
            Lookup.setDefaultResolver(extendedResolver);
        } catch (UnknownHostException e) {
            Log.w(TAG,"Couldn't initialize custom resolvers");
        }
    }

    static String TAG = "OkHttpDns";
}
