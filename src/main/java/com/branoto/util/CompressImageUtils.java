package com.branoto.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片压缩方法类<br>
 * 压缩方法能采用六种类型<br>
 * <b>FixHeight:按高缩放，高若超出压缩<br>
 * FixWidth:按宽缩放，宽若超出压缩<br>
 * FixAll:固定宽高比例<br>
 * FixFixWidth:指定宽，高固定比例<br>
 * FixFixHeight:指定高，宽固定比例<br>
 * FixFixAll:指定宽高</b>
 * 
 * 
 */
public class CompressImageUtils {

	/**
	 * The first three types downsample with inSampleSize. The FixFix types downsample too, then
	 * scale to the target size.
	 */
	public enum ZoomType {
		/** 按高缩放，高若超出压缩 */
		FixHeight, /** 按宽缩放，宽若超出压缩 */
		FixWidth, /** 固定宽高比例 */
		FixAll, /** 指定宽，高固定比例 */
		FixFixWidth, /** 指定高，宽固定比例 */
		FixFixHeight, /** 指定宽高 */
		FixFixAll,;
	}

	/** 备份文件夹的名称 */
	public static final String BACKUPS_NAME = "/backups";

	/** 默认宽度，媒体分辨率默认宽度 */
	public static int NORMAL_WIDTH = 480;
	/** 默认高度，媒体分辨率默认高度 */
	public static int NORMAL_HEIGHT = 800;
	/** 默认备份路径 */
	public static String BACKUPS_PATH = Environment
			.getExternalStorageDirectory() + "/images_backups";

	/**
	 * 压缩图片<br>
	 * <b>FixHeight:按高缩放，高若超出压缩<br>
	 * FixWidth:按宽缩放，宽若超出压缩<br>
	 * FixAll:固定宽高比例<br>
	 * FixFixWidth:指定宽，高固定比例<br>
	 * FixFixHeight:指定高，宽固定比例<br>
	 * FixFixAll:指定宽高</b>
	 * 
	 * @param srcPath
	 *            原始图片路径
	 * @param width
	 *            提交宽度
	 * @param height
	 *            提交高度
	 * @param zoomType
	 *            压缩类型
	 * @return 压缩的后的图片数据
	 */
	public static Bitmap zoomImage(String srcPath, int width, int height,
			ZoomType zoomType) {
		// Every branch re-encodes as JPEG under the size cap and decodes it again. A null zoomType
		// throws NullPointerException at the switch.
		Bitmap bitmap = null;
		switch (zoomType) {
		case FixHeight:
		case FixWidth:
		case FixAll:
			bitmap = compressImage(zoomBitmap(srcPath, width, height, zoomType));
			break;
		case FixFixWidth:
		case FixFixHeight:
		case FixFixAll:
			bitmap = compressImage(zoomImageBitmapFix(srcPath, width, height,
					zoomType));
			break;
		default:
			break;
		}
		return bitmap;
	}

	/**
	 * 整体压缩<br>
	 * 
	 * @param srcPath
	 *            原始图片路径
	 * @param width
	 *            提交宽度
	 * @param height
	 *            提交高度
	 * @return 压缩的后的图片数据
	 */
	public static Bitmap zoomImage(String srcPath, int width, int height) {
		return zoomImage(srcPath, width, height, ZoomType.FixAll);
	}

	/**
	 * 采用默认宽高通过整体压缩图片
	 * 
	 * @param srcPath
	 *            原始图片路径
	 * @return 压缩的后的图片数据
	 */
	public static Bitmap zoomImage(String srcPath) {
		return zoomImage(srcPath, NORMAL_WIDTH, NORMAL_HEIGHT);
	}

	/**
	 * 压缩图片后返回图片字节数<br>
	 * <b>FixHeight:按高缩放，高若超出压缩<br>
	 * FixWidth:按宽缩放，宽若超出压缩<br>
	 * FixAll:固定宽高比例<br>
	 * FixFixWidth:指定宽，高固定比例<br>
	 * FixFixHeight:指定高，宽固定比例<br>
	 * FixFixAll:指定宽高</b>
	 * 
	 * @param srcPath
	 *            原始图片路径
	 * @param width
	 *            提交宽度
	 * @param height
	 *            提交高度
	 * @param zoomType
	 *            压缩类型
	 * @return 压缩的后的图片数据
	 */
	public static byte[] zoomImageBytes(String srcPath, int width, int height,
			ZoomType zoomType) {
		byte[] bytes = null;
		switch (zoomType) {
		case FixHeight:
		case FixWidth:
		case FixAll:
			bytes = compressImageByte(zoomBitmap(srcPath, width, height,
					zoomType));
			break;
		case FixFixWidth:
		case FixFixHeight:
		case FixFixAll:
			bytes = compressImageByte(zoomImageBitmapFix(srcPath, width, height,
					zoomType));
			break;
		default:
			break;
		}
		return bytes;
	}

	/**
	 * 按固定宽高比例压缩图片后返回图片字节数<br>
	 * 
	 * @param srcPath
	 *            原始图片路径
	 * @param width
	 *            提交宽度
	 * @param height
	 *            提交高度
	 * @return 压缩的后的图片数据
	 */
	public static byte[] zoomImageBytes(String srcPath, int width, int height) {
		return zoomImageBytes(srcPath, width, height, ZoomType.FixAll);
	}

	/**
	 * 采用默认宽高，按固定宽高比例压缩图片后返回图片字节数<br>
	 * 
	 * @param srcPath
	 *            原始图片路径
	 * @return 压缩的后的图片数据
	 */
	public static byte[] zoomImageBytes(String srcPath) {
		return zoomImageBytes(srcPath, NORMAL_WIDTH, NORMAL_HEIGHT,
				ZoomType.FixAll);
	}

	/**
	 * 压缩图片，宽高固定<br>
	 * <b>FixFixWidth:指定宽，高固定比例<br>
	 * FixFixHeight:指定高，宽固定比例<br>
	 * FixFixAll:指定宽高</b>
	 * 
	 * @param srcPath
	 *            原始图片路径
	 * @param width
	 *            提交宽度
	 * @param height
	 *            提交高度
	 * @param zoomType
	 *            压缩类型
	 * @return 压缩的后的图片数据
	 */
	private static Bitmap zoomImageBitmapFix(String srcPath, int width,
			int height, ZoomType zoomType) {
		// The first decode reads only the bounds, and the second decode loads the pixels.
		BitmapFactory.Options options = new BitmapFactory.Options();
		// 跟参数的设置有关，inJustDecodeBounds可以避免图片的加载到内存中，而获取图片的高宽值
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, options);
		int x = options.outWidth;
		int y = options.outHeight;
		// 跟参数的设置有关，设为false之后加载图片
		options.inJustDecodeBounds = false;
		// 处理宽高
		int afterWidth = 0;
		int afterHeight = 0;
		switch (zoomType) {
		case FixFixWidth:
			afterWidth = width;
			// Integer division is used, so a 1000x800 source with width 480 gives a height of
			// 480*800/1000 = 384.
			afterHeight = (width * y) / x;
			break;
		case FixFixHeight:
			afterHeight = height;
			afterWidth = (height * x) / y;
			break;
		case FixFixAll:
			afterWidth = width;
			afterHeight = height;
			break;
		default:
			break;
		}
		// 先按2的幂采样到不小于目标大小，再缩放到目标大小
		int sample = 1;
		while (afterWidth > 0 && afterHeight > 0 && x / (sample * 2) >= afterWidth
				&& y / (sample * 2) >= afterHeight) {
			sample *= 2;
		}
		options.inSampleSize = sample;
		Bitmap source = BitmapFactory.decodeFile(srcPath, options);
		return Bitmap.createScaledBitmap(source, afterWidth, afterHeight, true);
	}

	/**
	 * 通过压缩图片并保存，再返回图片文件<br>
	 * 默认采用宽高
	 * 
	 * @param source
	 *            原始图片路径
	 * @return 压缩的后的图片文件
	 */
	public static File compressImageToFile(String source) {
		return compressImageToFile(source, NORMAL_WIDTH, NORMAL_HEIGHT);
	}

	/**
	 * 通过压缩图片并保存，再返回图片文件<br>
	 * 默认采用固定宽高
	 * 
	 * @param source
	 *            原始图片路径
	 * @param width
	 *            提交宽度
	 * @param height
	 *            提交高度
	 * @return 压缩的后的图片文件
	 */
	public static File compressImageToFile(String source, int width, int height) {
		return compressImageToFile(source, width, height, ZoomType.FixAll);
	}

	/**
	 * 通过压缩图片并保存，再返回图片文件<br>
	 * <b>FixHeight:按高缩放，高若超出压缩<br>
	 * FixWidth:按宽缩放，宽若超出压缩<br>
	 * FixAll:固定宽高比例<br>
	 * FixFixWidth:指定宽，高固定比例<br>
	 * FixFixHeight:指定高，宽固定比例<br>
	 * FixFixAll:指定宽高</b>
	 * 
	 * @param source
	 *            原始图片路径
	 * @param width
	 *            提交宽度
	 * @param height
	 *            提交高度
	 * @param zoomType
	 *            压缩类型
	 * @return 压缩的后的图片文件
	 */
	public static File compressImageToFile(String source, int width,
			int height, ZoomType zoomType) {
		// The backup name comes only from the source file name. Sources with the same name in
		// different folders write to the same backup, which is overwritten.
		File backFile = new File(BACKUPS_PATH, "backup_"
				+ new File(source).getName());
		FileOutputStream fileOutputStream = null;
		BufferedOutputStream outputStream = null;
		try {
			if (!backFile.getParentFile().exists()) {
				backFile.getParentFile().mkdirs();
			}
			if (!backFile.exists()) {
				backFile.createNewFile();
			}
			fileOutputStream = new FileOutputStream(backFile);
			outputStream = new BufferedOutputStream(fileOutputStream);
			outputStream.write(zoomImageBytes(source, width, height, zoomType));
		} catch (Exception e) {
			e.printStackTrace();
			backFile.delete();
			return null;
		} finally {
			try {
				// The buffered stream is closed first so its buffer is flushed into the file
				// stream.
				if (outputStream != null) {
					outputStream.close();
				}
				if (fileOutputStream != null) {
					fileOutputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return backFile;
	}

	/**
	 * 质量压缩<br>
	 * <b>设置bitmap最大为100KB,eg:上传的参数</b>
	 * 
	 * @param image
	 *            原始图片数据
	 * @return 压缩后的图片数据
	 */
	private static Bitmap compressImage(Bitmap image) {
		ByteArrayInputStream isBm = new ByteArrayInputStream(
				compressImageByte(image));
		Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);
		return bitmap;
	}

	/**
	 * 质量压缩<br>
	 * <b>设置bitmap最大为100KB,eg:上传的参数</b>
	 * 
	 * @param image
	 *            原始图片数据
	 * @return 压缩后的图片byte
	 */
	private static byte[] compressImageByte(Bitmap image) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		int options = 100;
		// 循环判断如果压缩后图片是否大于100kb,大于继续压缩
		while (baos.toByteArray().length / 1024 > 100 && options > 0) {
			// 重置baos即清空baos
			baos.reset();
			// 每次都减少10
			options -= 10;
			// 将压缩的结果放入到baos中
			image.compress(Bitmap.CompressFormat.JPEG, options, baos);
		}
		return baos.toByteArray();
	}

	/**
	 * 按压缩类型进行图片的压缩<br>
	 * <b>FixHeight:按高缩放，高若超出压缩<br>
	 * FixWidth:按宽缩放，宽若超出压缩<br>
	 * FixAll:固定宽高比例</b>
	 * 
	 * @param srcPath
	 *            原始图片路径
	 * @param width
	 *            提交宽度
	 * @param height
	 *            提交高度
	 * @param zoomType
	 *            压缩类型
	 * @return 压缩的后的图片数据
	 */
	private static Bitmap zoomBitmap(String srcPath, int width, int height,
			ZoomType zoomType) {
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		newOpts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, newOpts);
		// The ceiling ratio is doubled when it is not a power of two. BitmapFactory rounds
		// inSampleSize down to a power of two. For example, 1920 high into 800 gives 3, which
		// doubles to 6, and the decoder uses 4.
		newOpts.inSampleSize = getSampleSize(getSampleSize(newOpts, width, height, zoomType));
		newOpts.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(srcPath, newOpts);
	}

	/**
	 * 获取缩放比例<br>
	 * <b>FixHeight:按高缩放，高若超出压缩<br>
	 * FixWidth:按宽缩放，宽若超出压缩<br>
	 * FixAll:固定宽高比例</b>
	 * 
	 * @param options
	 * @param maxWidth
	 *            提交宽度
	 * @param maxHeight
	 *            提交高度
	 * @param zoomType
	 *            缩放类型
	 * @return 原始图片宽高的缩放比
	 */
	private static int getSampleSize(BitmapFactory.Options options, int maxWidth,
			int maxHeight, ZoomType zoomType) {
		int w = options.outWidth;
		int h = options.outHeight;
		int be = 1;
		int scaleHeight = 0;
		int scaleWidth = 0;
		switch (zoomType) {
		case FixHeight:
			if (h > maxHeight) {
				// Ceiling division: 1000 into 800 gives 2, so the result never exceeds the limit.
				// A limit of 0 throws ArithmeticException.
				if (h % maxHeight == 0) {
					be = h / maxHeight;
				} else {
					be = h / maxHeight + 1;
				}
			}
			break;
		case FixWidth:
			if (w > maxWidth) {
				if (w % maxWidth == 0) {
					be = w / maxWidth;
				} else {
					be = w / maxWidth + 1;
				}
			}
			break;
		case FixAll:
			// Both ratios are taken and the larger wins, so both sides fit. For example, 3000x2000
			// into 480x800 gives max(7, 3) = 7.
			if (h > maxHeight || w > maxWidth) {
				if (h % maxHeight == 0) {
					scaleHeight = h / maxHeight;
				} else {
					scaleHeight = h / maxHeight + 1;
				}
				if (w % maxWidth == 0) {
					scaleWidth = w / maxWidth;
				} else {
					scaleWidth = w / maxWidth + 1;
				} 
				// 此处表示大的scale
				be = scaleHeight > scaleWidth ? scaleHeight : scaleWidth;
			}
			break;

		default:
			break;
		}
		return be;
	}

	/**
	 * 缩放比不是2的幂时将其翻倍，否则原值返回
	 */
	private static int getSampleSize(int be) {
		// be & (be-1) is zero only for powers of two. So 1 and 4 stay the same, while 3 becomes 6.
		if ((be & (be - 1)) != 0) {
			be = be * 2;
		}
		return be;
	}
}
