/*
 * Asks the server whether a newer app build exists and, if so, offers to download and install it.
 * The constructor reads the installed version code and starts getFinalVersion on a worker thread.
 * Worker threads never touch the UI. They report to MyHandler with message code 1 when the version
 * fetch ends, 2 when the download finishes and 3 when the download fails. The handler then calls
 * updateVersion, installApk or closeDial on its own thread, so this object must be built on a
 * thread that has a Looper.
 */
package com.jalvilio.tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.bravazo.wjhApp2.WjhLoginActivity;
import com.bravazo.wjhApp2.util.ClickUtil;
import com.bravazo.wjhApp2.bean.Version;
import com.jalvilio.connections.HttpRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateVersion
{
    /**
     * The activity that owns the dialogs and toasts, and that starts the installer.
     */
    private Activity actCur;
    /**
     * When false, an up-to-date check shows nothing. When true, a dialog says the installed
     * version is current.
     */
    public Boolean isTipsNotUpdate = false;// 是否在没有版本更新的时候说明当前版本是最新版

    // 更新版本要用到的一些信息
    ProgressDialog pd = null;
    /**
     * Filled by getNowVersion with the package name and the installed version code.
     */
    Version nowVersion = null;// 客户端当前版本号
    /**
     * Stays null until the fetch thread parses the server reply. updateVersion, doNewVersionUpdate
     * and getApkFile all read it, so they work only after message 1 reports ok.
     */
    Version finalVersion = null;// 最新版本号
    // 下载文件路径
    String downURL = HttpRequest.URL + "/UpdateVersion.ashx?action=upload";
    
    private ClickUtil cu = ClickUtil.getInstance();
    /**
     * Created with no Looper argument, so it is bound to the Looper of the thread that runs the
     * constructor.
     */
    private MyHandler handler = new MyHandler(this);

    public UpdateVersion(Activity activity)
    {
        // 获取当前版本号
        setActCur(activity);
        nowVersion = getNowVersion(activity.getApplicationContext());
        // Returns at once. The result arrives later through message 1.
        getFinalVersion();
        Log.d("正在获取最新版本信息", "--------");
        Log.d("当前版本号", nowVersion.getVersionCode());
        Log.d("正在版本名", nowVersion.getName());
    }
    
    public Version getNowVersion(Context context)
    {
        Version v = new Version();

        int curVersionCode = 0;
        try
        {
            v.setName(context.getPackageName());
            // If the package lookup fails, the error is logged and the version code is left unset.
            curVersionCode = context.getPackageManager().getPackageInfo(v.getName(), 0).versionCode;
            v.setVersionCode(curVersionCode + "");
        }
        catch (PackageManager.NameNotFoundException e)
        {
            Log.e("版本号获取异常", e.getMessage());
        }

        return v;
    }

    /**
     * 获取最新版本信息
     */
    public void getFinalVersion()
    {
        
        new Thread()
        {
            public void run()
            {
                String URL = HttpRequest.URL + "/UpdateVersion.ashx?action=getversion";
                String parameter = "";
                // Obtained before the try block so that the finally block can send it on every
                // path.
                Message msg = handler.obtainMessage();
                Bundle b = new Bundle();
                try
                {
                    HttpRequest hq = new HttpRequest();
                    String result = hq.sendPost(URL, parameter);
                    Version v = new Version();
                    JSONObject jo = new JSONObject(result);
                    JSONArray ja = jo.getJSONArray(Version.Key.Version);
                    v.setMessage(ja.getJSONObject(0).getString(Version.Key.Message));
                    v.setName(ja.getJSONObject(0).getString(Version.Key.Name));
                    v.setVersionCode(ja.getJSONObject(0).getString(Version.Key.VersionCode));
                    finalVersion = v;
                    b.putString("mess", "ok");
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                    b.putString("mess", "网络异常,获取最新版本失败!");
                    return;
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                    b.putString("mess", "Json解析错误");
                    return;
                }
                catch (Exception e)
                {
                    b.putString("mess", "发生未知异常");
                    return;
                }
                finally
                {
                    // Runs after success and also after every catch, even those that return. So
                    // the handler receives message 1 each time, and mess holds either ok or an
                    // error text.
                    msg.setData(b);
                    msg.what = 1;
                    handler.sendMessage(msg);
                }
            };
        }.start();
    }

    /**
     * 获取最新版本并更新版本
     */
    public void updateVersion()
    {
        float newVerCode = 1f;
        float verCode = 1f;
        // Codes are compared as numbers, not as strings. A server code of 10 against an installed
        // 9 gives 10 > 9 and offers the update. Both codes must parse as numbers.
        newVerCode = Float.parseFloat(finalVersion.getVersionCode());
        verCode = Float.parseFloat(nowVersion.getVersionCode());
        if (newVerCode > verCode)
        {
            // 有新版本
            doNewVersionUpdate();
        }
        else
        {
            // 无需更新
            if (isTipsNotUpdate)
            {
                notNewVersionUpdate();
            }
        }
    }

    /**
     * 提示当前已是最新版本
     */
    public void notNewVersionUpdate()
    {
        StringBuffer sb = new StringBuffer();
        sb.append("\n当前已是最新版本");
        Dialog dialog = new AlertDialog.Builder(getActCur())
            .setTitle("软件更新")// 设置对话框的标题
            .setMessage(sb.toString())
            .setPositiveButton("确定", new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which)
                {
                    // Dismisses the dialog only when cu.isDouble() returns false.
                    if(!cu.isDouble())
					{
						dialog.dismiss();
					}
                }
            }).create();// 创建
        // 显示对话框
        dialog.show();
    }

    /**
     * 版本更新对话框
     */
    public void doNewVersionUpdate()
    {
    	if (actCur instanceof WjhLoginActivity)
    	{
			((WjhLoginActivity)actCur).actionNow = false;
		}
        StringBuffer sb = new StringBuffer();
        sb.append("最新版本:");
        sb.append(finalVersion.getName());
        sb.append("，是否更新");
        Dialog dialog = new AlertDialog.Builder(getActCur())
            .setTitle("软件更新")
            // 设置对话框的标题
            .setMessage(sb.toString())
            .setPositiveButton("马上更新", new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which)
                {
                    // A new progress dialog is built on each press and kept in pd, so downFile,
                    // the handler and closeDial can all reach it.
                    pd = new ProgressDialog(getActCur());
                    pd.setTitle("正在下载");
                    pd.setMessage("请稍后...");
                    pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    downFile(downURL);
                }
            }).setNegativeButton("以后再说", new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int whichButton)
                {
					if(!cu.isDouble())
					{
						dialog.cancel();
					}
                }
            }).create();
        // 显示对话框
        dialog.show();
    }

    /**
     * 开始下载文件
     */
    public void downFile(final String url)
    {
        // pd must already be set; the update dialog's confirm button sets it before calling this
        // method.
        pd.show();
        new Thread()
        {
            public void run()
            {
                HttpClient client = new DefaultHttpClient();
                HttpGet get = new HttpGet(url);
                HttpResponse response;
                try
                {
                    response = client.execute(get);
                    HttpEntity entity = response.getEntity();
                    long length = entity.getContentLength();
                    InputStream is = entity.getContent();
                    FileOutputStream fileOutputStream = null;
                    try
                    {
                    if (is != null)
                    {
                        // The file is named after the server's version name inside external
                        // storage. getApkFile rejects names that resolve outside that folder.
                        File file = getApkFile();
                        fileOutputStream = new FileOutputStream(file);
                        // 缓冲区
                        byte[] b = new byte[1024];
                        int charb = -1;
                        int count = 0;
                        // Copies in 1 KB chunks. read returns -1 at end of stream, and only the
                        // bytes read in each pass are written.
                        while ((charb = is.read(b)) != -1)
                        {
                            fileOutputStream.write(b, 0, charb);
                            count += charb;
                        }
                    }
                    fileOutputStream.flush();
                    }
                    finally
                    {
                        // Both streams are closed even when writing fails, before the error
                        // reaches the outer catch.
                        if (fileOutputStream != null)
                        {
                            fileOutputStream.close();
                        }
                        if (is != null)
                        {
                            is.close();
                        }
                    }
                    // Reached only after a complete copy. Any exception skips this call and sends
                    // message 3 instead.
                    downFinish();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    Message message = handler.obtainMessage();
                    message.what = 3;
                    handler.sendMessage(message);
                }
            };
        }.start();
    }

    /**
     * 下载完成通知安装
     */
    public void downFinish()
    {
        new Thread()
        {
            public void run()
            {
                Message message = handler.obtainMessage();
                // Message 2 makes the handler cancel the progress dialog and then call installApk.
                message.what = 2;
                handler.sendMessage(message);
            };
        }.start();
    }

    /**
     * 安装APK文件
     */
    public void installApk()
    {
        File apkFile;
        try
        {
            // Resolves the same path the download wrote to. If the name is rejected, the method
            // returns without starting the installer.
            apkFile = getApkFile();
        }
        catch (IOException e)
        {
            e.printStackTrace();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // A file URI with the package-archive MIME type hands the APK to the system installer.
        intent.setDataAndType(Uri.fromFile(apkFile), 
        		"application/vnd.android.package-archive");
        getActCur().startActivity(intent);
    }

    private File getApkFile() throws IOException
    {
        File base = Environment.getExternalStorageDirectory();
        File file = new File(base, finalVersion.getName());
        // Canonical paths resolve dot segments and links. The trailing separator stops a sibling
        // such as /sdcard2 from matching /sdcard. For example, with base /sdcard, the name ../x
        // resolves to /x, fails the prefix check and throws.
        String basePath = base.getCanonicalPath();
        if (!basePath.endsWith(File.separator))
        {
            basePath = basePath + File.separator;
        }
        if (!file.getCanonicalPath().startsWith(basePath))
        {
            throw new IOException("Invalid file name: " + finalVersion.getName());
        }
        return file;
    }

    public Activity getActCur()
    {
        return actCur;
    }

    public void setActCur(Activity actCur)
    {
        this.actCur = actCur;
    }

    public void closeDial()
    {
        // Does nothing if no progress dialog was ever created.
        if (pd != null)
        {
            pd.cancel();
        }
    }

    /**
     * Routes the three message codes back to the owning UpdateVersion on the handler's thread.
     */
    private static class MyHandler extends Handler
    {
        private UpdateVersion uv;

        public MyHandler(UpdateVersion uv)
        {
            this.uv = uv;
        }

        @Override
        public void handleMessage(android.os.Message msg)
        {
            super.handleMessage(msg);
            if (msg.what == 1)
            {
                Bundle b = msg.getData();
                String mess = b.getString("mess");
                // ok means finalVersion was set. Any other text is an error, shown as a toast.
                if (mess.equals("ok"))
                {
                    uv.updateVersion();
                    Log.d("最新版本信息", "--------");
                    Log.d("最新版本号", uv.finalVersion.getVersionCode());
                    Log.d("最新版本名", uv.finalVersion.getName());
                }
                else
                {
                    Toast.makeText(uv.actCur, mess, Toast.LENGTH_SHORT).show();
                }
            }
            else if (msg.what == 2)
            {
                // pd was created before downFile started, so it is set by the time message 2
                // arrives.
                uv.pd.cancel();
                uv.installApk();
            }
            else if (msg.what == 3)
            {
                uv.closeDial();
                Toast.makeText(uv.actCur, "下载失败,请检查网络后重试", Toast.LENGTH_SHORT).show();
            }
        };
    }
}
