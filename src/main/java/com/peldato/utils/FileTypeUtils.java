/*
 * Detects gzip and zip data by turning the first bytes of a buffer into upper-case hex with
 * byteToHex and comparing them with a fixed magic prefix. Each check copies only as many bytes as
 * its prefix needs, and input shorter than that gives false.
 */
package com.peldato.utils;

import java.io.IOException;

public class FileTypeUtils {

    private static final String ZIP_HEADER = "504B0304";

    public static final String GZIP_MAGIC = "1F8B";

    public static boolean isGZIP(byte[] input) {
        boolean isGzip = false;
        String headHex = GZIP_MAGIC;
        // Each byte is two hex digits, so this prefix compares 2 bytes; a shorter input is
        // reported as not gzip.
        int len = headHex.length() / 2;
        if (input.length >= len) {
            byte[] head = new byte[len];
            System.arraycopy(input, 0, head, 0, len);
            String fileHead = byteToHex(head);
            if (fileHead.equals(headHex)) {
                isGzip = true;
            }
        }
        return isGzip;
    }
    
    public static boolean isZIP(byte[] input) throws IOException { 
        boolean isZip = false;
        String headHex = ZIP_HEADER;
        // Four bytes are compared here, since the prefix has eight hex digits.
        int len = headHex.length() / 2;
        if (input.length >= len) {
            byte[] head = new byte[len];
            System.arraycopy(input, 0, head, 0, len);
            String fileHead = byteToHex(head);
            if (fileHead.equals(headHex)) {
                isZip = true;
            }
        }
        return isZip;
    }

    public static String byteToHex(byte[] raw) {
        if (raw == null) {
            return null;
        }
        final StringBuilder hex = new StringBuilder(2 * raw.length);
        for (final byte b : raw) {
            int high = (b & 0xf0) >> 4;
            int low = b & 0x0f;
            // high / 10 * 7 adds 7 only for values 10 to 15, jumping from the digits to 'A' to
            // 'F'; for 0x8B the high nibble gives '8' and the low nibble 11 gives '0' + 7 + 11 =
            // 'B', matching the upper-case constants.
            hex.append((char)('0' + high / 10 * 7 + high)).append(
                    (char)('0' + low / 10 * 7 + low));
        }
        return hex.toString();
    }

}
