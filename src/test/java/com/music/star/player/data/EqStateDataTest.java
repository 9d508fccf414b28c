/*
 * Checks that EqStateData.getBands(n) returns the value set through setBandn for n from 1 to 10.
 */
package com.music.star.player.data;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class EqStateDataTest {

	@Test
	public void getBandsCountsFromOne() {
		EqStateData eq = new EqStateData();
		eq.setBand1(101);
		eq.setBand2(102);
		eq.setBand3(103);
		eq.setBand4(104);
		eq.setBand5(105);
		eq.setBand6(106);
		eq.setBand7(107);
		eq.setBand8(108);
		eq.setBand9(109);
		eq.setBand10(110);

		// the service reads band i of the Equalizer as getBands(i + 1)
		for (int n = 1; n <= 10; n++) {
			// Each band was given 100 plus its number, so the value names the setter it came from.
			// For example, n = 3 must give 103, which proves that getBands(3) reads band3 and not
			// band2 or band4.
			assertEquals(100 + n, eq.getBands(n));
		}
	}
}
