// Stand-in for the wepay payment SDK's data of the set-pay-password steps (what kuang.ui.bk reads
// through a.d.f): k the password entered first, b and a the values the set-password call
// (kuang.b.a) is given, i.processResDto the token and masked mobile of the pay process.
package com.talrinor.wepay.kuang.ui;

public class ci {

	public String k;
	public String b;
	public String a;
	public Process i = new Process();

	public static class Process {
		public ResDto processResDto = new ResDto();
	}

	public static class ResDto {
		public String token;
		public String maskMobile;
	}
}
