/*
 * Converts IPv4 addresses between dotted-decimal strings and 4-byte arrays, and converts
 * colon-separated hex MAC-48 strings to 6-byte arrays. Malformed input never throws; the
 * conversions return an empty string or a zero-length array instead.
 */
package com.DraroRa.Identity.Common;

/** 
 *  
 *  A set of helper functions to convert between various address formats and data types
 * 
 */
public final class TPHParameterHelpers
{
    
    private TPHParameterHelpers() {}
    
    private static final int IP_ADDR_LENGTH = 4;
    private static final int MAX_ADDR_VAL = 255;
    private static final int MAC_ADDR_LENGTH = 6;
    
	// Java bytes are signed, but we want to act upon binary representation
    // The sign of the byte can be ignored
	private static int byteToUnsignedInt(byte aByte) {  
	    // Masking with 0xff keeps the low 8 bits as an unsigned value, so byte -64 becomes 192.
	    return aByte & (0xff); 
	}
	/**
	 * Convert IP address bytes to string representation
	 * @param addressBytes Bytes representing and IP address (4 bytes for IPv4)
	 * @return String representation, or empty if the input is not exactly 4 bytes
	 */
	public static String convertIpAddressBytesToString(byte[] addressBytes) {
		final int[] unsignedBytes = new int[IP_ADDR_LENGTH];
		String convertedAddress = "";

		// Null or any length other than 4 returns "".
		if (addressBytes != null && addressBytes.length == IP_ADDR_LENGTH) {
		    for (int i = 0; i < IP_ADDR_LENGTH; i++) {
				unsignedBytes[i] = byteToUnsignedInt(addressBytes[i]);
			}
		    for (int i = 0; i < IP_ADDR_LENGTH - 1; i++) {
				convertedAddress += String.valueOf(unsignedBytes[i]);
				convertedAddress += ".";
			}
	
			convertedAddress += String.valueOf(unsignedBytes[IP_ADDR_LENGTH - 1]);
		}

		return convertedAddress;
	}

	/**
	 * Converts an IP address string to network bytes
	 * @param addressString IP address string (ie 192.168.0.1)
	 * @return 4 byte representation of the string or empty, if string is not well formed.
	 */
	static public byte[] convertIpAddressStringToBytes(String addressString) {
		byte[] convertedAddress = new byte[0];

		if (addressString != null) {
			// The dot is escaped because split takes a regex, and an unescaped "." would match
			// every character.
			String[] addressStrings = addressString.split("\\.");

			// only convert if we have the valid number of sections
			if (addressStrings.length == IP_ADDR_LENGTH) {
				convertedAddress = new byte[addressStrings.length];
				for (int i = 0; i < addressStrings.length; ++i) {
					final String currSection = addressStrings[i];
					try {
						Integer currByte = Integer.valueOf(currSection, 10);
						// Each section must be a decimal value from 0 to 255. "256" fails this
						// range check, and "a" fails parsing.
						if (currByte <= MAX_ADDR_VAL && currByte >= 0) {
							// byteValue keeps the low 8 bits, so 200 is stored as -56, which has
							// the same bits as unsigned 200.
							convertedAddress[i] = currByte.byteValue();
						} else {
							// A bad section discards any bytes already converted, and the method
							// returns a zero-length array.
							convertedAddress = new byte[0];
							break;
						}
					} catch (NumberFormatException nfe) {
						convertedAddress = new byte[0];
						break;
					}
				}
			}
		}

		return convertedAddress;
	}

	/**
	 * Converts a MAC address string to network bytes
	 * @param addressString MAC address string (ie CC:DE:0B:A1:B5:BC) in Mac48 format
	 * @return 6 byte representation of the string or empty, if string is not well formed.
	 */
	static public byte[] convertMacAddressStringToBytes(String addressString) {
		byte[] convertedAddress = new byte[0];

		if (addressString != null) {
			String[] addressStrings = addressString.split(":");

			// only convert if we have the valid number of sections
			if (addressStrings.length == MAC_ADDR_LENGTH) {
				convertedAddress = new byte[addressStrings.length];
				for (int i = 0; i < addressStrings.length; ++i) {
					String currSection = addressStrings[i];
					try {
						// Sections are parsed as base 16, so "CC" gives 204 and "0B" gives 11. A
						// section such as "100" (256) fails the range check below.
						Integer currByte = Integer.valueOf(currSection, 16);
						if (currByte <= MAX_ADDR_VAL && currByte >= 0) {
							convertedAddress[i] = currByte.byteValue();
						} else {
							convertedAddress = new byte[0];
							break;
						}
					} catch (NumberFormatException nfe) {
						convertedAddress = new byte[0];
						break;
					}
				}
			}
		}

		return convertedAddress;
	}
}
