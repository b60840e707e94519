/*
 * Checks which spoken-part file names NumberPlay gives: language 0 groups digits by million,
 * thousand and hundred, and language 1 by crore, lakh, thousand and hundred.
 */
package util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class NumberPlayTest
{
	private List<String> play(int number, byte[] language)
	{
		ArrayList<String> fileNames = new ArrayList<>();
		NumberPlay.convertNumberToFileNames(number, language, fileNames);
		return fileNames;
	}

	@Test
	void englishAndBanglaScaleWords()
	{
		// Language 0 splits tens from units ("30", "4"), while language 1 keeps two-digit groups
		// whole ("34", "89").
		assertEquals(List.of("1", "million", "2", "hundred", "30", "4", "thousand", "5", "hundred", "60", "7"), play(1234567, MessageUtil.ivrLanguageList[0]));
		assertEquals(List.of("12", "crore", "34", "lakh", "56", "thousand", "7", "hundred", "89"), play(123456789, MessageUtil.ivrLanguageList[1]));
	}
}
