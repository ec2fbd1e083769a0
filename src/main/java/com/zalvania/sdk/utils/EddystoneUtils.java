/*
 * Decodes BLE scan records that advertise the Eddystone service UUID into Eddystone objects, and
 * encodes URL strings into compact byte arrays. parseEddystone first requires isEddystone, then
 * uses the high nibble of raw byte 11 to pick the UID, URL or telemetry branch, each reading fixed
 * offsets of scanRecord.getBytes(). The URL branch reads the service data instead, where the
 * scheme and body are expanded through the shared URL_SCHEMES and BYTE_EXPANSIONS tables.
 * urlToBytes runs those same tables in reverse, so the two directions stay consistent only while
 * both maps are shared.
 */
package com.zalvania.sdk.utils;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanRecord;
import android.os.ParcelUuid;

import com.zalvania.sdk.internal.Preconditions;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class EddystoneUtils {

    private static final ParcelUuid EDDYSTONE_SERVICE_UUID = ParcelUuid
            .fromString("0000feaa-0000-1000-8000-00805f9b34fb");

    /**
     * Suffix codes 0x00 to 0x0d, used both to expand while decoding and to compress in urlToBytes.
     */
    public static final Map<Byte, String> BYTE_EXPANSIONS;

    static {
        HashMap<Byte, String> aMap = new HashMap<>();
        aMap.put((byte) 0x00, ".com/");
        aMap.put((byte) 0x01, ".org/");
        aMap.put((byte) 0x02, ".edu/");
        aMap.put((byte) 0x03, ".net/");
        aMap.put((byte) 0x04, ".info/");
        aMap.put((byte) 0x05, ".biz/");
        aMap.put((byte) 0x06, ".gov/");
        aMap.put((byte) 0x07, ".com");
        aMap.put((byte) 0x08, ".org");
        aMap.put((byte) 0x09, ".edu");
        aMap.put((byte) 0x0a, ".net");
        aMap.put((byte) 0x0b, ".info");
        aMap.put((byte) 0x0c, ".biz");
        aMap.put((byte) 0x0d, ".gov");

        BYTE_EXPANSIONS = Collections.unmodifiableMap(aMap);
    }


    /**
     * Mutable and package-visible, while URL_SCHEMES is a read-only view over this same map, so
     * writes here show through URL_SCHEMES.
     */
    static HashMap<Byte, String> urlSchemes = new HashMap<>();

    static {
        urlSchemes.put((byte) 0x00, "http://www.");
        urlSchemes.put((byte) 0x01, "https://www.");
        urlSchemes.put((byte) 0x02, "http://");
        urlSchemes.put((byte) 0x03, "https://");
    }

    public static final Map<Byte, String> URL_SCHEMES = Collections.unmodifiableMap(urlSchemes);

    /**
     * Returns null for non-Eddystone records, records too short for their branch, or an unknown
     * kind; callers must handle null.
     */
    public static Eddystone parseEddystone(BluetoothDevice device, int rssi, ScanRecord scanRecord,
                                           long lastSeenTimestampMillis) {
        if (!isEddystone(scanRecord)) {
            return null;
        }

        byte[] bytes = scanRecord.getBytes();
        if (bytes == null || bytes.length < 13) {
            return null;
        }

        // Read after the 13-byte check so index 12 exists; the telemetry branch passes 0 instead.
        byte txPower = bytes[12];

        if (isUidPacket(scanRecord)) {
            if (bytes.length < 29) {
                return null;
            }
            // A UID record needs 29 bytes: a 10-byte namespace at 13 to 22 and a 6-byte instance
            // at 23 to 28, both hex-encoded.
            String namespaceId = ByteString.of(scanRecord.getBytes(), 13, 10).hex();
            String instanceId = ByteString.of(scanRecord.getBytes(), 23, 6).hex();


            return new Eddystone(device.getAddress(), txPower, rssi, namespaceId, instanceId, null, null, null);
        }

        if (isUrlPacket(scanRecord)) {
            return new Eddystone(device.getAddress(), txPower, rssi, null, null, url(scanRecord), null,
                    null);
        }

        if (isTelemetryPacket(scanRecord)) {
            if (bytes.length < 25) {
                return null;
            }
            // Only telemetry carries the timestamp; 25 bytes cover the last 4-byte field at offset
            // 21.
            return new Eddystone(device.getAddress(), 0, rssi, null, null, null, lastSeenTimestampMillis,
                    extractTelemetry(scanRecord));
        }

        return null;
    }

    /*
     * A record is an Eddystone frame when it advertises the Eddystone service UUID
     * and carries service data for it.
     */
    static boolean isEddystone(ScanRecord scanRecord) {
        return (scanRecord != null && scanRecord.getServiceUuids() != null)
                && (scanRecord.getServiceUuids().contains(EDDYSTONE_SERVICE_UUID))
                && (scanRecord.getServiceData(EDDYSTONE_SERVICE_UUID) != null);
    }

    static boolean isTelemetryPacket(ScanRecord scanRecord) {
        return hasFrameTypeByte(scanRecord) && (scanRecord.getBytes()[11] & 0xf0) == 0x20;
    }

    static boolean isUidPacket(ScanRecord scanRecord) {
        return hasFrameTypeByte(scanRecord) && (scanRecord.getBytes()[11] & 0xf0) == 0;
    }

    static boolean isUrlPacket(ScanRecord scanRecord) {
        return hasFrameTypeByte(scanRecord) && (scanRecord.getBytes()[11] & 0xf0) == 0x10;
    }

    /**
     * Guards index 11 for the three kind checks, which compare its high nibble with 0x00, 0x10 and
     * 0x20.
     */
    private static boolean hasFrameTypeByte(ScanRecord scanRecord) {
        byte[] bytes = scanRecord.getBytes();
        return bytes != null && bytes.length > 11;
    }

    static String url(ScanRecord record) {
        // Make sure the data buffer is long enough to hold the scheme byte
        if (record.getServiceData(EDDYSTONE_SERVICE_UUID).length < 3) {
            return "";
        }

        // The low nibble of service-data byte 2 picks the scheme, and the body starts at byte 3;
        // an unknown code yields an empty string rather than the exception urlScheme would throw.
        byte urlSchemeByte = (byte) (record.getServiceData(EDDYSTONE_SERVICE_UUID)[2] & 0x0f);
        if (!URL_SCHEMES.containsKey(urlSchemeByte)) {
            return "";
        }

        return urlScheme(urlSchemeByte)
                + encodedUrl(record.getServiceData(EDDYSTONE_SERVICE_UUID), 3);
    }

    public static String urlScheme(byte schemeCode) {
        Preconditions.checkArgument(URL_SCHEMES.containsKey(schemeCode),
                String.format("Unknown url scheme, byte: %X", schemeCode));

        return URL_SCHEMES.get(schemeCode);
    }

    public static String encodedUrl(byte[] url, int offset) {
        StringBuilder urlBuilder = new StringBuilder();

        // Each byte is either a table suffix or taken as a character; for example bytes 'a', 0x07
        // decode to "a.com".
        for (int i = offset; i < url.length; i++) {
            String expansion = urlExpansionsForByte(url[i]);

            if (expansion != null) {
                urlBuilder.append(expansion);
            } else {
                urlBuilder.append((char) url[i]);
            }
        }

        return urlBuilder.toString();
    }

    public static byte[] urlToBytes(String url) {
        Preconditions.checkNotNull(url, "Url cannot be null");

        Preconditions.checkArgument(doesStartWithValidScheme(url),
                "URL needs to start with " + URL_SCHEMES.values());

        for (Map.Entry<Byte, String> entry : URL_SCHEMES.entrySet()) {
            if (url.startsWith(entry.getValue())) {
                // replace swaps every occurrence of the scheme text, not only the leading one.
                url = url.replace(entry.getValue(), String.valueOf((char) (byte) entry.getKey()));
            }
        }

        for (Map.Entry<Byte, String> entry : BYTE_EXPANSIONS.entrySet()) {
            url = url.replace(entry.getValue(), String.valueOf((char) (byte) entry.getKey()));
        }

        // Checked after compression, so the limit applies to the encoded length, not the input
        // length.
        Preconditions.checkArgument(url.length() <= 17, "URL cannot be bigger than 17 bytes.");

        byte[] urlBytes = new byte[url.length()];
        for (int i = 0; i < url.length(); i++) {
            urlBytes[i] = (byte) url.charAt(i);
        }

        return urlBytes;
    }

    private static boolean doesStartWithValidScheme(String targetString) {
        for (String scheme : URL_SCHEMES.values()) {
            if (targetString.startsWith(scheme)) {
                return true;
            }
        }

        return false;
    }

    private static String urlExpansionsForByte(byte b) {
        return BYTE_EXPANSIONS.get(b);
    }

    private static EddystoneTelemetry extractTelemetry(ScanRecord record) {
        int batteryVoltage = signedInt16(record.getBytes(), 13);
        // The cast to short makes the big-endian value signed before scaling; bytes 0x19 0x80 give
        // 6528 / 256 = 25.5.
        double temperature = (short) signedInt16(record.getBytes(), 15) / 256.0;
        long pduCount = signedInt32(record.getBytes(), 17);
        // The raw count is multiplied by 100 as a long; a raw value of 50 becomes 5000.
        long uptime = signedInt32(record.getBytes(), 21) * 100L;

        return new EddystoneTelemetry(batteryVoltage, temperature, pduCount, uptime);
    }

    /**
     * Big-endian; the sum is computed in int, so a top byte of 0x80 or more yields a negative
     * result.
     */
    private static int signedInt32(byte bytes[], int offset) {
        return (unsignedByteToInt(bytes[offset]) << 24)
                + (unsignedByteToInt(bytes[offset + 1]) << 16)
                + (unsignedByteToInt(bytes[offset + 2]) << 8)
                + (unsignedByteToInt(bytes[offset + 3]));
    }

    /**
     * Big-endian and never negative, ranging from 0 to 65535; bytes 0x01 0x02 give 258.
     */
    private static int signedInt16(byte bytes[], int offset) {
        return unsignedByteToInt(bytes[offset + 1])
                + (unsignedByteToInt(bytes[offset]) << 8);
    }

    private static int unsignedByteToInt(byte b) {
        return b & 0xFF;
    }
}
