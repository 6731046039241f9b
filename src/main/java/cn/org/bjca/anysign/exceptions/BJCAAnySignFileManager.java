/*
 * Static file helpers for creating directories, copying files and raw resources, and reading or
 * writing bytes, strings and JPEG bitmaps under the app cache dir, absolute paths or external
 * storage. Most catch every exception, print it, and report failure as false or null. Several
 * return File.createNewFile's result, so true means the file was newly created rather than that
 * the write succeeded.
 */
package cn.org.bjca.anysign.exceptions;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BJCAAnySignFileManager 
{
	/** User must take care about privilege problem */
	public static boolean buildPath(String path)
	{
		boolean ret = false;
		try
		{
			File file = new File(path);
			// An existing path, whether a directory or a plain file, counts as success; otherwise
			// mkdirs creates it with any missing parents.
			if(file.exists())
				ret = true;
			else
				ret = file.mkdirs();
		}
		catch(Exception e)
		{
			ret = false;
			e.printStackTrace();
		}
		return ret;
	}
	
	public static boolean copyRes(String src, String dst)
	{
		boolean ret = false;
		try 
		{
			
			File srcFile = new File(src);
			// Fails when the source is missing or is a directory.
			if(!srcFile.exists()||!srcFile.isFile())
				return ret;
			final File dstFile = new File(dst);
			
			// Keeps an existing destination; the output stream below then truncates it.
			dstFile.createNewFile();
		    if(!dstFile.canWrite())
		    	return ret;
			
			FileInputStream fis = new FileInputStream(srcFile);
			FileOutputStream fos = new FileOutputStream(dstFile);
			byte[] buf = new byte[1024*2];
		    int len;
		    while((len=fis.read(buf))!=-1)
		    {
		    	fos.write(buf, 0, len);
		    }
		    fos.flush();
		    fos.close();
		    fis.close();
		    return true;
		} 
		catch(Exception e) 
		{
			e.printStackTrace();
			return ret;
		}
	}
	
    public static boolean copyResourceFile(Context ctx, int resId, String dstPath)throws IOException
	{
		boolean ret = false;
	        
	        try {
	        	final File  dstFile = new File(dstPath);
	        	
	            if (dstFile.exists()) 
	               {
	            	dstFile.delete();
	               }
	            
	            // A path without a parent directory makes getParentFile return null, which ends in
	            // the catch.
	            dstFile.getParentFile().mkdirs();
	            // After the delete above, true means the file was created. Any exception gives
	            // false, so the declared IOException is not thrown from here.
	            ret = dstFile.createNewFile();
	            
	            InputStream ins = ctx.getResources().openRawResource(
	                   resId);
	            FileOutputStream out = new FileOutputStream(dstFile);
	            byte[] buf = new byte[1024 * 32];
	            int len;
	            while ((len = ins.read(buf)) != -1) {
	               out.write(buf, 0, len);
	            }
	            ins.close();
	            out.close();
	            
	        } catch (Exception e) 
	        {
	            e.printStackTrace();
	            ret = false;
	        }
	        return ret;
        
    }
	
	public static String getAppCacheDir(Context context)
	{
		// Trailing slash so callers can append a file name.
		return context.getCacheDir()+"/";
	}
	
	public static byte[] readBytesFromAppCache(Context context,
			String filePath, boolean deleteFlag)
	{
		byte[] ret = null;
		try 
		{
			// The given path is relative to the cache dir. Null is returned when the file is
			// missing or a read fails, and deleteFlag removes the file after reading.
			filePath = context.getCacheDir()+"/"+filePath;
			File file = new File(filePath);
			if(file.exists())
			{
				FileInputStream fis = new FileInputStream(file);
				ByteArrayOutputStream baos = new 
						ByteArrayOutputStream(fis.available());
				byte[] buf = new byte[1024*2];
			    int len;
			    while((len=fis.read(buf))!=-1)
			    {
			    	baos.write(buf, 0, len);
			    }
			    baos.flush();
			    baos.close();
			    fis.close();
			    if(deleteFlag)
			    	file.delete();
			    ret = baos.toByteArray();
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
				
		return ret;
	}
	
	public static Uri saveBytesToAppCache(Context context, String filePath,
				byte[] data)
	{
		Uri ret = null;
		try 
		{
			filePath = context.getCacheDir()+"/"+filePath;
			File file = new File(filePath);
			if(file.exists())
				file.delete();
			// Any old file is deleted first and missing parents are created. The result is a file
			// Uri, or null on failure.
			file.getParentFile().mkdirs();
			file.createNewFile();
			FileOutputStream fos = new FileOutputStream(file);
			fos.write(data);
		    fos.flush();
		    fos.close();
		    
		    ret = Uri.fromFile(file);						
		} 
		catch(Exception e) 
		{
			e.printStackTrace();
		}
		
		return ret;
	}
		
	public static boolean saveBytesToDefaultSdPath(byte[] data, String path)
	{
		boolean ret = false;
		try 
		{
			File file = new File(path);
			// True only when the file did not exist; an existing file is still overwritten but
			// reports false.
			ret = file.createNewFile();
			FileOutputStream fos = new FileOutputStream(file);
			fos.write(data);
			fos.flush();
			fos.close();
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
		return ret;
	}
	
	/**
	 * 10 MiB, or 10,485,760 bytes: a larger file is deleted before writing, so appends start over
	 * in a fresh file.
	 */
	private static final long MAX_FILE_LENGTH = 1024*1024*10;
	public static boolean saveBytesToDefaultSdPath(byte[] data, 
			String path, boolean append)
	{
		boolean ret = false;
		try 
		{
			File file = new File(path);
			if(file.length()>MAX_FILE_LENGTH)
				file.delete();
			ret = file.createNewFile();
			FileOutputStream fos = new FileOutputStream(file, append);
			fos.write(data);
			fos.flush();
			fos.close();
		} 
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return ret;
	}
	
	public static boolean saveStringToDefaultSdPath(String data, 
			String path)
	{
		// getBytes uses the platform default charset.
		return BJCAAnySignFileManager.saveBytesToDefaultSdPath(data.getBytes(), path);
	}
	
	public static boolean saveStringToDefaultSdPath(String data, 
		String path, boolean append)
	{
		return BJCAAnySignFileManager.saveBytesToDefaultSdPath(
				data.getBytes(), path, append);
	}
	
	public static boolean saveBytesToPath(byte[] data, String path)
	{
		boolean ret = false;
		
		try 
		{
			File file = new File(path);
			if(file.exists())
			   file.delete();
			// Overwritten by createNewFile's result on the next line.
			ret = file.getParentFile().mkdirs();
			ret = file.createNewFile();
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(data);
            fos.flush();
            fos.close();
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
		return ret;
	}
	
	public static boolean saveStringToPath(String data, String path)
	{
		return BJCAAnySignFileManager.saveBytesToPath(data.getBytes(), path);
	}
	
	public static boolean savePicToDefaultSdPath(Bitmap bitmap, 
		String path)
	{
		boolean ret = false;
		
		try
		{
			// The path is taken relative to the external storage root.
			path = android.os.Environment.getExternalStorageDirectory()
					    +"/"+path;
			File file = new File(path);
			file.createNewFile();
			FileOutputStream fos = new FileOutputStream(file);
			// JPEG at quality 100; the result is compress's return value.
			ret = bitmap.compress(Bitmap.CompressFormat.JPEG, 
					100, fos);

			fos.flush();
		} 
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return ret;
	}
}
