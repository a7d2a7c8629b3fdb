/*
 * Declares an empty final class with no members.
 */
package com.pelvera.coolwallpapers;

public final class Holder {}
