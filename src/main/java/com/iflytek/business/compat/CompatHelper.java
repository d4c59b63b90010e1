/*
 * Empty final class with no fields or methods.
 */
package com.iflytek.business.compat;

public final class CompatHelper
{
}
