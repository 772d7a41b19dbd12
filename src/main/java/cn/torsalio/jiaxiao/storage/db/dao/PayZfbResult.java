/*
 * Copies three known keys from the raw result map into fields; other keys are ignored, and a
 * missing key or a null map leaves the field null.
 */
package cn.torsalio.jiaxiao.storage.db.dao;

import android.text.TextUtils;

import java.util.Map;

/**
 * The answer of an Alipay payment, read from the map the payment task returns: the status code
 * ("9000" means paid), the result text and the memo.
 */
public class PayZfbResult {

	private String resultStatus;
	private String result;
	/**
	 * memo has no getter; only toString shows it.
	 */
	private String memo;

	public PayZfbResult(Map<String, String> rawResult) {
		if (rawResult == null) {
			return;
		}
		for (Map.Entry<String, String> entry : rawResult.entrySet()) {
			// TextUtils.equals accepts null, so a null key in the map is skipped instead of
			// throwing.
			if (TextUtils.equals(entry.getKey(), "resultStatus")) {
				resultStatus = entry.getValue();
			} else if (TextUtils.equals(entry.getKey(), "result")) {
				result = entry.getValue();
			} else if (TextUtils.equals(entry.getKey(), "memo")) {
				memo = entry.getValue();
			}
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}

	@Override
	public String toString() {
		return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
	}
}
