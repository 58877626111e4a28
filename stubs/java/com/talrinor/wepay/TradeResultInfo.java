// Stand-in for the wepay payment SDK's TradeResultInfo: the result its pay screen (WePayActivity) puts
// in the "payResult" extra. resultStatus: 0 cancelled by the user, 1 paid, 2 failed.
package com.talrinor.wepay;

import java.io.Serializable;

public class TradeResultInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public int resultStatus;
	public String token;

	public boolean isResultSuccess() {
		return resultStatus == 1;
	}
}
