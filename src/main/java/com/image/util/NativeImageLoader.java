package com.image.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.LruCache;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 本地图片加载：按目标大小缩小解码，放入内存缓存，在后台线程加载后回到主线程回调
 */
public class NativeImageLoader {

	private static NativeImageLoader mInstance = new NativeImageLoader();

	/**
	 * Keyed by path; holds at most an eighth of the heap.
	 */
	private LruCache<String, Bitmap> mMemoryCache;

	private ExecutorService mImageThreadPool = Executors.newFixedThreadPool(2);

	private Handler mHandler = new Handler(Looper.getMainLooper());

	private NativeImageLoader() {
		final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
		final int cacheSize = maxMemory / 8;
		mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
			}
		};
	}

	public static NativeImageLoader getInstance() {
		return mInstance;
	}

	/**
	 * 屏幕的宽高(像素)
	 */
	public static Point getWidthAndHeight(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return new Point(metrics.widthPixels, metrics.heightPixels);
	}

	/**
	 * Returns the cached bitmap for path at once. Otherwise returns null, decodes it on a worker
	 * thread at about mPoint's size, and hands the result (null when it cannot be decoded) to
	 * the callback on the main thread. mPoint is read when the decode starts, so a size measured
	 * in the meantime is used.
	 */
	public Bitmap loadNativeImage(final String path, final Point mPoint,
			final NativeImageCallBack mCallBack) {
		if (path == null) {
			return null;
		}
		Bitmap bitmap = getBitmapFromMemCache(path);
		if (bitmap == null) {
			mImageThreadPool.execute(new Runnable() {
				@Override
				public void run() {
					int width = mPoint == null ? 0 : mPoint.x;
					int height = mPoint == null ? 0 : mPoint.y;
					final Bitmap mBitmap = decodeThumbBitmapForFile(path, width, height);
					if (mBitmap != null) {
						addBitmapToMemoryCache(path, mBitmap);
					}
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							if (mCallBack != null) {
								mCallBack.onImageLoader(mBitmap, path);
							}
						}
					});
				}
			});
		}
		return bitmap;
	}

	private void addBitmapToMemoryCache(String key, Bitmap bitmap) {
		if (getBitmapFromMemCache(key) == null) {
			mMemoryCache.put(key, bitmap);
		}
	}

	private Bitmap getBitmapFromMemCache(String key) {
		return mMemoryCache.get(key);
	}

	/**
	 * A size not measured yet (0) is taken as a quarter of the screen width, so a grid cell never
	 * decodes a full-size photo.
	 */
	private Bitmap decodeThumbBitmapForFile(String path, int viewWidth, int viewHeight) {
		if (viewWidth <= 0 || viewHeight <= 0) {
			int side = Resources.getSystem().getDisplayMetrics().widthPixels / 4;
			viewWidth = side;
			viewHeight = side;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = computeScale(options, viewWidth, viewHeight);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * 按目标宽高计算缩小倍数，取宽、高比例中较小的一个
	 */
	private int computeScale(BitmapFactory.Options options, int viewWidth, int viewHeight) {
		int inSampleSize = 1;
		int bitmapWidth = options.outWidth;
		int bitmapHeight = options.outHeight;
		if (bitmapWidth > viewWidth || bitmapHeight > viewHeight) {
			int widthScale = Math.round((float) bitmapWidth / (float) viewWidth);
			int heightScale = Math.round((float) bitmapHeight / (float) viewHeight);
			inSampleSize = widthScale < heightScale ? widthScale : heightScale;
		}
		return inSampleSize < 1 ? 1 : inSampleSize;
	}

	/**
	 * 图片加载完成的回调，在主线程执行
	 */
	public interface NativeImageCallBack {
		void onImageLoader(Bitmap bitmap, String path);
	}
}
