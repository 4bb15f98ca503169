/*
 * Groups scan constants as enums that each carry an int code; RiskLevel and ThreatType also offer
 * a reverse lookup from code to constant.
 */
package com.alibaba.wlc.service.app.bean;

import java.util.HashMap;
import java.util.Map;

/**
 * 常量配置
 */
public interface ThreatDefs {
	public enum ResultCode2{
		/**安全*/
		SAFE(0),
		/**有威胁*/
		UNSAFE(1),
		/**未知*/
		UNKNOWN(2),
		MORE_DATA_APPINFO(10),
		/**错误码*/
		ErrFileNotFound(10001),
		ErrFileOpen(10002),
		ErrType(10003),
		ErrVersion(10004),
		ErrLength(10005),
		ErrPassword(10006),
		ErrNullPointer(10007),
		ErrNotInitialized(10008),
		ErrOther(10010);
		
		public int code;
		
		private ResultCode2(int code) {
			this.code = code;
		}
	}
	
	public enum HashType {
		/**
		 * Codes are not contiguous, and there is no lookup map; finding a constant by code means
		 * scanning values().
		 */
		APK_HASH_SHA1(1), APK_HASH_MD5(2), APK_URL(4), MF_SHA1(6), APK_INFO(7);

		private HashType(int code) {
			this.code = code;
		}

		public int code;
	}
	
	public enum RiskLevel {
		High(1), Low(2), Weak(3), Ctu(4);
		private RiskLevel(int code) {
			this.code = code;
		}

		public int code;
		public int getCode() {
			return code;
		}

		/**
		 * Filled in a static block after all constants exist; the map is public and can be
		 * changed.
		 */
		public static Map<Integer, RiskLevel> byCode = new HashMap<Integer, RiskLevel>();
		static {
			for (RiskLevel rl : RiskLevel.values()) {
				byCode.put(rl.getCode(), rl);
			}
		}
	}

	public enum ThreatType {
		/**
		 * Privacy_spy and Privacy_Spy share code 5, and Remote_Ctl and Remote_Ctrl share code 6.
		 */
		Invalid(0), Steal_Account(1), SMS_Intercept(2), Fake_App(3), Deduct_Money(4), Privacy_spy(5), Remote_Ctl(6), Privacy_Spy(5), Remote_Ctrl(6), System_Destroy(7), Fraud_Trick(8), Rogue_Action(9), Others(10);
		private ThreatType(int code) {
			this.code = code;
		}

		public int code;
		public int getCode() {
			return code;
		}

		public static Map<Integer, ThreatType> byCode = new HashMap<Integer, ThreatType>();
		static {
			// values() follows declaration order, so a later constant overwrites an earlier one
			// with the same code: byCode.get(5) gives Privacy_Spy and byCode.get(6) gives
			// Remote_Ctrl.
			for (ThreatType tt : ThreatType.values()) {
				byCode.put(tt.getCode(), tt);
			}
		}
	}

}
