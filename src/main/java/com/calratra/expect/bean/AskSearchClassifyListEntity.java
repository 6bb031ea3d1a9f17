/*
 * Models a response envelope of code, msg and currtime around a list of question records, laid out
 * like the sample in the field comment below. Each Data record carries the question, its author's
 * USERInfo and a BESTInfo for the best answer, and BESTInfo in turn nests a BESTUserInfo for the
 * answering expert. Apart from code, every value is a String, and no setter validates its input,
 * so absent members read back as null. The nested classes are inner (non-static) classes, so code
 * that creates one directly needs an enclosing AskSearchClassifyListEntity instance, as in
 * outer.new Data().
 */
package com.calratra.expect.bean;

import java.util.List;

public class AskSearchClassifyListEntity {

	/**
	 * code : 0 msg : data : [{"QuestionID":"","QuestionTitle":"","UserID":"","QuestionDesc":"","CatalogID":"","Sex":"","Age":"","Month":"","CommentContent":"","OperateStatus":"","CommentCount":"","BestInfo":{}}]
	 * currtime :
	 */

	private int code;
	private String msg;
	/**
	 * currtime is a String here, while ExecuteTaskEntity keeps its currtime as an int.
	 */
	private String currtime;
	/**
	 * QuestionID :
	 * QuestionTitle :
	 * UserID :
	 * QuestionDesc :
	 * CatalogID :
	 * Sex :
	 * Age :
	 * Month :
	 * CommentContent :
	 * OperateStatus :
	 * CommentCount :
	 * BestInfo : {}
	 */

	private List<Data> data;

	/**
	 * code is a primitive int, so a missing value reads as 0 rather than null.
	 */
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

	public String getCurrtime() {
		return currtime;
	}

	public void setCurrtime(String currtime) {
		this.currtime = currtime;
	}

	public List<Data> getData() {
		return data;
	}

	/**
	 * Stores the list reference as given, so later changes to that list show through getData.
	 */
	public void setData(List<Data> data) {
		this.data = data;
	}

	/**
	 * One question record. Its field names match the keys listed in the sample layout above, and
	 * it adds Ageyear, Siteurl, UserInfo, ShowCreateTime and qid, which that sample does not list.
	 */
	public class Data {
		private String Ageyear;//宝宝年龄模式
		private String Siteurl;//宝宝头像
		private String QuestionID;//问题ID
		private String QuestionTitle;//问题标题
		private String UserID;//用户ID
		private String QuestionDesc;//问题描述
		private String CatalogID;//分类ID
		private String Sex;//宝宝性别，1男，2女，3未填写
		/**
		 * Age in days and Month in months are two separate strings; neither is computed from the
		 * other here, so a caller that updates one must set the other as well.
		 */
		private String Age;//宝宝年龄（天）
		private String Month;//宝宝年龄（个月）
		private String CommentContent;//总回复数(加上best回复内容)
		private String OperateStatus;//问题状态 (1-正常，2-审核中，3-审核未通过，4-逻辑删除)
		private String CommentCount;//总回复数（最佳答案中有回复数一条，所以这里加1）

		/**
		 * Author details for the question; the field stays null unless setUserInfo is called.
		 */
		private USERInfo UserInfo;

		private BESTInfo BestInfo;//最佳答案信息
		/**
		 * Display form of the creation time, stored as given; no raw creation time is kept beside
		 * it in this record.
		 */
		private String ShowCreateTime;//精华问题精简时间

		/**
		 * qid is a separate field from QuestionID, and nothing here keeps the two in step.
		 */
		private String qid;

		public String getAgeyear() {
			return Ageyear;
		}

		public void setAgeyear(String ageyear) {
			Ageyear = ageyear;
		}

		public String getSiteurl() {
			return Siteurl;
		}

		public void setSiteurl(String siteurl) {
			Siteurl = siteurl;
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

		public void setQuestionID(String QuestionID) {
			this.QuestionID = QuestionID;
		}

		public String getQuestionTitle() {
			return QuestionTitle;
		}

		public void setQuestionTitle(String QuestionTitle) {
			this.QuestionTitle = QuestionTitle;
		}

		public String getQuestionDesc() {
			return QuestionDesc;
		}

		public void setQuestionDesc(String QuestionDesc) {
			this.QuestionDesc = QuestionDesc;
		}

		public String getUserID() {
			return UserID;
		}

		public void setUserID(String UserID) {
			this.UserID = UserID;
		}

		public String getOperateStatus() {
			return OperateStatus;
		}

		public void setOperateStatus(String OperateStatus) {
			this.OperateStatus = OperateStatus;
		}

		public String getCommentCount() {
			return CommentCount;
		}

		public void setCommentCount(String CommentCount) {
			this.CommentCount = CommentCount;
		}

		public String getCatalogID() {
			return CatalogID;
		}

		public void setCatalogID(String CatalogID) {
			this.CatalogID = CatalogID;
		}

		public String getSex() {
			return Sex;
		}

		public void setSex(String Sex) {
			this.Sex = Sex;
		}

		public String getAge() {
			return Age;
		}

		public void setAge(String Age) {
			this.Age = Age;
		}

		public String getMonth() {
			return Month;
		}

		public void setMonth(String Month) {
			this.Month = Month;
		}

		public String getCommentContent() {
			return CommentContent;
		}

		public void setCommentContent(String CommentContent) {
			this.CommentContent = CommentContent;
		}

		public USERInfo getUserInfo() {
			return UserInfo;
		}

		public void setUserInfo(USERInfo UserInfo) {
			this.UserInfo = UserInfo;
		}

		public BESTInfo getBestInfo() {
			return BestInfo;
		}

		public void setBestInfo(BESTInfo BestInfo) {
			this.BestInfo = BestInfo;
		}

		public String getShowCreateTime() {
			return ShowCreateTime;
		}

		public void setShowCreateTime(String showCreateTime) {
			ShowCreateTime = showCreateTime;
		}

	}

	/**
	 * Profile of the user who asked: ids, state, names, avatar URL and avatar state, last login
	 * date and gender, all as raw strings with no parsing.
	 */
	public class USERInfo {
		private String UserID;
		private String UserState;
		private String UserName;
		private String Name;
		private String NickName;
		private String AvatarUrl;
		private String AvatarState;
		private String LastLoginDate;
		private String Gender;//性别

		public String getUserID() {
			return UserID;
		}

		public void setUserID(String UserID) {
			this.UserID = UserID;
		}

		public String getUserState() {
			return UserState;
		}

		public void setUserState(String UserState) {
			this.UserState = UserState;
		}

		public String getUserName() {
			return UserName;
		}

		public void setUserName(String UserName) {
			this.UserName = UserName;
		}

		public String getName() {
			return Name;
		}

		public void setName(String Name) {
			this.Name = Name;
		}

		public String getNickName() {
			return NickName;
		}

		public void setNickName(String NickName) {
			this.NickName = NickName;
		}

		public String getAvatarUrl() {
			return AvatarUrl;
		}

		public void setAvatarUrl(String AvatarUrl) {
			this.AvatarUrl = AvatarUrl;
		}

		public String getAvatarState() {
			return AvatarState;
		}

		public void setAvatarState(String AvatarState) {
			this.AvatarState = AvatarState;
		}

		public String getLastLoginDate() {
			return LastLoginDate;
		}

		public void setLastLoginDate(String LastLoginDate) {
			this.LastLoginDate = LastLoginDate;
		}

		public String getGender() {
			return Gender;
		}

		public void setGender(String Gender) {
			this.Gender = Gender;
		}

	}

	/**
	 * The best answer to a question: its aid and qid, the answering expert's id, the answer text,
	 * raw and display times, a status, the IsBestComment and IsSystemChoose flags, the Praise and
	 * NoHelp values, and BestUserInfo for the expert's profile. Flags and counts are strings, so
	 * callers compare or parse them as text.
	 */
	public class BESTInfo {
		private String aid;
		/**
		 * BESTInfo's own qid; nothing links it to the enclosing Data record's qid or QuestionID.
		 */
		private String qid;
		/**
		 * BESTUserInfo also has an ExpertID; the two are separate fields, and setting one does not
		 * update the other.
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
		 * Display form of the answer, kept apart from AnswerTime; neither value is derived from
		 * the other here.
		 */
		private String ShowAnswerTime;
		/**
		 * The expert's profile for this answer; it is null until setBestUserInfo is called.
		 */
		private BESTUserInfo BestUserInfo;

		public String getShowAnswerTime() {
			return ShowAnswerTime;
		}

		public void setShowAnswerTime(String showAnswerTime) {
			ShowAnswerTime = showAnswerTime;
		}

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

		public void setExpertID(String ExpertID) {
			this.ExpertID = ExpertID;
		}

		public String getAnswerContent() {
			return AnswerContent;
		}

		public void setAnswerContent(String AnswerContent) {
			this.AnswerContent = AnswerContent;
		}

		public String getAnswerTime() {
			return AnswerTime;
		}

		public void setAnswerTime(String AnswerTime) {
			this.AnswerTime = AnswerTime;
		}

		public String getAnswerStatus() {
			return AnswerStatus;
		}

		public void setAnswerStatus(String AnswerStatus) {
			this.AnswerStatus = AnswerStatus;
		}

		public String getIsBestComment() {
			return IsBestComment;
		}

		public void setIsBestComment(String IsBestComment) {
			this.IsBestComment = IsBestComment;
		}

		public String getPraise() {
			return Praise;
		}

		public void setPraise(String Praise) {
			this.Praise = Praise;
		}

		public String getIsSystemChoose() {
			return IsSystemChoose;
		}

		public void setIsSystemChoose(String IsSystemChoose) {
			this.IsSystemChoose = IsSystemChoose;
		}

		public String getNoHelp() {
			return NoHelp;
		}

		public void setNoHelp(String NoHelp) {
			this.NoHelp = NoHelp;
		}
	}

	/**
	 * Profile of the expert who gave the best answer: id, name, introduction, title, field,
	 * company, IsBest flag, expert type, profile URL and picture.
	 */
	public class BESTUserInfo {
		private String ExpertID;
		private String ExpertName;
		private String Introduce;
		private String Title;
		private String Field;
		private String Company;
		private String IsBest;
		private String ExpertType;
		private String ExpertUrl;
		private String Pic;

		public String getPic() {
			return Pic;
		}

		public void setPic(String pic) {
			Pic = pic;
		}

		public String getExpertID() {
			return ExpertID;
		}

		public void setExpertID(String ExpertID) {
			this.ExpertID = ExpertID;
		}

		public String getExpertName() {
			return ExpertName;
		}

		public void setExpertName(String ExpertName) {
			this.ExpertName = ExpertName;
		}

		public String getIntroduce() {
			return Introduce;
		}

		public void setIntroduce(String Introduce) {
			this.Introduce = Introduce;
		}

		public String getTitle() {
			return Title;
		}

		public void setTitle(String Title) {
			this.Title = Title;
		}

		public String getField() {
			return Field;
		}

		public void setField(String Field) {
			this.Field = Field;
		}

		public String getCompany() {
			return Company;
		}

		public void setCompany(String Company) {
			this.Company = Company;
		}

		public String getIsBest() {
			return IsBest;
		}

		public void setIsBest(String IsBest) {
			this.IsBest = IsBest;
		}

		public String getExpertType() {
			return ExpertType;
		}

		public void setExpertType(String ExpertType) {
			this.ExpertType = ExpertType;
		}

		public String getExpertUrl() {
			return ExpertUrl;
		}

		public void setExpertUrl(String ExpertUrl) {
			this.ExpertUrl = ExpertUrl;
		}

	}
}
