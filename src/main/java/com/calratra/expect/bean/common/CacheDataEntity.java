/*
 * A cached text payload stored in the "cache_data" table, found by keyid and name, with a creation
 * time in whole seconds. The three-argument constructor sets data_time. The no-argument
 * constructor leaves it at 0 until setData_time is called.
 */
package com.calratra.expect.bean.common;

import java.io.Serializable;

import org.kymjs.aframe.database.annotate.Id;
import org.kymjs.aframe.database.annotate.Property;
import org.kymjs.aframe.database.annotate.Table;

@Table(name = "cache_data")
public class CacheDataEntity implements Serializable{
	@Id(column = "id")
	private int id=0; //自增长id
	
	@Property(column = "keyid")
	private String keyid;
	
	@Property(column = "name")
	private String name;
	
	@Property(column = "data")
	private String data;
	
	@Property(column = "data_time")
	private long data_time;

	public CacheDataEntity(){
		
	}

	public CacheDataEntity(String _keyid,String _name,String _data){
		this.keyid = _keyid;
		this.name = _name;
		this.data = _data;
		// Milliseconds divided by 1000 with truncation, so 5432 ms becomes 5 seconds.
		this.data_time = System.currentTimeMillis()/1000;
	}
	
	public String getData() {
		return data;
	}

	public long getData_time() {
		return data_time;
	}

	public String getKeyid() {
		return keyid;
	}

	public String getName() {
		return name;
	}
	
  
    public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setKeyid(String keyid) {
		this.keyid = keyid;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setData(String data) {
		this.data = data;
	}

	public void setData_time(long data_time) {
		this.data_time = data_time;
	}
	
	
}
