/*
 * Lazily creates one shared instance on the first getFiyHttpUTil call and returns it afterwards.
 */
package com.pritemex.tianmimi.fiyclass;

public class FiyHttpUTil {

	public static FiyHttpUTil mFiyHttpUTil = null;

	public static FiyHttpUTil getFiyHttpUTil() {
		if (mFiyHttpUTil == null)
			mFiyHttpUTil = new FiyHttpUTil();
		return mFiyHttpUTil;
	}


}
