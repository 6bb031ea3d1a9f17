/*
 * Models a server reply about a poll. At the top are a return code, a message and the server time,
 * with a Data object holding the subject, the reply text, a submitted flag and the Poll. Poll
 * carries an option count, the list of Item options and an Info block of poll settings, so data
 * runs from the outer object to Data, then Poll, then the Item list and Info. Most values are
 * strings even where they hold numbers, so callers parse them before use.
 */
package com.calratra.expect.bean;

import java.util.List;

public class TodayInvestigationEntity {

	/**
	 * 返回码
	 */
	private int code = 0;

	/**
	 * 返回信息
	 */
	private String msg = null;

	/**
	 * 服务器当前时间
	 */
	private long currtime = 0l;

	/**
	 * 返回数据
	 */
	private Data data = null;
	
	/**
	 * Info is an inner, non-static class, so creating one outside this type needs an enclosing
	 * TodayInvestigationEntity, as in outer.new Info(). Every setting, including maxchoices and
	 * expiration, is stored as an unparsed string.
	 */
	public class Info{
		
		/**
		 * 帖子tid
		 */
		private String tid = null;

		/**
		 *是否公开参与人
		 */
		private String overt = null;
			
		/**
		 *多选投票
		 */
		private String multiple = null;

		/**
		 *投票后可见
		 */
		private String visible = null;
			
		/**
		 *最大可选项
		 */
		private String maxchoices = null;

		/**
		 *是否支持图片
		 */
		private String isimage = null;
			
		/**
		 *失效时间
		 */
		private String expiration = null;

		private String pollpreview = null;
			
		/**
		 *参与人数
		 */
		private String voters = null;

		public String getTid() {
			return tid;
		}

		public void setTid(String tid) {
			this.tid = tid;
		}
		
		public String getOvert() {
			return overt;
		}

		public void setOvert(String overt) {
			this.overt = overt;
		}
			
		public String getMultiple() {
			return multiple;
		}

		public void setMultiple(String multiple) {
			this.multiple = multiple;
		}
			
		public String getVisible() {
			return visible;
		}

		public void setVisible(String visible) {
			this.visible = visible;
		}
			
		public String getMaxchoices() {
			return maxchoices;
		}

		public void setMaxchoices(String maxchoices) {
			this.maxchoices = maxchoices;
		}
			
		public String getIsimage() {
			return isimage;
		}

		public void setIsimage(String isimage) {
			this.isimage = isimage;
		}
			
		public String getExpiration() {
			return expiration;
		}

		public void setExpiration(String expiration) {
			this.expiration = expiration;
		}
			
		public String getPollpreview() {
			return pollpreview;
		}

		public void setPollpreview(String pollpreview) {
			this.pollpreview = pollpreview;
		}
			
		public String getVoters() {
			return voters;
		}

		public void setVoters(String voters) {
			this.voters = voters;
		}
			
	}
	
	/**
	 * Poll is also an inner class and needs an enclosing instance. count is stored apart from
	 * list, and nothing here keeps it equal to list.size().
	 */
	public class Poll {
		/**
		 *个数
		 */
		private int count;
		/**
		 * This list is null until set, and no empty list is created. Iterating it without a null
		 * check fails when a reply has no options.
		 */
		private List<Item> list;			
		private Info info = null;
		
		
		public int getCount() {
			return count;
		}
	
		public void setCount(int count) {
			this.count = count;
		}
		
		public List<Item> getList() {
			return list;
		}

		public void setList(List<Item> list) {
			this.list = list;
		}
		
		public Info getInfo() {
			return info;
		}

		public void setInfo(Info info) {
			this.info = info;
		}
		
	}
	
	/**
	 * Item is static, so options can be built without an outer instance. percent and votes are
	 * strings as received. choices starts false and so marks an option as not chosen until it is
	 * set.
	 */
	public static class Item {
		
		/**
		 * 比例
		 */
		private String percent;

		/**
		 *投票主题id
		 */
		private String tid;
		
		/**
		 *投票选项id
		 */
		private String polloptionid;

		/**
		 *投票选项
		 */
		private String polloption = null;
			
		/**
		 *票数
		 */
		private String votes;

		/**
		 *是否选择
		 */
		private boolean choices = false;
			
		public String getPercent() {
			return percent;
		}

		public void setPercent(String percent) {
			this.percent = percent;
		}
		
		public String getTid() {
			return tid;
		}

		public void setTid(String tid) {
			this.tid = tid;
		}

		public String getPolloptionid() {
			return polloptionid;
		}

		public void setPolloptionid(String polloptionid) {
			this.polloptionid = polloptionid;
		}

		public String getPolloption() {
			return polloption;
		}

		public void setPolloption(String polloption) {
			this.polloption = polloption;
		}	
		public String getVotes() {
				return votes;
		}
	
		public void setVotes(String votes) {
			this.votes = votes;
		}

		public boolean isChoices() {
			return choices;
		}

		public void setChoices(boolean choices) {
			this.choices = choices;
		}
		
	}
	
	/**
	 * Data is static, but it holds a Poll, which is inner. Building a full Data therefore still
	 * needs an outer TodayInvestigationEntity to create the Poll.
	 */
	public static class Data {
		/**
		 * 标题
		 */
		private String subject = null;
		
		/**
		 * 投票内容
		 */
		private Poll poll = null;

		/**
		 * 回复
		 */
		private String replies = null;
			
		/**
		 * 是否提交
		 */
		private boolean isSubmit = false;

		
		public String getSubject() {
			return subject;
		}

		public void setSubject(String subject) {
			this.subject = subject;
		}

		
		public Poll getPoll() {
			return poll;
		}

		public void setPoll(Poll poll) {
			this.poll = poll;
		}

		
		public String getReplies() {
			return replies;
		}

		public void setReplies(String replies) {
			this.replies = replies;
		}
		
		/**
		 * The setter drops the is prefix: setSubmit(true) sets isSubmit, which starts false.
		 */
		public boolean isSubmit() {
			return isSubmit;
		}

		public void setSubmit(boolean isSubmit) {
			this.isSubmit = isSubmit;
		}
	}
	

	/**
	 * The return code is 0 until set. This class does not decide which codes mean success.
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

	public long getCurrtime() {
		return currtime;
	}

	public void setCurrtime(long currtime) {
		this.currtime = currtime;
	}


	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}
}
