package com.iflytek.lib.view.inter;

/**
 * The same result task as {@link ActivityResultTask}, under the name some callers use.
 */
public interface ActivityResultListener extends ActivityResultTask {
}
