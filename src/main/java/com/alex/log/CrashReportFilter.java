/*
 * Accepts only file names ending in ".cr", the extension used for crash reports.
 */
package com.alex.log;

import java.io.File;
import java.io.FilenameFilter;

final class CrashReportFilter implements FilenameFilter {

	@Override
    public final boolean accept(File dir, String name) {
        return name.endsWith(".cr");
    }
} // end of CrashReportFilter
