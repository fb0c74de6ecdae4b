/*
 * Wraps a loading ProgressDialog, kept as one shared instance per context. It runs the callback
 * given to getInstance on a background AsyncTask, showing the dialog before the work and
 * dismissing it afterwards.
 */
package com.jalvilio.dial;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 等待网络响应返回的进度条
 * 
 * 
 */
@SuppressWarnings("rawtypes")
public class WaitDial {
	private ProgressDialog progressDialog = null;

	private Context mContext;

	private IAsynchronous<java.lang.Object> async;
	
	private Class typeA,typeB,typeC;

	private static WaitDial dial;

	/**
	 * The instance is built on the first call and rebuilt whenever the context changes. Later
	 * calls with the same context return it and ignore their own callback.
	 */
	public static WaitDial getInstance(Context mContext,IAsynchronous<Object> async) {
		if (dial == null || dial.mContext != mContext)
			dial = new WaitDial(mContext, async);

		return dial;
	}

	private WaitDial(Context mContext, IAsynchronous<java.lang.Object> async) {

		progressDialog = new ProgressDialog(mContext,
				ProgressDialog.THEME_HOLO_LIGHT);
		this.mContext = mContext;
		this.async = async;

		initProgress();
	}

	private void initProgress() {
		// 设置标题
		progressDialog.setTitle("提示信息");
		// 设置内容
		progressDialog.setMessage("正在加载...");
		// 设置点击窗口外不会消失窗口
		progressDialog.setCanceledOnTouchOutside(false);

	}

	public void show() {
		progressDialog.show();
	}

	public void dismiss() {
		progressDialog.dismiss();
	}

	/**
	 * Reads the generic type arguments of this object's superclass. Returns Object.class when the
	 * superclass is not parameterised or the chosen argument is not a plain Class, and throws for
	 * an index outside the argument list.
	 */
	public Class getGenericType(int index){
		Type genType = getClass().getGenericSuperclass();
		if (!(genType instanceof ParameterizedType)) {
            return Object.class;
        }
		Type[] params=((ParameterizedType)genType).getActualTypeArguments();
		if(index>=params.length||index<0){
			throw new RuntimeException("Index outof bounds");
		}
		if(!(params[index] instanceof Class)){
			return Object.class;
		}
		return (Class)params[index];
	}
	
	public <A, B, C> void doForAsync(AsyncTask<A, B, C> task) {
		new AsyncTask<A, B, C>() {
			@Override
			protected C doInBackground(A... params) {

				C c;
				// 参数数组整体作为一个元素传入
				c = (C) async.doBack(new Object[]{params});
				
				return c;
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				show();
			}

			@Override
			protected void onPostExecute(C result) {
				// onPreExecute and onPostExecute run on the UI thread, so show and dismiss bracket
				// the background work there.
				super.onPostExecute(result);

				dismiss();
			}

		}.execute();

	}

	public interface IAsynchronous<Object> {
		public Object doBack(Object... params);
	}

}
