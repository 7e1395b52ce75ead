/*
 * Drives NetworkUtils through Robolectric's connectivity shadow. Each test installs an active
 * network, or clears it, then checks availability, state names, the raw network type and the ad
 * network filter. The last test reads the host's real interfaces, checking the result against
 * NetworkInterface instead of the shadow.
 */
package com.miui.zeus.mimo.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.Base64;

import com.miui.zeus.mimo.sdk.utils.network.AdNetType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.net.InetAddress;
import java.net.NetworkInterface;

@RunWith(RobolectricTestRunner.class)
public class NetworkUtilsTest {

    private Context context;
    private ShadowConnectivityManager connectivity;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        connectivity = shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
    }

    /**
     * Installs a connected active network with a ConnectivityManager type and a TelephonyManager
     * subtype; wifi passes 0 as the subtype.
     */
    private void connect(int type, int subtype) {
        connectivity.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, subtype, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void networkAvailability() {
        connect(ConnectivityManager.TYPE_WIFI, 0);
        assertTrue(NetworkUtils.isNetworkAvailable(context));
        connectivity.setActiveNetworkInfo(null);
        assertFalse(NetworkUtils.isNetworkAvailable(context));
    }

    @Test
    public void netStateOfEachNetwork() {
        connect(ConnectivityManager.TYPE_WIFI, 0);
        assertEquals("WIFI", NetworkUtils.getNetStateName(context));
        assertTrue(NetworkUtils.isWifi(context));
        assertFalse(NetworkUtils.isMobile4G(context));

        connect(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE);
        // For a mobile network, getNetworkType returns the telephony subtype itself.
        assertEquals(TelephonyManager.NETWORK_TYPE_LTE, NetworkUtils.getNetworkType(context));
        assertTrue(NetworkUtils.isMobile4G(context));
        assertFalse(NetworkUtils.isWifi(context));

        connect(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_UMTS);
        assertEquals("MN3G", NetworkUtils.getNetStateName(context));
        connect(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE);
        assertEquals("MN2G", NetworkUtils.getNetStateName(context));

        connectivity.setActiveNetworkInfo(null);
        assertEquals(NetworkUtils.TYPE_UNKNOWN, NetworkUtils.getNetworkType(context));
        assertEquals("NONE", NetworkUtils.getNetStateName(context));
    }

    @Test
    public void netAllowedOnlyWhenItsFlagIsSet() {
        connect(ConnectivityManager.TYPE_WIFI, 0);
        assertTrue(NetworkUtils.isNetAllowed(context, AdNetType.WIFI));
        assertFalse(NetworkUtils.isNetAllowed(context, AdNetType.MN2G | AdNetType.MN3G | AdNetType.MN4G));

        connect(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE);
        assertTrue(NetworkUtils.isNetAllowed(context, AdNetType.MN4G));
        assertFalse(NetworkUtils.isNetAllowed(context, AdNetType.WIFI | AdNetType.MN2G | AdNetType.MN3G));

        connect(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_UMTS);
        assertTrue(NetworkUtils.isNetAllowed(context, AdNetType.MN3G));
        assertFalse(NetworkUtils.isNetAllowed(context, AdNetType.MN2G));

        connect(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE);
        assertTrue(NetworkUtils.isNetAllowed(context, AdNetType.MN2G));
        assertFalse(NetworkUtils.isNetAllowed(context, AdNetType.MN3G));

        connectivity.setActiveNetworkInfo(null);
        assertFalse(NetworkUtils.isNetAllowed(context, AdNetType.WIFI | AdNetType.MN2G | AdNetType.MN3G | AdNetType.MN4G));
    }

    @Test
    public void localIpIsANonLoopbackIpv4AddressOfThisHost() throws Exception {
        String ip = NetworkUtils.getLocalIp();
        if (ip == null) {
            assertEquals(null, NetworkUtils.getLocalIpBase64());
            return;
        }
        InetAddress address = InetAddress.getByName(ip);
        // An address of four bytes means IPv4.
        assertEquals(4, address.getAddress().length);
        assertFalse(address.isLoopbackAddress());
        assertNotNull(NetworkInterface.getByInetAddress(address));
        // getLocalIpBase64 must encode the same address string, with no line wrapping.
        assertEquals(ip, new String(Base64.decode(NetworkUtils.getLocalIpBase64(), Base64.NO_WRAP)));
    }
}
