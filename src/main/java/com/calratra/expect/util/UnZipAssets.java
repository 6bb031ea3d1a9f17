/*
 * Extracts a zip archive from the app's assets into a directory on disk. It creates a directory
 * for each directory entry and writes each file entry, and it can skip entries whose target
 * already exists.
 */
package com.calratra.expect.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * assets文件夹中zip文件的获取与解压
 */
public class UnZipAssets {
    /** 
     * 
     * @param context context对象  
     * @param assetName zip文件名。eg.aa.zip
     * @param outputDirectory outputDirectory 存放目录。
     * @param isReWrite 是否覆盖重写
     * @throws IOException 
     */  
    public static void unZip(Context context, String assetName, String outputDirectory, boolean isReWrite) throws IOException {  
        //创建解压目标目录   
        File file = new File(outputDirectory);   
        //如果目标目录不存在，则创建   
        if (!file.exists()) {   
            // mkdirs creates the whole output path. Entries below use mkdir and createNewFile,
            // which need their parent to exist already, so nested entries rely on their directory
            // entry coming first.
            file.mkdirs();   
        }  
        // 打开压缩文件   
        InputStream inputStream = context.getAssets().open(assetName);   
        // Both streams are closed in the finally block, even when extraction throws.
        ZipInputStream zipInputStream = new ZipInputStream(inputStream);  
        try {
         // 读取一个进入点   
        ZipEntry zipEntry = zipInputStream.getNextEntry();   
        // 使用1Mbuffer   
        byte[] buffer = new byte[1024 * 1024];
        int count = 0;   // 解压时字节计数
        // 如果进入点为空说明已经遍历完所有压缩包中文件和目录   
        while (zipEntry != null) {   
            // 如果是一个目录   
            if (zipEntry.isDirectory()) {   
                file = new File(outputDirectory + File.separator + zipEntry.getName());   
                // 文件需要覆盖或者是文件不存在   
                if (isReWrite || !file.exists()) {   
                    file.mkdir();   
                }   
            } else {   
                // 如果是文件   
                file = new File(outputDirectory + File.separator + zipEntry.getName());   
                // 文件需要覆盖或者文件不存在，则解压文件   
                if (isReWrite || !file.exists()) {   
                    file.createNewFile();   
                    // 将压缩文件内容写入到这个文件中   
                    FileOutputStream fileOutputStream = new FileOutputStream(file);   
                    // read returns only the current entry's bytes and -1 at its end, so this loop
                    // copies exactly one entry in chunks of up to 1 MB.
                    while ((count = zipInputStream.read(buffer)) > 0) {   
                        fileOutputStream.write(buffer, 0, count);   
                    }   
                    // 关闭文件输出流   
                    fileOutputStream.close();   
                }   
            }   
            // 定位到下一个文件入口   
            zipEntry = zipInputStream.getNextEntry();    
                } 
        } finally {
        // 关闭输入流   
        zipInputStream.close();   
        inputStream.close();  
        }
    }  
}
