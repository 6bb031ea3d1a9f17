/*
 * Caches arbitrary objects as JSON text keyed by a string id, each with a lifetime chosen by the
 * object's class name. getInstance creates the singleton and the per-class lifetime map that
 * getCacheTime needs, so it must run before getCache. save replaces any row under the same key.
 * getCache returns the stored object while fresh and drops it once expired; otherwise it asks the
 * callback for new data and caches that.
 */
package com.calratra.expect.dp;

import android.content.Context;

import com.google.gson.Gson;
import com.calratra.expect.bean.common.CacheDataEntity;
import com.calratra.expect.framework.common.ICacheCallBack;

import java.util.HashMap;
import java.util.List;

public class CacheDB extends DB {
	private static CacheDB cacheDB = null;
	//默认缓存一个小时
	private static long default_cache_time = 60 * 60;
	private static long min_cache_time = 600;
	/**
	 * Maps fully qualified class names to their own lifetime in seconds.
	 */
	private static HashMap<String,Long> CahceMap = null;
	public CacheDB(Context context) {
		super(context);
	}
	/**
	 * 
	 * @Title: getInstance 
	 * @Description: 获取CacheDB实例
	 * @param context
	 * @return CacheDB
	 */
	public static CacheDB getInstance(Context context) {
		if (cacheDB == null) {
			cacheDB = new CacheDB(context);
		}
		if(CahceMap == null){
			CahceMap = new HashMap<String,Long>();
			//12个小时
			CahceMap.put("com.calratra.expect.bean.AppFoundEntity", 12*60*60L);
		}
		return cacheDB;
	}
	
	
	
	
	/**
	 * 
	 * @Title: save 
	 * @Description: 保存缓存数据
	 * @param classType 
	 * @param entity
	 * @param keyid
	 * @return void
	 */
	public <T> void save(Class<T> classType,T entity,String keyid) {
		String className = classType.getName();
		try {
			Gson gson = new Gson();
			String data = gson.toJson(entity);
			CacheDataEntity dataEntiry = new CacheDataEntity(keyid,className,sqliteEscape(data));
			// Rows with the same keyid are deleted before saving, so each key holds at most one
			// entry; any failure, including serialization, is silently dropped.
			List<CacheDataEntity> old = kjdb.findAllByWhere(CacheDataEntity.class, "keyid='"+String.valueOf(keyid).replace("'", "''")+"'");
			if(old.size() > 0){
				kjdb.deleteByWhere(CacheDataEntity.class, "keyid='"+String.valueOf(keyid).replace("'", "''")+"'");
				
			}
			kjdb.save(dataEntiry);
		} catch (Exception e) {
		}
	}
	
	
	
	private long getCacheTime(String className){
		
		long time = default_cache_time;
		if(CahceMap.containsKey(className)){
			time = CahceMap.get(className);
		}
		
		// Example: a class with no entry gets 3600, AppFoundEntity gets 43200, and any configured
		// value below 600 is raised to 600.
		return Math.max(time, min_cache_time);
	}
	
	/**
	 * 
	 * @Title: getCache 
	 * @Description: 获取缓存数据
	 * @param classType
	 * @param keyid
	 * @param delegete
	 * @return T
	 */
	public <T>T getCache(Class<T> classType,String keyid, ICacheCallBack delegete) {
		String className = classType.getName();
		T tEntity = null;
		Gson gson = new Gson();
		try {
			List<CacheDataEntity> data = kjdb.findAllByWhere(CacheDataEntity.class, "keyid="+"'"+String.valueOf(keyid).replace("'", "''")+"'");
			if(data != null && data.size()>0){
				// If several rows share the key, the last one returned is used.
				CacheDataEntity entity = data.get(data.size() - 1);
				if(entity != null){
					long time = System.currentTimeMillis()/1000;
					long cacheTime = getCacheTime(className);
					// Fresh while the current second is before data_time plus the lifetime: with
					// data_time 1000 and the default 3600, the entry is served until second 4600.
					if(time < (entity.getData_time()+cacheTime)){
						try {
							tEntity = gson.fromJson(sqliteDEscape(entity.getData()), classType);
						} catch (Exception e) {
						}
					}else{
						kjdb.deleteByWhere(CacheDataEntity.class, "keyid='"+String.valueOf(keyid).replace("'", "''")+"'");
					}
				}
				}
			if(tEntity == null&&delegete!=null){
				// Reached on a miss, an expired row or JSON that failed to parse; the callback's
				// result is cached under the same key before being returned.
				tEntity=delegete.requestCacheDataAndCallBack();
				save(classType, tEntity, keyid);
			}
			
		} catch (Exception e) {
		}
		return tEntity;
	}
	public static String sqliteEscape(String keyWord){  
		// The slash is doubled first so that slashes added by the later replacements are not
		// doubled again; for example a_b(1) becomes a/_b/(1/).
		keyWord = keyWord.replace("/", "//");  
		keyWord = keyWord.replace("'", "''");  
		keyWord = keyWord.replace("[", "/[");  
		keyWord = keyWord.replace("]", "/]");  
		keyWord = keyWord.replace("%", "/%");  
		keyWord = keyWord.replace("&", "/&");  
		keyWord = keyWord.replace("_", "/_");  
		keyWord = keyWord.replace("(", "/(");  
		keyWord = keyWord.replace(")", "/)");  
		return keyWord;  
	}  
	  
	public static String sqliteDEscape(String keyWord){  
		// Reverses the replacements of sqliteEscape in the same order they were applied.
		keyWord = keyWord.replace("//", "/");  
		keyWord = keyWord.replace("''", "'");  
		keyWord = keyWord.replace("/[", "[");  
		keyWord = keyWord.replace("/]", "]");  
		keyWord = keyWord.replace("/%", "%");  
		keyWord = keyWord.replace("/&", "&");  
		keyWord = keyWord.replace("/_", "_");  
		keyWord = keyWord.replace("/(", "(");  
		keyWord = keyWord.replace("/)", ")");  
		return keyWord;  
	}  
}
