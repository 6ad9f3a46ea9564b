// Stand-in for the host app's ReportController: report events are written to the log.
package com.tencent.mobileqq.statistics;

import com.tencent.qphone.base.util.QLog;

public class ReportController {
    public static void reportClickEvent(Object app, String tag, String toUin, String fromUin, String opType,
            String opName, int entry, int result, String r2, String r3, String r4, String r5) {
        reportEvent(app, tag, toUin, fromUin, opType, opName, entry, result, r2, r3, r4, r5);
    }

    public static void reportEvent(Object app, String tag, String toUin, String fromUin, String opType,
            String opName, int entry, int result, String r2, String r3, String r4, String r5) {
        QLog.d("ReportController", 2, String.join("|", tag, toUin, fromUin, opType, opName,
                String.valueOf(entry), String.valueOf(result), r2, r3, r4, r5));
    }
}
