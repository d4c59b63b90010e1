package com.iflytek.lib.utility.phoneshow;

/**
 * The same helpers as {@link RomUtil}, under the name some callers import.
 */
public class PhoneTypeUtils extends RomUtil {
}
