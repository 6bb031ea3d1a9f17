/*
 * Keeps a local record of question-and-answer rounds between a user and an expert, one
 * IMExpertQuestionEntity row per round, through the kjdb handle inherited from DAO. Most methods
 * run the same lookup filtered on userId and expertId and take the newest row, by id descending,
 * as the current round. saveNextAdvisory opens a round with an empty row, and saveQuestion and
 * saveAnswer then fill that row's question and answer once each. isFirstQuestion and
 * isFirstExpertAnswer report whether those slots are still empty. isAdvisory uses the newest
 * answer time to decide whether a new round is due.
 */
package com.calratra.expect.bean;

import android.content.Context;

import java.util.Date;
import java.util.List;

import org.kymjs.aframe.utils.StringUtils;

public class IMExpertQuestionDAO extends DAO{

	public IMExpertQuestionDAO(Context context) {
		super(context);
	}
	
	/**
	 * 转义SQL字符串中的单引号
	 */
	private static String escape(String value) {
		// Doubles each single quote so a value can sit inside the quoted literals of the WHERE
		// strings below; for example O'Neil becomes O''Neil. Null is returned unchanged, and
		// string concatenation then writes it as the text null.
		return value == null ? null : value.replace("'", "''");
	}
	
	private void save(IMExpertQuestionEntity imExpertQuestionEntity){
		kjdb.save(imExpertQuestionEntity);
	}
	
	/**
	 * 向本地提问表中添加问题数据
	 * @param userId
	 * @param expertId
	 * @param question
	 * @param type
	 */
	public void saveQuestion(String userId,String expertId,String question,String type){
		// Built up front but saved only when no row exists for the pair; otherwise the latest
		// stored row is changed in place instead.
		IMExpertQuestionEntity imExpertQuestionEntity = new IMExpertQuestionEntity();
		imExpertQuestionEntity.setQuestion(question);
		imExpertQuestionEntity.setUserId(userId);
		imExpertQuestionEntity.setExpertId(expertId);
		imExpertQuestionEntity.setType(type);
		imExpertQuestionEntity.setQuestionDate(new Date());
		
		// Rows for this user and expert come back newest id first, so get(0) below is the latest
		// round.
		List<IMExpertQuestionEntity> imExpertQuestionEntitys = kjdb.findAllByWhere(IMExpertQuestionEntity.class, "userId='" + escape(userId) + "' and expertId='" + escape(expertId) + "'","id DESC");
		if(imExpertQuestionEntitys == null || imExpertQuestionEntitys.size() == 0){
			//数据库中没有记录，向其中添加数据
			save(imExpertQuestionEntity);
			System.out.println("insert添加问题成功");
		}else{
			// Only the latest row is examined. If it already holds a question, the new one is
			// dropped, and a later question is stored only after saveNextAdvisory adds an empty
			// row.
			IMExpertQuestionEntity entity = imExpertQuestionEntitys.get(0);
			//当question值为null或为""，对该条数据进行更新操作
			if(StringUtils.isEmpty(entity.getQuestion())){
				entity.setQuestion(question);
				entity.setQuestionDate(new Date());
				entity.setType(type);
				kjdb.update(entity);
				System.out.println("update添加问题成功");
			}else{
				System.out.println("已经有问题了不需要在添加");
			}
		}
	}
	/**
	 * 判断是否是用户第一次提问
	 * @param userId
	 * @param expertId
	 * @param question
	 * @param type
	 */
	public boolean isFirstQuestion(String userId,String expertId,String question,String type){
		IMExpertQuestionEntity imExpertQuestionEntity = new IMExpertQuestionEntity();
		imExpertQuestionEntity.setQuestion(question);
		imExpertQuestionEntity.setUserId(userId);
		imExpertQuestionEntity.setExpertId(expertId);
		imExpertQuestionEntity.setType(type);
		imExpertQuestionEntity.setQuestionDate(new Date());
		// Ends up true exactly where saveQuestion would insert or update, and false where
		// saveQuestion would skip.
		boolean isFirstQuestion = false;
		
		List<IMExpertQuestionEntity> imExpertQuestionEntitys = kjdb.findAllByWhere(IMExpertQuestionEntity.class, "userId='" + escape(userId) + "' and expertId='" + escape(expertId) + "'","id DESC");
		if(imExpertQuestionEntitys == null || imExpertQuestionEntitys.size() == 0){
			//数据库中没有记录，是用户的第一次提问
			isFirstQuestion = true;
		}else{
			IMExpertQuestionEntity entity = imExpertQuestionEntitys.get(0);
			//当question值为null或为""，则仍是该用户的第一次提问
			if(StringUtils.isEmpty(entity.getQuestion())){
				isFirstQuestion = true;
			}
		}
		return isFirstQuestion;
	}
	
	/**
	 * 向本地提问表中添加回答数据
	 * @param userId
	 * @param expertId
	 * @param answer
	 */
	public void saveAnswer(String userId,String expertId,String answer){
		IMExpertQuestionEntity imExpertQuestionEntity = new IMExpertQuestionEntity();
		imExpertQuestionEntity.setUserId(userId);
		imExpertQuestionEntity.setExpertId(expertId);
		imExpertQuestionEntity.setAnswer(answer);
		imExpertQuestionEntity.setAnswerDate(new Date());
		
		List<IMExpertQuestionEntity> imExpertQuestionEntitys = kjdb.findAllByWhere(IMExpertQuestionEntity.class, "userId='" + escape(userId) + "' and expertId='" + escape(expertId) + "'","id DESC");
		// With no row for the pair the answer is discarded: answers only fill an existing round
		// and never create one.
		if(imExpertQuestionEntitys != null && imExpertQuestionEntitys.size()!=0){
			// Only the newest row is considered, so the answer lands in the round that was opened
			// most recently.
			IMExpertQuestionEntity entity = imExpertQuestionEntitys.get(0);
			//当answer值为null或为""，对该条数据进行更新操作
			if(StringUtils.isEmpty(entity.getAnswer())){
				entity.setAnswer(answer);
				entity.setAnswerDate(new Date());
				kjdb.update(entity);
				System.out.println("update添加回答题成功");
			}else{
				System.out.println("已经有回答了不需要在添加");
			}
		}
	}
	
	/**
	 * 判断是否是医生的第一次回答
	 * @param userId
	 * @param expertId
	 */
	public boolean isFirstExpertAnswer(String userId,String expertId){
		// True only when a row exists and its answer is empty. With no row at all this returns
		// false, whereas isFirstQuestion returns true in that case.
		boolean isFirstExpertAnswer = false;
		IMExpertQuestionEntity imExpertQuestionEntity = new IMExpertQuestionEntity();
		imExpertQuestionEntity.setUserId(userId);
		imExpertQuestionEntity.setExpertId(expertId);
		imExpertQuestionEntity.setAnswerDate(new Date());
		
		List<IMExpertQuestionEntity> imExpertQuestionEntitys = kjdb.findAllByWhere(IMExpertQuestionEntity.class, "userId='" + escape(userId) + "' and expertId='" + escape(expertId) + "'","id DESC");
		if(imExpertQuestionEntitys != null && imExpertQuestionEntitys.size()!=0){
			IMExpertQuestionEntity entity = imExpertQuestionEntitys.get(0);
			//当answer值为null或为""，则该专家回答是第一次回答
			if(StringUtils.isEmpty(entity.getAnswer())){
				isFirstExpertAnswer = true;
				System.out.println("是专家第一次回答");
				}
		}
		return isFirstExpertAnswer;
	}
	
	/**
	 * 判断是连续的咨询还是下一个新的咨询
	 * @param userId
	 * @param expertId
	 */
	public boolean isAdvisory(String userId,String expertId){
		//连续咨询
		boolean isAdvisory = true;
		// The default of true also covers the cases of no rows and a latest row without an answer
		// date, so an unanswered round counts as continuing.
		List<IMExpertQuestionEntity> entitys = kjdb.findAllByWhere(IMExpertQuestionEntity.class, "userId='" + escape(userId) + "' and expertId='" + escape(expertId) + "'","id DESC");
		if(entitys != null && entitys.size()!=0){
			IMExpertQuestionEntity entity = entitys.get(0);
			if(entity.getAnswerDate() != null){
				Date date =  entity.getAnswerDate();
				// Both times are cut to whole seconds since the epoch before they are subtracted.
				int dateSecond = (int)(date.getTime()/1000); //当前一条消息为回答的日期,并转换为秒
				int newDateSecond = (int)((new Date()).getTime()/1000); //这次提问发生的时候，（当前时间、日期）
				    int endDate = newDateSecond - dateSecond;
				    // A gap of more than 900 seconds (15 minutes) since the last answer starts a
				    // new consultation. For example, an answer at 10:00:00 and a question at
				    // 10:15:01 give 901, so the method returns false; a gap of exactly 900 still
				    // continues the round.
				    if(endDate > 900){
						//下一个新的咨询
				    	isAdvisory = false;
				    } 
			}
		}
		return isAdvisory;
	}
	
	/**
	 * 下次咨询时保存一条空的提问数据
	 * @param userId
	 * @param expertId
	 */
	public void saveNextAdvisory(String userId,String expertId){
		// Both ids must be non-empty; otherwise nothing is written.
		if(!StringUtils.isEmpty(userId) && !StringUtils.isEmpty(expertId)){
			kjdb.findAllByWhere(IMExpertQuestionEntity.class, "userId='" + escape(userId) + "' and expertId='" + escape(expertId) + "'","id DESC");
			//创建提问对象
			IMExpertQuestionEntity entity = new IMExpertQuestionEntity();
			entity.setUserId(userId);
			entity.setExpertId(expertId);
			
			// Saves a row with question and answer unset. It becomes the newest row and so the
			// target of the next saveQuestion and saveAnswer, and isFirstQuestion returns true
			// again.
			kjdb.save(entity);
		}else{
			System.out.println("您的userId或expertId为空");
		}
	}
	/**
	 * 找出这个专家的第一条提问消息
	 * @param userId
	 * @param expertId
	 * @return
	 */
	public IMExpertQuestionEntity findFirstMessage(String userId,String expertId){
		if(!StringUtils.isEmpty(userId) && !StringUtils.isEmpty(expertId)){
			// Ascending id order makes get(0) the oldest row. Null is returned for an empty id or
			// when there are no rows.
			List<IMExpertQuestionEntity> entitys = kjdb.findAllByWhere(IMExpertQuestionEntity.class, "userId='" + escape(userId) + "' and expertId='" + escape(expertId) + "'","id ASC");
			if(entitys != null && entitys.size()!=0){
				IMExpertQuestionEntity entity = entitys.get(0);
				return entity;
			}
		}
		return null;
		
	}
	/**
	 * 找出这个专家的最后一条提问消息
	 * @param userId
	 * @param expertId
	 * @return
	 */
	public IMExpertQuestionEntity findLastMessage(String userId,String expertId){
		if(!StringUtils.isEmpty(userId) && !StringUtils.isEmpty(expertId)){
			// Same as findFirstMessage except for the descending order, so this returns the newest
			// row.
			List<IMExpertQuestionEntity> entitys = kjdb.findAllByWhere(IMExpertQuestionEntity.class, "userId='" + escape(userId) + "' and expertId='" + escape(expertId) + "'","id DESC");
			if(entitys != null && entitys.size()!=0){
				IMExpertQuestionEntity entity = entitys.get(0);
				return entity;
			}
		}
		return null;
		
	}
	
	/**
	 * 删除这个专家的所有聊天信息
	 * @param expertID
	 */
	public void deleteMessage(String expertID){
		// The filter names only expertId, so this removes that expert's rows for every user.
		kjdb.deleteByWhere(IMExpertQuestionEntity.class,"expertId='"+escape(expertID)+"'");
	}
}
