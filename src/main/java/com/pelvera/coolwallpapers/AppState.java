/*
 * Holds one shared mutable int in a process-wide singleton instance.
 */
package com.pelvera.coolwallpapers;

public final class AppState
{
    public static AppState instance = new AppState();

    public int value;

    public static AppState getInstance()
    {
        return instance;
    }
}
