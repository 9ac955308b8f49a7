/*
 * Exercises consent handling through the "GDPR" React module. A call makes the consent SDK load
 * its page in a WebView. The test then emits the page's events through that WebView's JavaScript
 * interface and checks the default shared preferences and the module's answers. The SDK's static
 * clients and web views are reached by reflection. TCF v2 answers come from a JSON template, while
 * v1 consent strings are built bit by bit here and base64url-encoded.
 */
package it.caltetor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.webkit.WebView;

import com.facebook.react.bridge.ReadableMap;
import com.gartetro.iab.GartetroCMP;
import com.gartetro.iab.internal.client.CSWebViewDelegate;
import com.gartetro.iab.internal.client.ConsentClient;
import com.gartetro.iab.internal.tasks.SetStorePreferencesTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.TimeZone;

/**
 * The consent jobs through the "GDPR" module. The consent page runs no script here, so each test
 * makes the calls the page makes on the SDK's "gartetro_sdk" bridge.
 */
@RunWith(CaltetorTestRunner.class)
public class ConsentTest {

    /**
     * A TCF v2 answer as the page sends it. The first %s is the timestamp and the second the ten
     * purpose consent bits; e.g. "1000000000" grants purpose 1 and not purpose 5.
     */
    private static final String TCF_V2 = "{\"timestamp\":\"%s\",\"gdprApplies\":true,\"tcfv2\":\"CP-v2\","
            + "\"tcfv2InAppTCData\":{\"tcString\":\"CP-v2\",\"tcfPolicyVersion\":4,\"cmpId\":123,\"cmpVersion\":2,"
            + "\"gdprApplies\":1,\"publisherCC\":\"IT\",\"purposeOneTreatment\":0,\"useNonStandardStacks\":1,"
            + "\"purpose\":{\"consents\":\"%s\",\"legitimateInterests\":\"0100000000\"},"
            + "\"vendor\":{\"consents\":\"0011\",\"legitimateInterests\":\"0001\"},\"specialFeatureOptins\":\"01\","
            + "\"publisher\":{\"consents\":\"1\",\"legitimateInterests\":\"0\",\"restrictions\":{\"2\":\"0120\"}}}}";

    /**
     * The default shared preferences, holding the SDK's own keys, the IABTCF v2 keys and the
     * IABConsent v1 keys.
     */
    private SharedPreferences store;

    @Before
    public void startApp() {
        ReactHost.start();
        store = PreferenceManager.getDefaultSharedPreferences(ReactHost.application());
    }

    @Test
    public void acceptAndRejectSaveWhatThePageExpresses() {
        // Nothing is saved yet, so consent is due.
        assertTrue((Boolean) ReactHost.call("GDPR", "shouldGetConsent").getValue());

        ReactHost.call("GDPR", "acceptAllPreferences");
        ShadowWebView page = page();
        assertTrue(page.getLastLoadedUrl().contains("action=accept"));
        // The accept stays recorded as pending until the page expresses a preference.
        assertTrue(store.getBoolean("GartetroCMP_PendingTask_ACCEPT", false));
        pageSays("jsready", null);
        // Once the page reports it is ready, the SDK asks it for the preference.
        assertTrue(page.getLastEvaluatedJavascript().endsWith("window.setPreference();"));
        pageSays("onPreferenceExpressed", String.format(TCF_V2, "", "1111111111"));

        // The expressed preference clears the pending flag and makes consent no longer due.
        assertFalse(store.getBoolean("GartetroCMP_PendingTask_ACCEPT", true));
        assertFalse((Boolean) ReactHost.call("GDPR", "shouldGetConsent").getValue());
        assertPurposes(true, true);

        ReactHost.call("GDPR", "rejectPreferences");
        assertTrue(page().getLastLoadedUrl().contains("action=reject"));
        pageSays("onPreferenceExpressed", String.format(TCF_V2, "", "0000000000"));
        assertPurposes(false, false);
    }

    @Test
    public void profilationSetsPurposeFiveAndKeepsPurposeOneOn() {
        ReactHost.call("GDPR", "setPreferencesWithProfilation", false);
        // Store-preferences runs on its own client and web view, not the one used for accept and
        // reject.
        ShadowWebView page = storePage();
        // After this ready event, the SDK sends the purposes to the page as a setStorePreferences
        // script.
        pageSays(page, "csready", "callback.onCplSaved");
        String script = page.getLastEvaluatedJavascript();
        assertTrue(script, script.contains("window.setStorePreferences({\"purposes\":{"));
        // Purpose 1 stays true, while profilation false sets purpose 5 false.
        assertTrue(script, script.contains("\"1\":true") && script.contains("\"5\":false"));

        pageSays(page, "onPreferenceExpressed", String.format(TCF_V2, "", "1000000000"));
        assertPurposes(true, false);
        assertFalse(store.getBoolean("GartetroCMP_PendingTask_SETSTOREPREFERENCES", true));

        pageSays(page, "onCplSaved", "cpl-7");
        // The id given by onCplSaved is kept inside the stored preferences JSON.
        assertTrue(store.getString("GartetroCMP_Preferences", "").contains("\"preferenceId\":\"cpl-7\""));
    }

    @Test
    public void clearEmptiesEveryStore() {
        ReactHost.call("GDPR", "acceptAllPreferences");
        pageSays("onPreferenceExpressed", String.format(TCF_V2, "", "1111111111"));
        assertFalse(store.getAll().isEmpty());

        ReactHost.call("GDPR", "clearPreferences");
        // clearPreferences removes every key, the IAB ones included; the store's contents are the
        // failure message.
        assertTrue(store.getAll().toString(), store.getAll().isEmpty());
        assertTrue((Boolean) ReactHost.call("GDPR", "shouldGetConsent").getValue());
        assertPurposes(false, false);
    }

    @Test
    public void tcfV2DataGoesToTheV2Store() {
        ReactHost.call("GDPR", "acceptAllPreferences");
        pageSays("onPreferenceExpressed", String.format(TCF_V2, "", "1011"));
        // Each field of tcfv2InAppTCData lands in its IABTCF key. Publisher restrictions are keyed
        // per purpose, here purpose 2.
        assertEquals("CP-v2", store.getString("IABTCF_TCString", null));
        assertEquals(123, store.getInt("IABTCF_CmpSdkID", 0));
        assertEquals(1, store.getInt("IABTCF_gdprApplies", 0));
        assertEquals("IT", store.getString("IABTCF_PublisherCC", null));
        assertEquals("0011", store.getString("IABTCF_VendorConsents", null));
        assertEquals("0100000000", store.getString("IABTCF_PurposeLegitimateInterests", null));
        assertEquals("0120", store.getString("IABTCF_PublisherRestrictions2", null));
        assertEquals("when texts are absent, stacks stand in", 1, store.getInt("IABTCF_UseNonStandardTexts", 0));
        // A v2 answer leaves the v1 keys unset.
        assertNull(store.getString("IABConsent_ConsentString", null));
    }

    @Test
    public void aV1ConsentStringIsDecodedIntoPurposesAndVendors() {
        // Purposes 1, 3 and 5; vendors 1..6 as a bit field 101001.
        String bitField = v1Header("101010000000000000000000", 6) + "0" + "101001";
        // The same purposes; vendors 1..10 consented by default, except 2 and 4 to 6.
        String ranges = v1Header("101010000000000000000000", 10) + "1" + "1" + bits(2, 12)
                + "0" + bits(2, 16) + "1" + bits(4, 16) + bits(6, 16);

        // In the ranges string, the header is followed by encoding type 1, default consent 1 and
        // an entry count of 2 in 12 bits. Then come a single vendor 2 (flag 0, 16 bits) and a
        // range (flag 1) from 4 to 6; flipping those from the default gives 1010001111.
        ReactHost.call("GDPR", "acceptAllPreferences");
        pageSays("onPreferenceExpressed", "{\"gdprApplies\":true,\"tcf\":\"" + encode(bitField) + "\"}");
        // The 24 purpose bits are stored as given, and the vendor consents as one character per
        // vendor.
        assertEquals("101010000000000000000000", store.getString("IABConsent_ParsedPurposeConsents", null));
        assertEquals("101001", store.getString("IABConsent_ParsedVendorConsents", null));
        // gdprApplies true is stored as "1", and false below as "0".
        assertEquals("1", store.getString("IABConsent_SubjectToGDPR", null));
        assertPurposes(true, true);

        ReactHost.call("GDPR", "acceptAllPreferences");
        pageSays("onPreferenceExpressed", "{\"gdprApplies\":false,\"tcf\":\"" + encode(ranges) + "\"}");
        assertEquals("1010001111", store.getString("IABConsent_ParsedVendorConsents", null));
        assertEquals("0", store.getString("IABConsent_SubjectToGDPR", null));
    }

    @Test
    public void aNonTcfConsentClearsBothStoresButKeepsItsTime() throws Exception {
        ReactHost.call("GDPR", "acceptAllPreferences");
        pageSays("onPreferenceExpressed", String.format(TCF_V2, "", "1111111111"));
        // An answer with neither tcf nor tcfv2, carrying a UTC timestamp.
        pageSays("onPreferenceExpressed", "{\"timestamp\":\"2024-03-01T10:00:00.000Z\",\"purposes\":{}}");

        assertNull(store.getString("IABTCF_TCString", null));
        assertNull(store.getString("IABTCF_PurposeConsents", null));
        // Parses the same instant in UTC, so the check holds in any time zone.
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        long expected = utc.parse("2024-03-01T10:00:00.000").getTime();
        assertEquals(expected, store.getLong("GartetroCMP_ConsentTimestamp", 0));
        assertFalse((Boolean) ReactHost.call("GDPR", "shouldGetConsent").getValue());
    }

    @Test
    public void aConsentFromBeforeTheConfigurationsDateIsAskedAgain() {
        long before = System.currentTimeMillis();
        ReactHost.call("GDPR", "acceptAllPreferences");
        // An unparseable timestamp is stored as the current time, so the consent counts as fresh.
        pageSays("onPreferenceExpressed", String.format(TCF_V2, "not a date", "1111111111"));
        assertTrue(store.getLong("GartetroCMP_ConsentTimestamp", 0) >= before);
        assertFalse((Boolean) ReactHost.call("GDPR", "shouldGetConsent").getValue());

        // A consent dated before the configuration's date makes consent due again.
        pageSays("onPreferenceExpressed", String.format(TCF_V2, "2018-05-24T23:00:00.000", "1111111111"));
        assertTrue((Boolean) ReactHost.call("GDPR", "shouldGetConsent").getValue());
    }

    @Test
    public void onlyTheProvidersPagesLoadInsideAndAMailLinkNeedsNoMailApp() {
        ReactHost.call("GDPR", "acceptAllPreferences");
        WebView view = (WebView) field(ConsentClient.class, "webView", field(GartetroCMP.class, "consentClient", null));
        // The delegate registered as the JavaScript interface also decides which URLs leave the
        // WebView. false keeps the provider's CDN page inside, and true sends other pages out.
        CSWebViewDelegate delegate = (CSWebViewDelegate) shadowOf(view).getJavascriptInterface("gartetro_sdk");
        assertFalse(delegate.shouldOverrideUrlLoading(view, "https://cdn.gartetro.com/cs/notice.html"));
        assertTrue(delegate.shouldOverrideUrlLoading(view, "https://www.notgartetro.com/notice.html"));

        // From here, starting an activity that nothing resolves throws, as on a device without a
        // mail app; the mailto link is still claimed without a crash.
        shadowOf(ReactHost.application()).checkActivities(true);
        assertTrue(delegate.shouldOverrideUrlLoading(view, "mailto:privacy@example.com"));
    }

    private static void assertPurposes(boolean one, boolean five) {
        // Reads purposes "1" and "5" from the module's current consent map.
        ReadableMap purposes = (ReadableMap) ReactHost.call("GDPR", "getConsentPreferences").getValue();
        assertEquals(one, purposes.getBoolean("1"));
        assertEquals(five, purposes.getBoolean("5"));
    }

    /**
     * The consent page of the last accept or reject.
     */
    private static ShadowWebView page() {
        // The SDK's consent client is a static field, hence the null owner; its webView is the
        // consent page.
        return shadowOf((WebView) field(ConsentClient.class, "webView", field(GartetroCMP.class, "consentClient", null)));
    }

    /**
     * The consent page of the last store-preferences request.
     */
    private static ShadowWebView storePage() {
        // The store-preferences task is static too; its client holds the web view for that
        // request.
        Object client = field(SetStorePreferencesTask.class, "client", field(GartetroCMP.class, "storePreferencesTask", null));
        return shadowOf((WebView) field(ConsentClient.class, "webView", client));
    }

    private static void pageSays(ShadowWebView page, String event, String param) {
        ((CSWebViewDelegate) page.getJavascriptInterface("gartetro_sdk")).emit(event, param);
        // Runs the work the event posted before the test checks the store.
        ReactHost.idle();
    }

    private static void pageSays(String event, String param) {
        pageSays(page(), event, param);
    }

    /**
     * A null owner reads a static field; any reflective failure becomes a test failure.
     */
    private static Object field(Class<?> type, String name, Object owner) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static String v1Header(String purposes, int maxVendorId) {
        // Fields by width: a 6-bit version of 1, two 36-bit fields, 12-bit fields of 123 and 2,
        // then 6, 12 and 12 bits, the 24 purpose bits and a 16-bit highest vendor id.
        return bits(1, 6) + bits(15100000000L, 36) + bits(15100000000L, 36) + bits(123, 12) + bits(2, 12)
                + bits(0, 6) + bits(0, 12) + bits(150, 12) + purposes + bits(maxVendorId, 16);
    }

    /**
     * Left-pads the binary form with zeros up to size; e.g. bits(2, 12) is 000000000010. A value
     * wider than size is not cut.
     */
    private static String bits(long value, int size) {
        StringBuilder bits = new StringBuilder(Long.toBinaryString(value));
        while (bits.length() < size) {
            bits.insert(0, '0');
        }
        return bits.toString();
    }

    private static String encode(String bits) {
        // Pads to whole bytes with trailing zeros.
        StringBuilder padded = new StringBuilder(bits);
        while (padded.length() % 8 != 0) {
            padded.append('0');
        }
        // The leading 1 keeps the leading zero bits. Because the padded length is a multiple of 8,
        // the 1 fills a byte of its own; e.g. "00000001" becomes bytes {1, 1}, and the copy drops
        // the first one.
        byte[] bytes = new BigInteger("1" + padded, 2).toByteArray();
        byte[] data = java.util.Arrays.copyOfRange(bytes, 1, bytes.length);
        // URL-safe base64 without padding, the form the consent string is read in.
        return Base64.getUrlEncoder().withoutPadding().encodeToString(data);
    }
}
