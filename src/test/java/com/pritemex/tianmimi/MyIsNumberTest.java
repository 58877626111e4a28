/*
 * Checks that IsNumber accepts a string of digits only and rejects a letter, a leading minus sign
 * and a decimal point.
 */
package com.pritemex.tianmimi;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyIsNumberTest {
	@Test
	public void onlyDigitsAreANumber() {
		assertTrue(MyIsNumber.IsNumber("13800138000"));
		assertFalse(MyIsNumber.IsNumber("12a4"));
		assertFalse(MyIsNumber.IsNumber("-5"));
		assertFalse(MyIsNumber.IsNumber("1.5"));
	}
}
