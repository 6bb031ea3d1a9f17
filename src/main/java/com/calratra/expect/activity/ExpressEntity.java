/*
 * Reply model for the address lookup. code and msg have no getters, so callers only read data.
 */
package com.calratra.expect.activity;

/**
 * user/address/get 的返回，用 gson 解析：data 是默认收货地址。
 */
public class ExpressEntity {

	private int code;
	private String msg;
	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data {

		/**
		 * gson matches by field name, so these capitalised names must equal the reply's keys
		 * exactly.
		 */
		private String AddrId;
		private String UserName;
		private String Phone;
		private String Address;
		private String PostCode;

		public String getAddrId() {
			return AddrId;
		}

		public String getUserName() {
			return UserName;
		}

		public String getPhone() {
			return Phone;
		}

		public String getAddress() {
			return Address;
		}

		public String getPostCode() {
			return PostCode;
		}
	}
}
