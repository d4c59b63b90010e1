/*
 * Holds one private constant: the suffix string for the file provider authority.
 */
package com.iflytek.kuyin.libfileprovider;

public final class FileProviderUtilKt {
    private static final String AUTHORITY_FILE_PROVIDER_SUFFIX = ".kuyin.fileProvider";
}
