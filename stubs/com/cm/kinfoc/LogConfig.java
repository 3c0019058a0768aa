package com.cm.kinfoc;

/** Stand-in for the switch of the reporting SDK (kinfoc), which can't be had here: debug logging on or off. */
public class LogConfig {
    public static boolean debugEnabled = false;
}
