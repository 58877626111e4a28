// Stand-in for the iFlytek speech SDK's ErrorCode: the code an InitListener gets when set-up went well
// (the stand-in always reports it).
package com.iflytek.cloud;

public class ErrorCode {

	public static final int SUCCESS = 0;
}
