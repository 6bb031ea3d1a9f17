/*
 * Reads and writes diary entries in diary.db through KJDB. Inserts and updates both pass the entry
 * through MyDiaryService.setDiaryType first. Entries tied to another record can be found by their
 * foreignID and foreignType pair instead of the primary key.
 */
package com.calratra.expect.bean;

import android.content.Context;

import com.calratra.expect.service.MyDiaryService;
import com.calratra.expect.util.ToastUtil;

import java.util.List;

import org.kymjs.aframe.database.KJDB;

public class MyDiaryEntityDAO {

	private KJDB kjdb;

	public MyDiaryEntityDAO(Context context) {
		kjdb = KJDB.create(context, "diary.db", ToastUtil.isDebug);
	}

	/**
	 * 查询所有日记
	 * 
	 * @return
	 */
	public List<MyDiaryEntity> selectAll() {
		List<MyDiaryEntity> list = kjdb.findAllByWhere(MyDiaryEntity.class,
				"1=1 order by targetDate desc,id desc"); // 按照targetDate、id倒序排列
		return list;
	}

	/**
	 * 查询最新的日记
	 * 
	 * @return
	 */
	public MyDiaryEntity selectLastOne() {
		List<MyDiaryEntity> list = kjdb.findAllByWhere(
				MyDiaryEntity.class, "1=1 order by id desc limit 1");
		// Ordering by id descending with limit 1 returns the row with the highest id, or null when
		// the table has no rows.
		return list == null || list.size() == 0 ? null : list.get(0);
	}

	/**
	 * 存一条日记
	 * 
	 * @param diaryEntity
	 */
	public void save(MyDiaryEntity diaryEntity) {
		// If a row with this id exists, the call goes to updateOne; otherwise the diary type is
		// set and the entry is inserted.
		MyDiaryEntity entity = kjdb.findById(diaryEntity.getId(), MyDiaryEntity.class);

		if (entity != null) { // 日记存在，则更新
			updateOne(diaryEntity);
		} else { // 日记不存在，则插入
			// 设置日记的类型
			MyDiaryService service = new MyDiaryService();
			service.setDiaryType(diaryEntity);

			kjdb.save(diaryEntity);
		}
	}

	/**
	 * 删除一条日记
	 */
	public void deleteOne(MyDiaryEntity diaryEntity) {
		kjdb.delete(diaryEntity);
	}

	/**
	 * 更新一条日记
	 * 
	 * @param diaryEntity
	 */
	public void updateOne(MyDiaryEntity diaryEntity) {
		MyDiaryService service = new MyDiaryService();
		kjdb.update(service.setDiaryType(diaryEntity));
	}

	/**
	 * 更新一条日记，需要通过关联ID和类型找出id为谁并记入新entity里
	 * 
	 * @param diaryEntity
	 */
	public void updateOneWithForeignkey(MyDiaryEntity diaryEntity) {
		List<MyDiaryEntity> list = kjdb.findAllByWhere(MyDiaryEntity.class, "foreignID="
				+ diaryEntity.getForeignID() + " and foreignType="
				+ diaryEntity.getForeignType());
		if (list == null || list.size() == 0) {
			// 未找到，说明是新插入
			save(diaryEntity);
		} else {
			// 找到，说明是先更新，通过foreignID和Type定位一条
			diaryEntity.setId(list.get(0).getId());
			updateOne(diaryEntity);
		}
	}

	/**
	 * 删除一条日记，通过关联ID和类型定位
	 * 
	 * @param diaryEntity
	 */
	public void deleteOneWithForeignkey(MyDiaryEntity diaryEntity) {
		// Removes every row that matches both foreignID and foreignType, not just one.
		kjdb.deleteByWhere(MyDiaryEntity.class, "foreignID="
				+ diaryEntity.getForeignID() + " and foreignType="
				+ diaryEntity.getForeignType());
	}

	/**
	 * 通过主键查找一条日记
	 * 
	 * @param entity
	 * @return
	 */
	public MyDiaryEntity
			selectById(MyDiaryEntity entity) {
		return kjdb.findById(entity.getId(), MyDiaryEntity.class);
	}
}
