/*
 * Runs as a started service. When DataClass holds a user, it fetches that user's messages through
 * MessageDao and posts one system notification per message. Each notification opens notifyIntent.
 * That intent comes from the last onBind call, or otherwise defaults to a TaskActivity intent for
 * all task states.
 */
package com.jalvilio.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.bravazo.wjhApp2.TaskActivity;
import com.jalvilio.beans.Message;
import com.jalvilio.beans.Task;
import com.jalvilio.dao.MessageDao;
import com.jalvilio.resourse.DataClass;
import com.jalvilio.responseinfo.MessageInfo;
import com.jalvilio.widget.MyNotification;

import java.io.IOException;
import java.util.ArrayList;

public class MessageService extends Service
{
    @Override
    public IBinder onBind(Intent intent)
    {
        // Stored so that later start commands reuse it. onBind returns null, so no binder is
        // handed out.
        notifyIntent = intent;
        return null;
    }

    private Intent notifyIntent;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        try
        {
            if (DataClass.getUser(getApplicationContext()) != null)
            {
                MessageDao messageDao = new MessageDao();
                MessageInfo info = messageDao.getMessageList(DataClass.getUser(getApplicationContext()));
                if (info != null)
                {
                    // 启动服务时没有绑定的 Intent，点击通知打开我的工单
                    if (notifyIntent == null)
                    {
                        notifyIntent = new Intent(this, TaskActivity.class).putExtra("StateType", Task.StateType.ALL);
                    }
                    ArrayList<Message> messages = info.getMessages();
                    // i is raised before it is used, so notification ids start at 2. For example,
                    // three messages get ids 2, 3 and 4.
                    int i = 1;
                    for (Message message : messages)
                    {
                        i++;
                        MyNotification notification = new MyNotification();

                        notification.notifySystem(getApplication(), notifyIntent, i, message.getTitle(), message.getTitle(), message.getContent(), true, true, true, 2);
                    }
                }
            }
        }
        catch (IOException e)
        {
            // If the fetch fails, the error is printed and no notification is posted.
            e.printStackTrace();
        }

        return super.onStartCommand(intent, flags, startId);
    }
}
