package com.syrodex.familycloud.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    // Date and time in the device's time zone, e.g. 17.12.2026 15:40.
    public static String formatDateTime(long ms) {
        return new SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.getDefault()).format(new Date(ms));
    }
}
