/*
 * Holds the result of a second-level question category listing: an int status code, a message and
 * a list of question entries. Each entry can carry the asker's profile in a USERInfo and a best
 * answer in a BESTInfo, and that answer can carry the answering expert's profile in a
 * BESTUserInfo, giving a three-level tree under each list element. All four nested types are inner
 * (non-static) classes, so building one outside an instance method of the outer class needs an
 * outer instance, as in outer.new Data(). The accessors only store and return fields; nothing
 * converts or links the values.
 */
package com.calratra.expect.bean;

import java.util.ArrayList;

/**
 * Describe:问题分类二级界面 Entity</br>
 */

public class AskClassSecondLeverlEntity {
	/**
	 * An int, so it reads as 0 until set, and a stored 0 cannot be told apart from an unset code
	 * by this field alone.
	 */
	private int code;
	private String msg;
	/**
	 * Null until setData runs; getData returns this same list, so edits made through it change the
	 * entity.
	 */
	private ArrayList<Data> data;
	public int getCode() {
		return code;
	}
	public void setCode(int code) {
		this.code = code;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public ArrayList<Data> getData() {
		return data;
	}
	public void setData(ArrayList<Data> data) {
		this.data = data;
	}
	
	/**
	 * One question row; counts, age and month are strings, so sorting or summing them needs
	 * explicit parsing by the caller, and CreateTime and ShowCreateTime are independent fields
	 * with no conversion between them.
	 */
	public class Data{
		private String CatalogID;
		private String QuestionID;
		private String QuestionTitle;
		private String QuestionDesc;
		private String OperateStatus;
		private String CommentCount;
		private String UserID;
		private String Sex;
		private String Age;
		private String Month;
		private String CreateTime;
		private String ShowCreateTime;
		private String UserName;
		private String CommentContent;
		/**
		 * qid and QuestionID are separate fields; nothing here copies one into the other, so code
		 * must read whichever one its data source filled.
		 */
		private String qid;
		/**
		 * Reached through two accessor pairs, getUserInfo/setUserInfo and getUserinfo/setUserinfo,
		 * which read and write this one field, so a value set through either is seen by both.
		 */
		private USERInfo UserInfo;
		/**
		 * Null when no best answer was set; callers must check it before calling getBestUserInfo
		 * on it.
		 */
		private BESTInfo BestInfo;
		
		
		
		
		
		public USERInfo getUserInfo() {
			return UserInfo;
		}
		public void setUserInfo(USERInfo userInfo) {
			UserInfo = userInfo;
		}
		public String getShowCreateTime() {
			return ShowCreateTime;
		}
		public void setShowCreateTime(String showCreateTime) {
			ShowCreateTime = showCreateTime;
		}
		
		public String getQid() {
			return qid;
		}
		public void setQid(String qid) {
			this.qid = qid;
		}
		public String getQuestionID() {
			return QuestionID;
		}
		public void setQuestionID(String questionID) {
			QuestionID = questionID;
		}
		public String getQuestionTitle() {
			return QuestionTitle;
		}
		public void setQuestionTitle(String questionTitle) {
			QuestionTitle = questionTitle;
		}
		public String getQuestionDesc() {
			return QuestionDesc;
		}
		public void setQuestionDesc(String questionDesc) {
			QuestionDesc = questionDesc;
		}
		public String getUserID() {
			return UserID;
		}
		public void setUserID(String userID) {
			UserID = userID;
		}
		public String getOperateStatus() {
			return OperateStatus;
		}
		public void setOperateStatus(String operateStatus) {
			OperateStatus = operateStatus;
		}
		public String getCommentCount() {
			return CommentCount;
		}
		public void setCommentCount(String commentCount) {
			CommentCount = commentCount;
		}
		public String getCatalogID() {
			return CatalogID;
		}
		public void setCatalogID(String catalogID) {
			CatalogID = catalogID;
		}
		public String getSex() {
			return Sex;
		}
		public void setSex(String sex) {
			Sex = sex;
		}
		public String getAge() {
			return Age;
		}
		public void setAge(String age) {
			Age = age;
		}
		public String getMonth() {
			return Month;
		}
		public void setMonth(String month) {
			Month = month;
		}
		public String getCreateTime() {
			return CreateTime;
		}
		public void setCreateTime(String createTime) {
			CreateTime = createTime;
		}
		public String getUserName() {
			return UserName;
		}
		public void setUserName(String userName) {
			UserName = userName;
		}
		public String getCommentContent() {
			return CommentContent;
		}
		public void setCommentContent(String commentContent) {
			CommentContent = commentContent;
		}
		/**
		 * Differs from getUserInfo only in letter case and returns the same field, so code or
		 * tools keyed on either spelling see the same value.
		 */
		public USERInfo getUserinfo() {
			return UserInfo;
		}
		public void setUserinfo(USERInfo userinfo) {
			UserInfo = userinfo;
		}
		public BESTInfo getBestInfo() {
			return BestInfo;
		}
		public void setBestInfo(BESTInfo bestInfo) {
			BestInfo = bestInfo;
		}
		
		
		
		
	}
	/**
	 * 用户信息
	 */
	public class USERInfo{
		/**
		 * Spelled UserID here but UserId in AccountPersonInfoExpressEntity, so code copying
		 * between the two must map getUserID to getUserId by hand.
		 */
		private String UserID;
		private String UserState;
		private String UserName;
		private String Name;
		private String NickName;
		private String AvatarUrl;
		private String AvatarState;
		private String LastLoginDate;
		private String Gender;
		public String getUserID() {
			return UserID;
		}
		public void setUserID(String userID) {
			UserID = userID;
		}
		public String getUserState() {
			return UserState;
		}
		public void setUserState(String userState) {
			UserState = userState;
		}
		public String getUserName() {
			return UserName;
		}
		public void setUserName(String userName) {
			UserName = userName;
		}
		public String getName() {
			return Name;
		}
		public void setName(String name) {
			Name = name;
		}
		public String getNickName() {
			return NickName;
		}
		public void setNickName(String nickName) {
			NickName = nickName;
		}
		public String getAvatarUrl() {
			return AvatarUrl;
		}
		public void setAvatarUrl(String avatarUrl) {
			AvatarUrl = avatarUrl;
		}
		public String getAvatarState() {
			return AvatarState;
		}
		public void setAvatarState(String avatarState) {
			AvatarState = avatarState;
		}
		public String getLastLoginDate() {
			return LastLoginDate;
		}
		public void setLastLoginDate(String lastLoginDate) {
			LastLoginDate = lastLoginDate;
		}
		public String getGender() {
			return Gender;
		}
		public void setGender(String gender) {
			Gender = gender;
		}
		
		
	}
	/**
	 * 最佳回答信息
	 */
	public class BESTInfo{
		/**
		 * This qid is independent of Data.qid; nothing checks that the answer belongs to the
		 * question entry that holds it.
		 */
		private String aid;
		private String qid;
		/**
		 * ExpertID is also stored in BestUserInfo; no setter keeps the two in step.
		 */
		private String ExpertID;
		private String AnswerContent;
		private String AnswerTime;
		private String AnswerStatus;
		private String IsBestComment;
		private String Praise;
		private String IsSystemChoose;
		private String NoHelp;
		/**
		 * Stays null until setBestUserInfo runs, so a chain like
		 * getBestInfo().getBestUserInfo().getExpertName() can throw NullPointerException at either
		 * step.
		 */
		private BESTUserInfo BestUserInfo;
		public BESTUserInfo getBestUserInfo() {
			return BestUserInfo;
		}
		public void setBestUserInfo(BESTUserInfo bestUserInfo) {
			BestUserInfo = bestUserInfo;
		}
		public String getAid() {
			return aid;
		}
		public void setAid(String aid) {
			this.aid = aid;
		}
		public String getQid() {
			return qid;
		}
		public void setQid(String qid) {
			this.qid = qid;
		}
		
		
		public String getExpertID() {
			return ExpertID;
		}
		public void setExpertID(String expertID) {
			ExpertID = expertID;
		}
		public String getAnswerContent() {
			return AnswerContent;
		}
		public void setAnswerContent(String answerContent) {
			AnswerContent = answerContent;
		}
		public String getAnswerTime() {
			return AnswerTime;
		}
		public void setAnswerTime(String answerTime) {
			AnswerTime = answerTime;
		}
		public String getAnswerStatus() {
			return AnswerStatus;
		}
		public void setAnswerStatus(String answerStatus) {
			AnswerStatus = answerStatus;
		}
		public String getIsBestComment() {
			return IsBestComment;
		}
		public void setIsBestComment(String isBestComment) {
			IsBestComment = isBestComment;
		}
		public String getPraise() {
			return Praise;
		}
		public void setPraise(String praise) {
			Praise = praise;
		}
		public String getIsSystemChoose() {
			return IsSystemChoose;
		}
		public void setIsSystemChoose(String isSystemChoose) {
			IsSystemChoose = isSystemChoose;
		}
		public String getNoHelp() {
			return NoHelp;
		}
		public void setNoHelp(String noHelp) {
			NoHelp = noHelp;
		}
		
	}
	
	/**
	 * 最佳专家信息
	 */
	public class BESTUserInfo{
		/**
		 * Profile of the answering expert; Pic, ExpertUrl, IsBest and ExpertType are plain strings
		 * that are neither checked nor interpreted here.
		 */
		private String ExpertID;
		private String Pic;
		private String ExpertName;
		private String Introduce;
		private String Title;
		private String Field;
		private String Company;
		private String IsBest;
		private String ExpertType;
		private String ExpertUrl;
		public String getPic() {
			return Pic;
		}
		public void setPic(String pic) {
			Pic = pic;
		}
		public String getExpertID() {
			return ExpertID;
		}
		public void setExpertID(String expertID) {
			ExpertID = expertID;
		}
		public String getExpertName() {
			return ExpertName;
		}
		public void setExpertName(String expertName) {
			ExpertName = expertName;
		}
		public String getIntroduce() {
			return Introduce;
		}
		public void setIntroduce(String introduce) {
			Introduce = introduce;
		}
		public String getTitle() {
			return Title;
		}
		public void setTitle(String title) {
			Title = title;
		}
		public String getField() {
			return Field;
		}
		public void setField(String field) {
			Field = field;
		}
		public String getCompany() {
			return Company;
		}
		public void setCompany(String company) {
			Company = company;
		}
		public String getIsBest() {
			return IsBest;
		}
		public void setIsBest(String isBest) {
			IsBest = isBest;
		}
		public String getExpertType() {
			return ExpertType;
		}
		public void setExpertType(String expertType) {
			ExpertType = expertType;
		}
		public String getExpertUrl() {
			return ExpertUrl;
		}
		public void setExpertUrl(String expertUrl) {
			ExpertUrl = expertUrl;
		}
		
		
}
	
}
