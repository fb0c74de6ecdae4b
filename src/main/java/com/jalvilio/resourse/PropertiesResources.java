/*
 * Keeps recording flags in a properties file on external storage. When the class loads, it creates
 * the folder and file and loads their contents into one shared Properties object. Each entry's key
 * is built as key, underscore, path. Every setter writes the whole file again. The readers scan
 * all keys, split them on the underscore, and return the entries whose value is the string false
 * as VoiceRecord objects.
 */
package com.jalvilio.resourse;

import android.os.Environment;

import com.jalvilio.beans.VoiceRecord;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Properties;

public class PropertiesResources
{
	public static class Dir
	{
		public static String recording = Environment.getExternalStorageDirectory() + "/com.jalvilio.jalvilioApp.3gpFile";
		public static String recordingProperties = Environment.getExternalStorageDirectory() + "/com.jalvilio.jalvilioApp.3gpFile/recordingProperties.Properties";
	}

	public static Properties properties = null;
	private static FileOutputStream fos = null;

	public static String splitStr = "_";

	static
	{
		// mkdir creates only the last folder level, and its result is not checked.
		File dirFile = new File(Dir.recording);
		if (!dirFile.exists())
		{
			dirFile.mkdir();
		}
		properties = new Properties();
		File proFile = new File(Dir.recordingProperties);
		try
		{
			if (!proFile.exists())
			{
				proFile.createNewFile();
			}
			// If creating or reading the file fails, the error is printed and properties keeps
			// whatever was loaded, which may be nothing.
			FileInputStream fis = new FileInputStream(proFile);
			try
			{
				properties.load(fis);
			}
			finally
			{
				fis.close();
			}
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	public static void setProperties(String key, String path, String value)
	{
		// Example: key 12 with path a.3gp is stored as 12_a.3gp, which the readers split back into
		// 12 and a.3gp.
		properties.setProperty(key + splitStr + path, value);
		storeProperties();
	}
	
	public static void setProperties(String key, String value)
	{
		properties.setProperty(key, value);
		storeProperties();
	}

	public static void storeProperties()
	{
		try
		{
			File proFile = new File(Dir.recordingProperties);
			if (!proFile.exists())
			{
				proFile.createNewFile();
			}
			// Opening the stream truncates the file, and store then writes every property again
			// under the comment save.
			fos = new FileOutputStream(proFile);
			try
			{
				properties.store(fos, "save");
			}
			finally
			{
				fos.close();
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		catch (Exception e)
		{

		}
	}

	public static ArrayList<VoiceRecord> getVoiceRecord(String key)
	{
		ArrayList<VoiceRecord> arrayList = new ArrayList<VoiceRecord>();
		Enumeration<?> keys = properties.propertyNames();
		while (keys.hasMoreElements())
		{
			String fullKey = keys.nextElement().toString();
			String[] parts = fullKey.split(splitStr);
			// Only the text before the first underscore is compared with key. parts[1] holds only
			// the text up to the next underscore.
			if (parts[0].equals(key))
			{
				String value = properties.getProperty(fullKey);
				// Entries whose value is anything other than false are skipped.
				if (value.equals("false"))
				{
					VoiceRecord voiceRecord = new VoiceRecord();
					voiceRecord.setPath(parts[1]);
					voiceRecord.setValue(value);
					arrayList.add(voiceRecord);
				}
			}
		}

		return arrayList;
	}

	public static ArrayList<VoiceRecord> getAllVoiceRecord()
	{
		ArrayList<VoiceRecord> arrayList = new ArrayList<VoiceRecord>();
		Enumeration<?> keys = properties.propertyNames();
		while (keys.hasMoreElements())
		{
			String fullKey = keys.nextElement().toString();
			String[] parts = fullKey.split(splitStr);
			String value = properties.getProperty(fullKey);
			if (value.equals("false"))
			{
				VoiceRecord voiceRecord = new VoiceRecord();
				voiceRecord.setTaskID(parts[0]);
				voiceRecord.setPath(parts[1]);
				voiceRecord.setValue(value);
				arrayList.add(voiceRecord);
			}
		}

		return arrayList;
	}
}
