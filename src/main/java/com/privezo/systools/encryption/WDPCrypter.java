/*
 * Declares an empty public class in the encryption package, with no members.
 */
package com.privezo.systools.encryption;

public class WDPCrypter {
}
