/*
 * Posts a system notification that opens the caller's intent when tapped. Both overloads build it
 * the same way, with the app icon, the current time, ticker, title and text, and auto-cancel on
 * tap. After building, they optionally make it ongoing and add default sound, lights and
 * vibration, then post it under the caller's id. The longer overload can instead play a sound file
 * given by path. Both methods are synchronized on the instance.
 */
package com.jalvilio.widget;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.bravazo.wjhApp2.R;

public class MyNotification {

    /**
     * The Boolean flags are unboxed by their if tests, so they must be non-null.
     */
    @SuppressLint("NewApi")
    @SuppressWarnings("static-access")
    public synchronized void notifySystem(Context context,
                                          Intent intentForActivity,
                                          int notificationId,
                                          String ticker,
                                          String contentTitle,
                                          String contentText,
                                          Boolean haveSound,
                                          Boolean haveLight,
                                          Boolean haveVibrate,
                                          int showWhere)
    {

        NotificationManager nm = (NotificationManager)context.getSystemService(context.NOTIFICATION_SERVICE);
        System.out.println("需要发送的信息..."+contentText);
        Notification.Builder builder = new Notification.Builder(context);
        // With request code 0, an equal Intent that already has a PendingIntent reuses it, with its
        // extras replaced by the latest ones.
        PendingIntent pi = PendingIntent.getActivity(context, 0, intentForActivity,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        builder.setContentIntent(pi);
        // The large icon bitmap is decoded from resources again on every call.
        builder.setSmallIcon(R.drawable.mainicon).setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.mainicon))//设置图标
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)//点击后消失
                .setTicker(ticker)//显示的内容信息
                .setContentTitle(contentTitle)//通知标题
                .setContentText(contentText);//内容信息

        Notification n = null;
        n = builder.build();
        // Only the value 1 makes the notification ongoing; any other value, such as 0 or 2, keeps
        // the flags the builder produced.
        if( showWhere == 1){
            n.flags = Notification.FLAG_ONGOING_EVENT;
        }
        //提示音
        if( haveSound ){
            // The defaults bits accumulate by OR, so haveSound and haveVibrate together give
            // DEFAULT_SOUND | DEFAULT_VIBRATE, while lights stay off.
            n.defaults |= n.DEFAULT_SOUND;
        }
        //闪灯
        if( haveLight ){
            n.defaults |= n.DEFAULT_LIGHTS;
        }
        //震动
        if( haveVibrate ){
            n.defaults |= n.DEFAULT_VIBRATE;
        }
        // Posting with an id that is already shown replaces that notification instead of adding a
        // second one.
        nm.notify(notificationId, n);
    }

    /**
     * Same steps as the first overload except for the sound: false for haveSound plays the file
     * named by specialSound, and true uses the default sound.
     */
    @SuppressLint("NewApi")
    @SuppressWarnings("static-access")
    public synchronized void notifySystem(Context context,
                                          Intent intentForActivity,
                                          int notificationId,
                                          String ticker,
                                          String contentTitle,
                                          String contentText,
                                          Boolean haveSound,
                                          Boolean haveLight,
                                          Boolean haveVibrate,
                                          int showWhere,
                                          String specialSound)
    {

        NotificationManager nm = (NotificationManager)context.getSystemService(context.NOTIFICATION_SERVICE);
        System.out.println("需要发送的信息..."+contentText);
        Notification.Builder builder = new Notification.Builder(context);
        PendingIntent pi = PendingIntent.getActivity(context, 0, intentForActivity,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        builder.setContentIntent(pi);
        builder.setSmallIcon(R.drawable.mainicon).setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.mainicon))//设置图标
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)//点击后消失
                .setTicker(ticker)//显示的内容信息
                .setContentTitle(contentTitle)//通知标题
                .setContentText(contentText);//内容信息
        // 不使用默认提示音时播放指定的声音文件
        if( !haveSound ){
            builder.setSound(Uri.parse("file:///" + specialSound ));
        }

        Notification n = null;
        n = builder.build();
        if( showWhere == 1){
            n.flags = Notification.FLAG_ONGOING_EVENT;
        }
        //提示音
        if( haveSound ){
            // setSound ran only when haveSound was false, so the custom file and DEFAULT_SOUND are
            // never both requested on one notification.
            n.defaults |= n.DEFAULT_SOUND;
        }
        //闪灯
        if( haveLight ){
            n.defaults |= n.DEFAULT_LIGHTS;
        }
        //震动
        if( haveVibrate ){
            n.defaults |= n.DEFAULT_VIBRATE;
        }
        nm.notify(notificationId, n);
    }

}
