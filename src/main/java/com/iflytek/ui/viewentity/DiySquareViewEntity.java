/*
 * Declares an empty deprecated class with no fields or methods.
 */
package com.iflytek.ui.viewentity;

@Deprecated
public class DiySquareViewEntity {
}
