/*
 * Turns an image into a Base64 string. The path overload decodes the file to a Bitmap and
 * delegates. The Bitmap overload compresses to JPEG at quality 100 and encodes the bytes with
 * Base64.DEFAULT, which inserts line breaks into the output.
 */
package com.calratra.expect.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

public class Base64Util {

	public static String bitmapToString(String filePath){
		Bitmap bitmap = BitmapFactory.decodeFile(filePath);
		return bitmapToString(bitmap);
	}

	public static String bitmapToString(Bitmap bitmap){
		ByteArrayOutputStream bStream = new ByteArrayOutputStream();  
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bStream);
		byte[] bytes = bStream.toByteArray();  
		String string = Base64.encodeToString(bytes, Base64.DEFAULT );
		
		return string;
	}
}
