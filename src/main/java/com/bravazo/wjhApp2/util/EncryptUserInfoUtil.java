/*
 * Encrypts and decrypts short strings with Triple DES and Base64, using one key kept as a
 * serialized object in the app's files directory. encryptString reads the key through getPath and
 * readKey, creating and saving a new one on first use; decodeString only reads it and never
 * creates one. getPath prepares the folder and file and moves in a key found on external storage.
 * Text encrypted under one key decodes only while that same key file survives.
 */
package com.bravazo.wjhApp2.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

/** 加密工具类
 * 3DES加密，结果用Base64编码
 * */

public class EncryptUserInfoUtil {
	
	public static String encryptString(Context context,String passWord){
		Log.e("EncryptUserInfoUtil", "EncryptUserInfoUtil.encryptString,before");
		SecretKey mySecretKey  		  = null;
		String keyFileName			  = "encryptKey";	
		byte[] encryptedResult 		  = null;
		// getPath creates the file empty when it is absent, so readKey fails to deserialize it and
		// returns null, which is what triggers key generation below.
		mySecretKey = EncryptUserInfoUtil.readKey(EncryptUserInfoUtil.getPath(context, keyFileName));  //从本地读取密钥
		if(mySecretKey==null){ //第一次
			mySecretKey = get3DESKey();
			EncryptUserInfoUtil.saveKey(mySecretKey, EncryptUserInfoUtil.getPath(context, keyFileName));
		}
		encryptedResult = encrypt3DES(passWord, mySecretKey);
		// Base64.DEFAULT wraps lines and ends with a newline, e.g. 8 cipher bytes become 12
		// characters plus a line break; decodeString reverses this with the same flag.
		String result = Base64.encodeToString(encryptedResult, Base64.DEFAULT);
		Log.e("EncryptUserInfoUtil", "EncryptUserInfoUtil.encryptString,later");
		return result;
	}
	
	public static String decodeString(Context context, String passWord ){
		Log.e("EncryptUserInfoUtil", "EncryptUserInfoUtil.decodeString,before");
		SecretKey mySecretKey  		  = null;
		String keyFileName			  = "encryptKey";	
		// Empty input, or no readable key, returns the input unchanged; a failed decryption
		// returns null.
		String result				  = passWord;
		if(!TextUtils.isEmpty(passWord)){
			mySecretKey = EncryptUserInfoUtil.readKey(EncryptUserInfoUtil.getPath(context, keyFileName));  //从本地读取密钥
			if(mySecretKey != null){   //有密钥
				result = decoder3DES(Base64.decode(passWord.getBytes(), Base64.DEFAULT), mySecretKey);
				
			}
		}
		Log.e("EncryptUserInfoUtil", "EncryptUserInfoUtil.decodeString,later");
		return result;
	}
	/**
	 * Reports false instead of throwing; getPath uses the result to decide whether the external
	 * copy may be deleted.
	 */
	private static boolean saveKey(SecretKey key,String path){
		try {
			FileOutputStream f = new FileOutputStream(path);
			ObjectOutputStream outputStream = new ObjectOutputStream(f);
			outputStream.writeObject(key);
			outputStream.flush();
			outputStream.close();
			return true;
		} catch (Exception e) {
			Log.e("EncryptUserInfoUtil", "saveKey.Exception--"+e.toString());
			return false;
		}
	}
	
	private static SecretKey readKey(String path){
		SecretKey key = null;
		FileInputStream fileInputStream = null;
		try {
			// Any failure, including a missing, empty or non-key file or a null path, is logged
			// and yields null.
			fileInputStream = new FileInputStream(path);
			ObjectInputStream inputStream = new ObjectInputStream(
					fileInputStream);
			key = (SecretKey) inputStream.readObject();
			inputStream.close();
		} catch (Exception e) {
			Log.e("EncryptUserInfoUtil", "readKey.Exception--"+e.toString());
		} finally {
			if (fileInputStream != null) {
				try {
					fileInputStream.close();
				} catch (IOException e) {
					Log.e("EncryptUserInfoUtil", "readKey.close--"+e.toString());
				}
			}
		}
		return key;
	}
	/** 在应用私有目录中获取文件路径，其他应用读不到密钥
	 * @param fileName 文件名
	 * @return 文件路径
	 */
	private static String getPath(Context context, String fileName){
		// Returns null for an empty name or when the file cannot be created; otherwise the path of
		// a file that now exists, possibly empty.
		if(TextUtils.isEmpty(fileName)){
			return null;
		}
		//创建文件夹
		File dir = new File(context.getFilesDir(), "key");
		if(!dir.exists() || !dir.isDirectory()){
			dir.mkdirs();
		}
		//创建文件夹中的文件
		File file = new File(dir,fileName);
		// A key saved on the sd card before is moved in, so values encrypted with it still decode.
		File sdFile = new File(Environment.getExternalStorageDirectory().getPath()+"/com.bravazo.wjhApp2/key/", fileName);
		// The move happens only when no private key file exists yet, and the external copy is
		// deleted only after the private copy was written.
		if(!file.exists() && sdFile.isFile()){
			SecretKey sdKey = readKey(sdFile.getPath());
			if(sdKey != null && saveKey(sdKey, file.getPath()))
				sdFile.delete();
		}
		if(!file.exists() || !file.isFile()){
			try {
				file.createNewFile();
			} catch (IOException e) {
				Log.e("EncryptUserInfoUtil", "\u6587\u4ef6\u521b\u5efa\u5931\u8d25--"+e.toString());
				return null;
			}
		}
		return file.getPath();
	}
	
	
	/**
	 * 生成密钥
	 */
	private static SecretKey get3DESKey() {
		try {
			KeyGenerator keyGen = KeyGenerator.getInstance("DESede");
			// 168 bits is the three-key DESede size; the generated bytes pass through
			// DESedeKeySpec and SecretKeyFactory so the returned key comes from the factory.
			keyGen.init(168);
			byte[] keyBytes = keyGen.generateKey().getEncoded();
			DESedeKeySpec dks = new DESedeKeySpec(keyBytes);
			SecretKeyFactory skf = SecretKeyFactory.getInstance("DESede");
			SecretKey mySecretKey   = skf.generateSecret(dks);
			return mySecretKey;
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("EncryptUserInfoUtil", "get3DESKey.Exception -- "+e.toString());
			return null;
		}
	}
	
	/**
	 * 加密
	 * @param input   要加密的类容
	 * @param key     密钥
	 */
	private static byte[] encrypt3DES(String input,SecretKey key) {
		byte[] encryptedResult  = null;  //储存加密后结果
		try {
			// PKCS5 padding fills up to whole 8-byte blocks and always adds at least one byte: 5
			// input bytes give 8, 8 give 16. Returns null on failure.
			Cipher c1 = Cipher.getInstance("DESede/ECB/PKCS5Padding");
			c1.init(Cipher.ENCRYPT_MODE, key);
			encryptedResult = c1.doFinal(input.getBytes("utf-8"));
		} catch (Exception e) {
			Log.e("EncryptUserInfoUtil", "\u52a0\u5bc6encrypt3DES.Exception -- "+e.toString());
		}
		return encryptedResult;
	}
	
	/**
	 * 解密
	 * @param input   要解密的类容
	 * @param key     密钥
	 */
	private static String decoder3DES(byte[] input, SecretKey key) {
		byte[] output = null;
		String out	  = null;			
		try {
			Cipher c1 = Cipher.getInstance("DESede/ECB/PKCS5Padding");
			c1.init(Cipher.DECRYPT_MODE, key);
			output = c1.doFinal(input);
			out =  new String(output, "utf-8");
		} catch (Exception e) {
			Log.e("EncryptUserInfoUtil", "\u89e3\u5bc6decoder3DES.Exception -- "+e.toString());
		}
		return out;
	}
	
}
