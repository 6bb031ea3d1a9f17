/*
 * Holds the reply to a user's personal info query as a plain tree of values: a top-level code and
 * msg pair plus one Data object, which carries three lists of extended info, child info and base
 * info records. Nothing here parses, validates or computes; each accessor only stores or returns a
 * field, so what the values mean is decided by the code that fills and reads these objects. Every
 * nested record type is an inner (non-static) class, so creating one outside an instance method of
 * the outer class needs an existing outer instance, as in outer.new Data(). No call order is
 * required, and any field not yet set reads as null.
 */
package com.calratra.expect.bean;

import java.util.ArrayList;

/**
 * Describe:查询用户个人信息Entity</br>
 */

public class AccountPersonInfoExpressEntity{
	/**
	 * The status code is kept as a String, unlike the int code of other entities in this package,
	 * so callers must compare it as text with equals rather than numerically.
	 */
	private String code;
	private String msg;
	/**
	 * Stays null until setData is called, so readers must check it before calling getUserExtInfo
	 * and the other list getters on it.
	 */
	private Data data;
	
	/**
	 * Returns the stored reference itself, so changes made through the returned Data are visible
	 * in this entity.
	 */
	public Data getData() {
		return data;
	}



	public void setData(Data data) {
		this.data = data;
	}



	public String getCode() {
		return code;
	}



	public void setCode(String code) {
		this.code = code;
	}



	public String getMsg() {
		return msg;
	}



	public void setMsg(String msg) {
		this.msg = msg;
	}


	/**
	 * Groups three separate lists; each stays null, not empty, until its setter runs, so code that
	 * loops over them needs a null check. Nothing here ties an entry in one list to an entry in
	 * another beyond the ids the records carry.
	 */
	public class Data{
		/**
		 * The field shares its name with its element type; Java still reads the generic argument
		 * as the type UserExtInfo, but inside this class the bare name UserExtInfo in an
		 * expression means this field.
		 */
		private ArrayList<UserExtInfo> UserExtInfo;
		private ArrayList<ChildInfo> ChildInfo;
		private ArrayList<UserBaseInfo> UserBaseInfo;
		
		
		/**
		 * Hands back the list object itself rather than a copy, so adding or removing entries
		 * through the result edits this Data.
		 */
		public ArrayList<UserExtInfo> getUserExtInfo() {
			return UserExtInfo;
		}
		public void setUserExtInfo(ArrayList<UserExtInfo> userExtInfo) {
			// Assigns without this. only because the parameter name differs in case from the
			// field; giving the parameter the field's exact name would make this line assign the
			// parameter to itself and leave the field unchanged.
			UserExtInfo = userExtInfo;
		}
		public ArrayList<ChildInfo> getChildInfo() {
			return ChildInfo;
		}
		public void setChildInfo(ArrayList<ChildInfo> childInfo) {
			ChildInfo = childInfo;
		}
		public ArrayList<UserBaseInfo> getUserBaseInfo() {
			return UserBaseInfo;
		}
		public void setUserBaseInfo(ArrayList<UserBaseInfo> userBaseInfo) {
			UserBaseInfo = userBaseInfo;
		}
		
		
		
		
	}
	
	
	
	/**
	 * One child record; every value, including the dates and the birthday change count, is stored
	 * as raw text, so any date parsing or arithmetic happens in the caller.
	 */
	public class ChildInfo{
		private String UserId;
		private String Name;
		private String NickName;
		private String BloodType;
		private String Gender;
		private String BirthCountryId;
		private String BirthProvinceId;
		private String BirthCityId;
		private String BirthBoroughId;
		private String BirthDate;
		/**
		 * Kept as a String; a caller that needs a number must parse it and handle null or
		 * non-numeric text itself, since Integer.parseInt throws NumberFormatException on null.
		 */
		private String BirthdayModifiedCount;
		private String ModifiedDate;
		public String getUserId() {
			return UserId;
		}
		public void setUserId(String userId) {
			UserId = userId;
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
		public String getBloodType() {
			return BloodType;
		}
		public void setBloodType(String bloodType) {
			BloodType = bloodType;
		}
		public String getGender() {
			return Gender;
		}
		public void setGender(String gender) {
			Gender = gender;
		}
		public String getBirthCountryId() {
			return BirthCountryId;
		}
		public void setBirthCountryId(String birthCountryId) {
			BirthCountryId = birthCountryId;
		}
		public String getBirthProvinceId() {
			return BirthProvinceId;
		}
		public void setBirthProvinceId(String birthProvinceId) {
			BirthProvinceId = birthProvinceId;
		}
		public String getBirthCityId() {
			return BirthCityId;
		}
		public void setBirthCityId(String birthCityId) {
			BirthCityId = birthCityId;
		}
		public String getBirthBoroughId() {
			return BirthBoroughId;
		}
		public void setBirthBoroughId(String birthBoroughId) {
			BirthBoroughId = birthBoroughId;
		}
		public String getBirthDate() {
			return BirthDate;
		}
		public void setBirthDate(String birthDate) {
			BirthDate = birthDate;
		}
		public String getBirthdayModifiedCount() {
			return BirthdayModifiedCount;
		}
		public void setBirthdayModifiedCount(String birthdayModifiedCount) {
			BirthdayModifiedCount = birthdayModifiedCount;
		}
		public String getModifiedDate() {
			return ModifiedDate;
		}
		public void setModifiedDate(String modifiedDate) {
			ModifiedDate = modifiedDate;
		}
		
	}
	
	/**
	 * Base profile of a user; the location ids and birth date are plain strings with no format
	 * check, and although ChildInfo and UserExtInfo also carry a UserId, nothing in this class
	 * links the records.
	 */
	public class UserBaseInfo{
		private String UserId;
		private String UserState;
		private String UserName;
		private String Name;
		private String NickName;
		private String AvatarUrl;
		private String ResourceId;
		private String AvatarState;
		private String Gender;
		private String LocationCountryId;
		private String LocationProvinceId;
		private String LocationCityId;
		private String LocationBoroughId;
		private String BirthDate;
		private String LastLoginDate;
		private String ModifiedDate;
		/**
		 * PostalAddress also exists in UserExtInfo; the two are separate fields, and setting one
		 * leaves the other untouched.
		 */
		private String PostalAddress;
		private String VerifyId;
		private String GeekId;
		public String getUserId() {
			return UserId;
		}
		public void setUserId(String userId) {
			UserId = userId;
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
		public String getResourceId() {
			return ResourceId;
		}
		public void setResourceId(String resourceId) {
			ResourceId = resourceId;
		}
		public String getAvatarState() {
			return AvatarState;
		}
		public void setAvatarState(String avatarState) {
			AvatarState = avatarState;
		}
		public String getGender() {
			return Gender;
		}
		public void setGender(String gender) {
			Gender = gender;
		}
		public String getLocationCountryId() {
			return LocationCountryId;
		}
		public void setLocationCountryId(String locationCountryId) {
			LocationCountryId = locationCountryId;
		}
		public String getLocationProvinceId() {
			return LocationProvinceId;
		}
		public void setLocationProvinceId(String locationProvinceId) {
			LocationProvinceId = locationProvinceId;
		}
		public String getLocationCityId() {
			return LocationCityId;
		}
		public void setLocationCityId(String locationCityId) {
			LocationCityId = locationCityId;
		}
		public String getLocationBoroughId() {
			return LocationBoroughId;
		}
		public void setLocationBoroughId(String locationBoroughId) {
			LocationBoroughId = locationBoroughId;
		}
		public String getBirthDate() {
			return BirthDate;
		}
		public void setBirthDate(String birthDate) {
			BirthDate = birthDate;
		}
		public String getLastLoginDate() {
			return LastLoginDate;
		}
		public void setLastLoginDate(String lastLoginDate) {
			LastLoginDate = lastLoginDate;
		}
		public String getModifiedDate() {
			return ModifiedDate;
		}
		public void setModifiedDate(String modifiedDate) {
			ModifiedDate = modifiedDate;
		}
		public String getPostalAddress() {
			return PostalAddress;
		}
		public void setPostalAddress(String postalAddress) {
			PostalAddress = postalAddress;
		}
		public String getVerifyId() {
			return VerifyId;
		}
		public void setVerifyId(String verifyId) {
			VerifyId = verifyId;
		}
		public String getGeekId() {
			return GeekId;
		}
		public void setGeekId(String geekId) {
			GeekId = geekId;
		}
		
	}
	
	
	/**
	 * Extended profile record; flag-like values such as AgreeMail, EmailActivate and
	 * MobileTelephoneIsBind are Strings, not booleans, so tests on them are text comparisons, and
	 * an unset flag reads as null, not false.
	 */
	public class UserExtInfo{
		private String UserId;
		private String AgreeMail;
		private String Email;
		private String EmailActivate;
		private String EducationId;
		private String TradeId;
		private String ProfessionId;
		private String IncomeId;
		private String RegIp;
		private String IdentityCard;
		private String Telephone;
		private String MobileTelephone;
		private String PostalCode;
		private String MSN;
		private String QQ;
		private String TaoBao;
		private String PostalAddress;
		private String ModifiedDate;
		private String NickNameLastModifiedTime;
		private String MobileTelephoneIsBind;
		
		
		
		
		public String getUserId() {
			return UserId;
		}
	
		public void setUserId(String userId) {
			UserId = userId;
		}
	
		public String getAgreeMail() {
			return AgreeMail;
		}
	
		public void setAgreeMail(String agreeMail) {
			AgreeMail = agreeMail;
		}
	
		public String getEmail() {
			return Email;
		}
	
		public void setEmail(String email) {
			Email = email;
		}
	
		public String getEmailActivate() {
			return EmailActivate;
		}

		public void setEmailActivate(String emailActivate) {
			EmailActivate = emailActivate;
		}

		public String getEducationId() {
			return EducationId;
		}
	
		public void setEducationId(String educationId) {
			EducationId = educationId;
		}
	
		public String getTradeId() {
			return TradeId;
		}
	
		public void setTradeId(String tradeId) {
			TradeId = tradeId;
		}
	
		public String getProfessionId() {
			return ProfessionId;
		}
	
		public void setProfessionId(String professionId) {
			ProfessionId = professionId;
		}
	
		public String getIncomeId() {
			return IncomeId;
		}
	
		public void setIncomeId(String incomeId) {
			IncomeId = incomeId;
		}
	
		public String getRegIp() {
			return RegIp;
		}
	
		public void setRegIp(String regIp) {
			RegIp = regIp;
		}
	
		public String getIdentityCard() {
			return IdentityCard;
		}
	
		public void setIdentityCard(String identityCard) {
			IdentityCard = identityCard;
		}
	
		public String getTelephone() {
			return Telephone;
		}
	
		public void setTelephone(String telephone) {
			Telephone = telephone;
		}
	
		public String getMobileTelephone() {
			return MobileTelephone;
		}
	
		public void setMobileTelephone(String mobileTelephone) {
			MobileTelephone = mobileTelephone;
		}
	
		public String getPostalCode() {
			return PostalCode;
		}
	
		public void setPostalCode(String postalCode) {
			PostalCode = postalCode;
		}
	
		public String getMSN() {
			return MSN;
		}
	
		/**
		 * The parameter is named mSN so that it differs from the field MSN, as qQ does in setQQ;
		 * that difference is what lets the bare assignment reach the field.
		 */
		public void setMSN(String mSN) {
			MSN = mSN;
		}
	
		public String getQQ() {
			return QQ;
		}
	
		public void setQQ(String qQ) {
			QQ = qQ;
		}
	
		public String getTaoBao() {
			return TaoBao;
		}
	
		public void setTaoBao(String taoBao) {
			TaoBao = taoBao;
		}
	
		public String getPostalAddress() {
			return PostalAddress;
		}
	
		public void setPostalAddress(String postalAddress) {
			PostalAddress = postalAddress;
		}
	
		public String getModifiedDate() {
			return ModifiedDate;
		}
	
		public void setModifiedDate(String modifiedDate) {
			ModifiedDate = modifiedDate;
		}
	
		public String getNickNameLastModifiedTime() {
			return NickNameLastModifiedTime;
		}
	
		public void setNickNameLastModifiedTime(String nickNameLastModifiedTime) {
			NickNameLastModifiedTime = nickNameLastModifiedTime;
		}
	
		public String getMobileTelephoneIsBind() {
			return MobileTelephoneIsBind;
		}
	
		public void setMobileTelephoneIsBind(String mobileTelephoneIsBind) {
			MobileTelephoneIsBind = mobileTelephoneIsBind;
		}
	
	}
}
