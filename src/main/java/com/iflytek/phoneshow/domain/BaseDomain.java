package com.iflytek.phoneshow.domain;

import java.io.Serializable;

/**
 * Shared serializable base of the phone-show domain objects; the version id is fixed at 1.
 */
public abstract interface BaseDomain extends Serializable {
    public static final long serialVersionUID = 1L;
}
