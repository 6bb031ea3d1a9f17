/*
 * Builds and hands out one configured Universal Image Loader instance. getInstance() and
 * getMinInstance() apply the same configuration to the library's global ImageLoader the first time
 * either one is called. Both then store that loader in both static fields, so later calls to
 * either method return the same object without initialising it again. getListOptions() supplies
 * the default display options used by that configuration.
 */
package com.lanvorix.framework.util;

import android.app.Activity;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;

/**
 * 函数说明：本类是依据Android-Universal-Image-Loader开源项目定制的图片加载器，可以缓存大小和图片大小适配的三种类型（最大，中等，最小）。主要用户生成图片加载器时设定需要载入图片大小类型，避免在大量图片载入时出现因为缓存机制策略导致的程序崩溃问题。
 * */
public class MyImageLoader 
{
	private static ImageLoader middleImageLoader;	//中等适配器
	private static ImageLoader maxImageLoader=null;	//最大适配器
	private static ImageLoader minImageLoader=null;	//最小适配器
	private static MyImageLoader myImageLoader=null;
	
	
	/**
	 * 函数说明：构建造一个实例化对象，用于实例化图片加载器，将缓存的图片文件保存在指定位置
	 * 参数1：调用图片加载器的Activity实例类型由于载入图片之后，将存放于CacheOnDisc作何上下文使用）
	 * */
	private MyImageLoader(Activity context)
	{
		
	}
	
	
	/**
	 * 函数说明：该方法是获得一个实例化的适配的最小图片空间的图片加载器（采用getInstance()获得的图片会被缓存在内存中，通过设定缓存位置到软件存放空间，从而方式出现程序因图片过多而崩溃）
	 * 参数：调用者所在的Activity*/
	public static ImageLoader getMinInstance(Activity context)
	{
		if(MyImageLoader.minImageLoader==null)
		{
			StorageUtils.getOwnCacheDirectory(context, "sampleapp/Cache");
			
			
			//为图片加载器做配置，可根据情况情况手动调配相关成员
			ImageLoaderConfiguration configuration=new ImageLoaderConfiguration.Builder(context)
		     .memoryCacheExtraOptions(480, 800)
			 .threadPoolSize(3)
		     .threadPriority(Thread.NORM_PRIORITY - 2)
		     .denyCacheImageMultipleSizesInMemory()
			 .defaultDisplayImageOptions(MyImageLoader.getListOptions())
		     .memoryCache(new WeakMemoryCache())
		     .memoryCacheSize(2*1024*1024)
		     .discCacheSize(50*1024*1024)
		     .discCacheFileNameGenerator(new Md5FileNameGenerator())
		     .tasksProcessingOrder(QueueProcessingType.LIFO)
		     .discCacheFileCount(100)
		     .imageDownloader(new BaseImageDownloader(context, 5 * 1000, 30 * 1000))
		     .writeDebugLogs()
		     .build();
			
			// Initialising the library's global singleton makes these settings apply to every
			// image load in the app: a 480x800 memory decode limit, three lowered-priority
			// threads, a 2 MB weak memory cache, a 50 MB or 100-file disc cache with MD5 names, a
			// newest-request-first queue, and 5 s connect and 30 s read timeouts.
			ImageLoader.getInstance().init(configuration);
			// Pointing both fields at the same loader stops getInstance() from building and
			// initialising a second configuration after this method has run.
			MyImageLoader.minImageLoader=ImageLoader.getInstance();
			MyImageLoader.middleImageLoader=MyImageLoader.minImageLoader;
		}
		return MyImageLoader.minImageLoader;
	}
	
	
	/**
	 * 函数说明：该方法是获得一个实例化的适配的中等图片空间的图片加载器（通过设定缓存位置到软件存放空间，从而方式出现程序因图片过多而崩溃）
	 * 参数：调用者所在的Activity*/
	public static ImageLoader getInstance(Activity context)
	{
		if(MyImageLoader.middleImageLoader==null)
		{
			StorageUtils.getOwnCacheDirectory(context, "sampleapp/Cache");
			
			
			//为图片加载器做配置，可根据情况情况手动调配相关成员
			ImageLoaderConfiguration configuration=new ImageLoaderConfiguration.Builder(context)
		     .memoryCacheExtraOptions(480, 800)
			 .threadPoolSize(3)
		     .threadPriority(Thread.NORM_PRIORITY - 2)
		     .denyCacheImageMultipleSizesInMemory()
			 .defaultDisplayImageOptions(MyImageLoader.getListOptions())
		     .memoryCache(new WeakMemoryCache())
		     .memoryCacheSize(2*1024*1024)
		     .discCacheSize(50*1024*1024)
		     .discCacheFileNameGenerator(new Md5FileNameGenerator())
		     .tasksProcessingOrder(QueueProcessingType.LIFO)
		     .discCacheFileCount(100)
		     .imageDownloader(new BaseImageDownloader(context, 5 * 1000, 30 * 1000))
		     .writeDebugLogs()
		     .build();
			
			ImageLoader.getInstance().init(configuration);
			MyImageLoader.middleImageLoader=ImageLoader.getInstance();
			// Mirrors getMinInstance(): the shared assignment makes a later getMinInstance() call
			// return this loader unchanged.
			MyImageLoader.minImageLoader=MyImageLoader.middleImageLoader;
		}
		return MyImageLoader.middleImageLoader;
	}
	
	
	
	/**
	 * 函数说明：用于生成统一风格的图片配置参数集类
	 * */
	public static DisplayImageOptions getListOptions()
	{
		// ARGB_4444 stores two bytes per pixel instead of the four of ARGB_8888, halving decoded
		// bitmap memory. EXACTLY_STRETCHED scales the image to exactly the target size, enlarging
		// it if needed. resetViewBeforeLoading clears the view's old image while a new one loads.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.ARGB_4444)
                .resetViewBeforeLoading(true)
                .build();
		return options;
	}
}
