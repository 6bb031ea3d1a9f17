/*
 * Extracts a zip archive bundled in the app's assets into a directory on the file system, entry by
 * entry, creating folders as needed. The last flag chooses whether existing files and folders are
 * rewritten or left untouched.
 */
package com.lanvorix.framework.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 函数说明：一个专门为Android压缩包文件提供压缩文件解压的类。主要用于解压存放于Assets目录下压缩文件 */
public class UnZipAssets 
{
	/**
	 * 函数说明：用于对Zip压缩文件解压的静态函数方法
	 * 参数1：上下文环境
	 * 参数2：压缩文件在assets目录下的相对路径
	 * 参数3：解压文件存放目录绝对路径（请使用完整路径）
	 * 参数4：是否覆写模式标识符（ture=覆写，false=不覆写）*/
	public static void unZip(Context context,String zipFilePath,String outputPathDir,boolean mdoel) throws IOException
	{
		
		File fileOut=new File(outputPathDir);	//构造目标文件
		if(!fileOut.exists())	//判断目标文件是否存在
		{
			fileOut.mkdirs();	//构造解压文件存放路径
		}
		InputStream inputStream=context.getAssets().open(zipFilePath);	//打开输入流
		ZipInputStream zipInputStream=new ZipInputStream(inputStream);	//获得Zip压缩文件输入流
		try
		{
		ZipEntry entry=zipInputStream.getNextEntry();	//提取文件元素
		File file=null;	//当前解压的文件
		byte buffer[]=new byte[1024*1024];	//缓存对象
		
		while(entry!=null)	//循环读取所有元数据
		{
			if(entry.isDirectory())	//判断如果当前获得的元数据是目录
			{
				file=new File(outputPathDir+File.separator+entry.getName());	//生成文件
				if(mdoel || (!file.exists()))	//如果是覆写模式或者不存在则构造目录
				{
					file.mkdir();	//构建目录
				}
			}
			else
			{
				file=new File(outputPathDir+File.separator+entry.getName());	//根据元数据获得需要写道的文件目录
				// In non-overwrite mode an existing file is skipped, and getNextEntry() then
				// discards the unread entry data. Parent folders are created here because a zip
				// need not list a directory entry before its files.
				if(mdoel || (file.exists()==false))	//当前是覆写模式或者文件不存在（需要先建立文件目录才能给创建文件）
				{
					file.getParentFile().mkdirs();	//确保父目录存在
					file.createNewFile();	//创建新的文件
					FileOutputStream fileOutputStream=new FileOutputStream(file);	//根据文件建立输出流
					try
					{
					int count=0;	//读取字节大小计数
					// read() returns -1 at the end of the current entry, so each loop copies
					// exactly one entry through the 1 MB buffer. When overwriting,
					// FileOutputStream truncates the existing file.
					while((count=zipInputStream.read(buffer))>0)	//开始读取字节，并将字节写入输出流文件
					{
						fileOutputStream.write(buffer, 0, count);	//写入字节数据
					}
					}
					finally
					{
						fileOutputStream.close();	//关闭输出流
					}
				}
			}
			entry=zipInputStream.getNextEntry();	//读取下一个元原数据
		}
		}
		finally
		{
			zipInputStream.close();
		}
	}
		
}
