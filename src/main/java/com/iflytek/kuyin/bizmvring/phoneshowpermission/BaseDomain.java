/*
 * Marker interface for serializable domain objects, fixing a serial version for implementers.
 */
package com.iflytek.kuyin.bizmvring.phoneshowpermission;

import java.io.Serializable;

public abstract interface BaseDomain extends Serializable {
    public static final long serialVersionUID = 1L;
}
