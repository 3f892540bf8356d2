package kd.tmc.fbp.common.helper;

import java.util.Date;

import kd.tmc.fbp.common.util.DateUtils;
import kd.tmc.fbp.common.util.EmptyUtil;

/** Stand-in for the suite framework's trade date reading: yyyy-MM-dd or yyyyMMdd, null for blank. */
public class DateFormatUtil {

    public static Date FormatDate(String text) {
        if (EmptyUtil.isEmpty(text)) {
            return null;
        }
        String date = text.trim();
        return DateUtils.stringToDate(date.contains("-") ? date.substring(0, Math.min(10, date.length())) : date, date.contains("-") ? "yyyy-MM-dd" : "yyyyMMdd");
    }
}
