/*
 * Checks that Util writes bytes big-endian: 5060 is 0x13C4, and 4294967297 (2^32+1) keeps its low
 * 32 bits, giving 1.
 */
package plugin.radius;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class UtilTest {
	@Test
	public void bytesAreBigEndian() throws Exception {
		assertArrayEquals(new byte[] {0, 0, 0x13, (byte) 0xC4}, Util.intToBytes(5060));
		assertArrayEquals(new byte[] {0, 0, 0, 1}, Util.longToUintToBytes(4294967297L));
		assertArrayEquals(new byte[] {1, 2, 3, 4, 5, 6, 7, 8}, Util.longToBytes(0x0102030405060708L));
	}
}
