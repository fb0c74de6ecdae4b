/*
 * Static helpers: one builds a dial intent for a phone number, and three format dates. Two of the
 * date formatters take a millisecond count wrapped in text.
 */
package com.jalvilio.tools;

import android.content.Intent;
import android.net.Uri;

import java.text.SimpleDateFormat;

public class Tools
{

    /**
     * 获取拨打电话Intent
     */
    public static Intent getCallIntent(String phone)
    {
        Intent intent = new Intent();
        // ACTION_CALL places the call directly, and starting it requires the CALL_PHONE
        // permission.
        intent.setAction(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:" + phone));
        return intent;
    }

    /**
     * 长整型转日期String
     */
    public static String getDateForString(long date)
    {
        SimpleDateFormat sFormat = new SimpleDateFormat("yyyy-MM-dd");
        String dateStr = sFormat.format(date);
        return dateStr;
    }

    /**
     * 期望预约时间转换
     */
    public static String expectantDateForString(String creatTime)
    {
        String dateStr = "";
        long baseTime = 946656000000L;
        try
        {
            // Removes six leading and two trailing characters, so /Date(1400000000000)/ gives
            // 1400000000000. A null, too short or non-numeric input throws, and the method then
            // returns an empty string.
            long tmp = Long.parseLong(creatTime.substring(6, creatTime.length() - 2));
            // Timestamps below baseTime also give an empty string.
            if (tmp < baseTime)
            {
                return dateStr;
            }
            SimpleDateFormat sFormat = new SimpleDateFormat("yyyy-MM-dd");
            dateStr = sFormat.format(tmp);
        }
        catch (Exception e)
        {

        }
        return dateStr;
    }

    /**
     * 结单时间处理
     */
    public static String closeDateForString(String creatTime)
    {
        String dateStr = "";
        try
        {
            long tmp = Long.parseLong(creatTime.substring(6, creatTime.length() - 2));
            // Keeps only hours and minutes in the default time zone; the date is dropped.
            SimpleDateFormat sFormat = new SimpleDateFormat("HH:mm");
            dateStr = sFormat.format(tmp);
        }
        catch (Exception e)
        {

        }
        return dateStr;
    }
}
