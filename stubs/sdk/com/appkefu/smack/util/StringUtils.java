/*
 * Stand-in for the appkefu chat library's XMPP text helper. parseName gives the user part of
 * an address like "user@host/resource": the text before '@', the whole text when there is
 * no '@', and null for null.
 */
package com.appkefu.smack.util;

public class StringUtils {
    private StringUtils() {
    }

    public static String parseName(String address) {
        if (address == null) {
            return null;
        }
        int at = address.indexOf('@');
        return at < 0 ? address : address.substring(0, at);
    }
}
