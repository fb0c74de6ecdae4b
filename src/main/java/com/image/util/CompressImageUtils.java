package com.image.util;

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
 * Decodes an image file scaled down, then re-encodes it as JPEG, lowering quality until the result
 * is at most about 400 KB.
 */
public class CompressImageUtils {
	/**
	 * 备份文件夹名
	 */
	public static final String BACKUPS_NAME = "/backups";
	/**
	 * 默认压缩宽度
	 */
	public static int NORMAL_WIDTH = 480;
	/**
	 * 默认压缩高度
	 */
	public static int NORMAL_HEIGHT = 800;
	/**
	 * 图片输出路径 指内部存储的解卡
	 */
	public static String BACKUPS_PATH = Environment
			.getExternalStorageDirectory() + "/images_backups";

	/**
	 * 压缩类型
	 * 
	 * <pre>
	 * 优先以规定长度压缩
	 * </pre>
	 */
	public enum ZoomType {
		/**
		 * 以高度压缩
		 */
		FixHeight,
		/**
		 * 以宽度压缩
		 */
		FixWidth,
		/**
		 * 分别以宽度和长度压缩
		 */
		FixAll,
		/**
		 * 根据宽度计算高度
		 */
		FixFixWidth,
		/**
		 * 根据高度计算宽度
		 */
		FixFixHeight,
		/**
		 * 按规定宽高缩放
		 */
		FixFixAll
	}

	/**
	 * 根据路径压缩
	 * 
	 * <pre>
	 * 默认规定长宽为{@link CompressImageUtils#NORMAL_WIDTH}和{@link CompressImageUtils#NORMAL_HEIGHT}
	 * 类型为 {@link ZoomType#FixAll}
	 * </pre>
	 * 
	 * @param srcPath
	 * @return
	 */
	public static Bitmap zoomImage(String srcPath) {
		return zoomImage(srcPath, NORMAL_WIDTH, NORMAL_HEIGHT);
	}

	/**
	 * 根据路径压缩
	 * 
	 * <pre>
	 * 类型为 {@link ZoomType#FixAll}
	 * </pre>
	 * 
	 * @param srcPath
	 * @return
	 */
	public static Bitmap zoomImage(String srcPath, int width, int height) {
		return zoomImage(srcPath, width, height, ZoomType.FixAll);
	}

	/**
	 * 根据路径压缩图片
	 * 
	 * @param srcPath
	 *            原图片路径
	 * @param newWidth
	 *            规定宽
	 * @param newHeight
	 *            规定高
	 * @param zoomType
	 *            压缩类型
	 * @return
	 */
	public static Bitmap zoomImage(String srcPath, int newWidth, int newHeight,
			ZoomType zoomType) {
		switch (zoomType) {
		case FixHeight:
		case FixWidth:
		case FixAll:
			return compressImage(zoomBitmap(srcPath, newWidth, newHeight,
					zoomType));
		case FixFixWidth:
		case FixFixHeight:
		case FixFixAll:
			return compressImage(zoomImageBitmapFix(srcPath, newWidth,
					newHeight, zoomType));
		}
		return null;
	}

	/**
	 * 根据路径压缩
	 * 
	 * <pre>
	 * 默认规定长宽为{@link CompressImageUtils#NORMAL_WIDTH}和{@link CompressImageUtils#NORMAL_HEIGHT}
	 * 类型为 {@link ZoomType#FixAll}
	 * </pre>
	 * 
	 * @param srcPath
	 * @return
	 */
	public static byte[] zoomImageBytes(String srcPath) {
		return zoomImageBytes(srcPath, NORMAL_WIDTH, NORMAL_HEIGHT);
	}

	/**
	 * 根据路径压缩
	 * 
	 * <pre>
	 * 类型为 {@link ZoomType#FixAll}
	 * </pre>
	 * 
	 * @param srcPath
	 * @return
	 */
	public static byte[] zoomImageBytes(String srcPath, int width, int height) {
		return zoomImageBytes(srcPath, width, height, ZoomType.FixAll);
	}

	/**
	 * 根据路径压缩图片，输出到字节数组
	 * 
	 * @param srcPath
	 *            原图片路径
	 * @param newWidth
	 *            规定宽
	 * @param newHeight
	 *            规定高
	 * @param zoomType
	 *            压缩类型
	 * @return
	 */
	public static byte[] zoomImageBytes(String srcPath, int newWidth,
			int newHeight, ZoomType zoomType) {
		switch (zoomType) {
		case FixHeight:
		case FixWidth:
		case FixAll:
			return compressImageByte(zoomBitmap(srcPath, newWidth, newHeight,
					zoomType));
		case FixFixWidth:
		case FixFixHeight:
		case FixFixAll:
			return compressImageByte(zoomImageBitmapFix(srcPath, newWidth,
					newHeight, zoomType));
		}
		return null;
	}

	/**
	 * 指定大小，但是可能失帧
	 * 
	 * @param srcPath
	 * @param newWidth
	 * @param newHeight
	 * @param zoomType
	 * @return
	 */
	private static Bitmap zoomImageBitmapFix(String srcPath, int newWidth,
			int newHeight, ZoomType zoomType) {
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		// 开始读入图片，此时把options.inJustDecodeBounds 设回true了
		newOpts.inJustDecodeBounds = true;
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);// 此时返回bm为空
		int w = newOpts.outWidth;
		int h = newOpts.outHeight;
		newOpts.inJustDecodeBounds = false;
		switch (zoomType) {
		case FixFixWidth:
			// 需要按照宽度计算高度
			newHeight = h * newWidth / w;
			break;
		case FixFixHeight:
			// 需要按照高度计算宽度
			newWidth = w * newHeight / h;
			break;
		case FixFixAll:

			break;
		default:
			newWidth = 0;
			newHeight = 0;
		}
		// 设置大小
		newOpts.outHeight = newHeight;
		newOpts.outWidth = newWidth;
		// 先按2的幂采样到不小于规定大小，再缩放到规定大小
		int sample = 1;
		while (newWidth > 0 && newHeight > 0 && w / (sample * 2) >= newWidth
				&& h / (sample * 2) >= newHeight) {
			sample *= 2;
		}
		newOpts.inSampleSize = sample;

		// 重新读入图片，注意这次要把options.inJustDecodeBounds 设为false啊
		bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
		if (bitmap != null && newWidth > 0 && newHeight > 0) {
			bitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
		}

		return bitmap;
	}

	/**
	 * 压缩图片到文件
	 * <p>
	 * 需要权限 android.permission.WRITE_EXTERNAL_STORAGE 读写SD卡
	 * </p>
	 * <pre>
	 * 默认规定长宽为{@link CompressImageUtils#NORMAL_WIDTH}和{@link CompressImageUtils#NORMAL_HEIGHT}
	 * 类型为 {@link ZoomType#FixAll}
	 * </pre>
	 * 
	 * @param srcPath
	 * @return
	 */
	public static File compressImageToFile(String srcPath) {
		return compressImageToFile(srcPath, NORMAL_WIDTH, NORMAL_HEIGHT);
	}

	/**
	 * 压缩图片到文件
	 * 
	 * <pre>
	 * 类型为 {@link ZoomType#FixAll}
	 * </pre>
	 * 
	 * @param srcPath
	 * @return
	 */
	public static File compressImageToFile(String srcPath, int newWidth,
			int newHeight) {
		return compressImageToFile(srcPath, newWidth, newHeight, ZoomType.FixAll);
	}

	/**
	 * 压缩图片到文件
	 * <p>
	 * 需要权限 android.permission.WRITE_EXTERNAL_STORAGE 读写SD卡
	 * </p>
	 * 
	 * @param srcPath
	 * @param newWidth
	 * @param newHeight
	 * @param zoomType
	 * @return
	 */
	public static File compressImageToFile(String srcPath, int newWidth,
			int newHeight, ZoomType zoomType) {
		// The name is derived only from the source file name, so two sources with the same name
		// write the same backup file.
		File srcFile = new File(srcPath);
		File file = new File(BACKUPS_PATH, "backup_" + srcFile.getName());

		FileOutputStream fos = null;
		BufferedOutputStream bos = null;

		try {

			if (!file.getParentFile().exists()) {
				file.getParentFile().mkdirs();
			}
			if (!file.exists()) {
				file.createNewFile();
			}

			fos = new FileOutputStream(file);
			bos = new BufferedOutputStream(fos);
			bos.write(zoomImageBytes(srcPath, newWidth, newHeight, zoomType));
		} catch (Exception e) {
			e.printStackTrace();
			file.delete();
			return null;
		} finally {
			try {
				if (bos != null) {
					bos.close();
				}
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return file;
	}

	private static Bitmap compressImage(Bitmap image) {
		// Round-trips through JPEG bytes, so the returned bitmap carries the compression loss.
		return BitmapFactory.decodeStream(new ByteArrayInputStream(
				compressImageByte(image)), null, null);
	}

	private static byte[] compressImageByte(Bitmap image) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		int options = 100;

		// Integer division means compression stops below 401 * 1024 = 410,624 bytes. For example,
		// 410,623 bytes gives 400 and the loop ends.
		while (baos.toByteArray().length / 1024 > 400 && options > 0) { // 循环判断如果压缩后图片是否大于400kb,大于继续压缩
			baos.reset();// 重置baos即清空baos
			options -= 10;// 每次都减少10
			image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
		}

		return baos.toByteArray();
	}

	/**
	 * 根据规定大小压缩图片
	 * 
	 * <pre>
	 * 如果不够指定大小则采用实际大小
	 * </pre>
	 * 
	 * @param srcPath
	 * @param newWidth
	 * @param newHeight
	 * @param zoomType
	 * @return
	 */
	private static Bitmap zoomBitmap(String srcPath, int newWidth,
			int newHeight, ZoomType zoomType) {
		BitmapFactory.Options newOpts = new BitmapFactory.Options();

		// 开始读入图片，此时把options.inJustDecodeBounds 设回true了
		newOpts.inJustDecodeBounds = true;
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);// 此时返回bm为空

		// 按照规定计算应该采用怎样的采样率
		newOpts.inSampleSize = getSampleSize(getSampleSize(newOpts, newWidth,
				newHeight, zoomType));
		newOpts.inJustDecodeBounds = false;

		// 重新读入图片，注意这次要把options.inJustDecodeBounds 设为false啊
		bitmap = BitmapFactory.decodeFile(srcPath, newOpts);

		return bitmap;
	}

	private static int getSampleSize(BitmapFactory.Options op, int newWidth,
			int newHeight, ZoomType zoomType) {
		int w = op.outWidth;
		int h = op.outHeight;

		// 处理后的图片宽和高的比例和屏幕宽和高的比例
		int yz = 1;

		switch (zoomType) {
		case FixHeight:
			// Ceiling division, so the sampled side never exceeds the limit. A source already
			// within the limit keeps sample size 1.
			if (h > newHeight) {
				if (h % newHeight == 0)
					yz = (h / newHeight);
				else
					yz = (h / newHeight) + 1;
			} else {
				return 1;
			}
			break;
		case FixWidth:
			if (w > newWidth) {
				if (w % newWidth == 0)
					yz = (w / newWidth);
				else
					yz = (w / newWidth) + 1;
			} else {
				return 1;
			}
			break;
		case FixAll:
			// Takes the larger of the two rounded-up ratios so both sides fit, even when only one
			// side is over its limit.
			if (h > newHeight || w > newWidth) {
				if (h % newHeight == 0) {
					yz = h / newHeight;
				} else {
					// 如果被胡比例的结果不是整数
					yz = (h / newHeight) + 1;
				}

				if (w % newWidth == 0) {
					yz = (w / newWidth) > yz ? (w / newWidth) : yz;
				} else {
					// 如果被胡比例的结果不是整数
					yz = ((w / newWidth) + 1) > yz ? (w / newWidth + 1) : yz;
				}
			} else {
				return 1;
			}
			break;
		default:
			yz = 1;
		}
		return yz;
	}

	// 向上取整到2的幂
	private static int getSampleSize(int be) {
		// 1 gives 1; 5 and 7 both give 8.
		return (int) Math.pow(2, Math.ceil(Math.log(be) / Math.log(2)));
	}
}
