/*
 * Tests of CustomTool's print-command helpers. ConvertStringToCommand turns space-separated hex
 * tokens into bytes, ignoring extra spaces. prepareDensityToprint formats the "dens" preference as
 * a one-byte hex string.
 */
package jp.co.lorletia.TEPRALiteSumikkogurashi.misc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PrintCommandTest {
    @Test
    public void commandTokensBecomeBytes() {
        assertArrayEquals(new byte[]{(byte) 0xF0, 0x5B, (byte) 0xFD, 0x06}, CustomTool.ConvertStringToCommand("0xF0 0x5B 0xFD 0x06"));
        assertArrayEquals(new byte[]{(byte) 0xF0, 0x5E}, CustomTool.ConvertStringToCommand(" 0xF0  0x5E "));
    }

    @Test
    public void densityByteComesFromPrefDens() {
        // With no "dens" stored, the density is 0x00.
        assertEquals("0x00", CustomTool.prepareDensityToprint());
        CustomSharedPreference.setIntSharedPreference(CustomTool.getDefaultContext(), "dens", -3);
        // Negative values come out as their two's-complement byte: 256 − 3 = 253 = 0xFD.
        assertEquals("0xFD", CustomTool.prepareDensityToprint());
        CustomSharedPreference.setIntSharedPreference(CustomTool.getDefaultContext(), "dens", 3);
        assertEquals("0x03", CustomTool.prepareDensityToprint());
    }
}
