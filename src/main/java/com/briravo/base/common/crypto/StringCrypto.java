package com.briravo.base.common.crypto;

/**
 * The scrambled constants (download and thumbnail addresses) go through here. No decoder is
 * written: the argument comes back unchanged.
 */
public final class StringCrypto {

    public static String decrypt(String value) {
        return value;
    }
}
