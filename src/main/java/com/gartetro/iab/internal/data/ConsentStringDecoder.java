package com.gartetro.iab.internal.data;

import android.util.Base64;

import java.util.Arrays;

/**
 * Reads an IAB TCF v1 consent string (web-safe base64 of a bit field) into the parsed purpose and
 * vendor strings of the v1 store: one '0' or '1' a purpose (24) and a vendor (up to the maximum
 * vendor id), id 1 first.
 */
public class ConsentStringDecoder {
    private static final int PURPOSES_OFFSET = 132;
    private static final int PURPOSES_SIZE = 24;
    private static final int MAX_VENDOR_ID_OFFSET = 156;
    private static final int ENCODING_TYPE_OFFSET = 172;
    private static final int VENDORS_OFFSET = 173;
    private static final int NUM_ENTRIES_SIZE = 12;
    private static final int VENDOR_ID_SIZE = 16;

    private final byte[] bits;

    public ConsentStringDecoder(String consentString) {
        bits = Base64.decode(consentString, Base64.URL_SAFE);
    }

    public String getPurposes() {
        StringBuilder purposes = new StringBuilder();
        for (int i = 0; i < PURPOSES_SIZE; i++) {
            purposes.append(bit(PURPOSES_OFFSET + i) ? '1' : '0');
        }
        return purposes.toString();
    }

    /**
     * A bit field gives each vendor's bit; a range list gives the default to every vendor and
     * its opposite to the vendors of its entries.
     */
    public String getVendors() {
        int maxVendorId = number(MAX_VENDOR_ID_OFFSET, VENDOR_ID_SIZE);
        char[] vendors = new char[maxVendorId];
        if (!bit(ENCODING_TYPE_OFFSET)) {
            for (int i = 0; i < maxVendorId; i++) {
                vendors[i] = bit(VENDORS_OFFSET + i) ? '1' : '0';
            }
            return new String(vendors);
        }
        boolean defaultConsent = bit(VENDORS_OFFSET);
        Arrays.fill(vendors, defaultConsent ? '1' : '0');
        int numEntries = number(VENDORS_OFFSET + 1, NUM_ENTRIES_SIZE);
        int offset = VENDORS_OFFSET + 1 + NUM_ENTRIES_SIZE;
        for (int entry = 0; entry < numEntries; entry++) {
            boolean isRange = bit(offset++);
            int start = number(offset, VENDOR_ID_SIZE);
            offset += VENDOR_ID_SIZE;
            int end = start;
            if (isRange) {
                end = number(offset, VENDOR_ID_SIZE);
                offset += VENDOR_ID_SIZE;
            }
            for (int id = start; id <= end && id <= maxVendorId; id++) {
                vendors[id - 1] = defaultConsent ? '0' : '1';
            }
        }
        return new String(vendors);
    }

    private boolean bit(int index) {
        int byteIndex = index / 8;
        return byteIndex < bits.length && (bits[byteIndex] & (0x80 >> (index % 8))) != 0;
    }

    private int number(int offset, int size) {
        int value = 0;
        for (int i = 0; i < size; i++) {
            value = (value << 1) | (bit(offset + i) ? 1 : 0);
        }
        return value;
    }
}
