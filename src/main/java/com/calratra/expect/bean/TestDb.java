/*
 * Table-only definition; the explicit initial values are the same as Java's own defaults of 0 and
 * null.
 */
package com.calratra.expect.bean;

/**
 * KnowledageDAO 另存数据用的表；字段没有读写方法，和 CoverBaby 一样只是一张表的定义。
 */
public class TestDb {

	private int id = 0;
	private String timeline = null;
	private String period = null;
	private String content = null;
}
