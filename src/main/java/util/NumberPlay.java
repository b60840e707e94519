/*
 * Turns an int into an ordered list of number tokens by appending decimal strings and scale words
 * to the caller's list. convertNumberToFileNames picks a range method by magnitude. Each range
 * method splits the number into a leading count and a remainder and sends both back through
 * convertNumberToFileNames, so the methods recurse into one another until a part is small enough
 * to be added as its own text. When the language bytes equal MediaUtils.bangla, the scales are
 * hundred, thousand, lakh and crore, and parts below 100 are single tokens. Otherwise the scales
 * are hundred, thousand and million, and only parts below 20 are single tokens.
 */
package util;

import java.util.ArrayList;
import java.util.Arrays;

public class NumberPlay {
    static final String CRORE = "crore";
    static final String MILLION = "million";
    static final String LAKH = "lakh";
    static final String THOUSAND = "thousand";
    static final String HUNDRED = "hundred";

    /**
     * Appends without clearing, so tokens follow whatever the list already holds. The language
     * array is compared by content, and only this method reads it. Zero and any negative number
     * fall into the first bucket of either branch and are added as their decimal text; for
     * example, 0 adds "0".
     */
    public static void convertNumberToFileNames(int number, byte[] language, ArrayList<String> fileNameList) {
        if (Arrays.equals(language,MediaUtils.bangla)) {
            if (number < 100) {
                zeroToNinetyNineBang(number, language, fileNameList);
            } else if (number < 1000) {
                hundredToNineHundredNinetyNineBang(number, language, fileNameList);
            } else if (number < 100000) {
                thousandToNinetyNineThousandBang(number, language, fileNameList);
            } else if (number < 10000000) {
                // Example: 1234567 takes the lakh step. It adds 12 and "lakh", then 34567 gives 34
                // and "thousand", then 567 gives 5, "hundred" and 67, so the list gets [12, lakh,
                // 34, thousand, 5, hundred, 67].
                lakhToNinetyNineLakhBang(number, language, fileNameList);
            } else {
                croreToLastBang(number, language, fileNameList);
            }
        } else {
            if (number < 20) {
                zeroTotwentyEng(number, language, fileNameList);
            } else if (number < 100) {
                twentyToninetyNineEng(number, language, fileNameList);
            } else if (number < 1000) {
                hundredToNineHundredNinetyNineEng(number, language, fileNameList);
            } else if (number < 1000000) {
                thousandToNineHundredNinetyNineThousandEng(number, language, fileNameList);
            } else {
                // Example: 1234567 becomes [1, million, 2, hundred, 30, 4, thousand, 5, hundred,
                // 60, 7], because each scale's leading count is itself spelled through the smaller
                // ranges.
                millionToLastEng(number, language, fileNameList);
            }
        }
    }

    /**
     * The leading count can exceed 99, so it goes back through the dispatcher rather than being
     * added directly. 2147483647 gives 214, spelled as 2, hundred, 14, then crore, then the
     * remainder 7483647.
     */
    private static void croreToLastBang(int number, byte[] language, ArrayList<String> fileNameList) {
        int firstpart = number / 10000000;
        convertNumberToFileNames(firstpart, language, fileNameList);
        fileNameList.add(CRORE);
        int secondPart = number % 10000000;
        // A zero remainder adds nothing, so 100 yields just [1, hundred] and 20000000 yields [2,
        // crore].
        if(secondPart>0){
            convertNumberToFileNames(secondPart, language, fileNameList);
        }
    }

    private static void lakhToNinetyNineLakhBang(int number, byte[] language, ArrayList<String> fileNameList) {
        int firstpart = number / 100000;
        convertNumberToFileNames(firstpart, language, fileNameList);
        fileNameList.add(LAKH);
        int secondPart = number % 100000;
        if (secondPart > 0) {
            convertNumberToFileNames(secondPart, language, fileNameList);
        }
    }

    private static void thousandToNinetyNineThousandBang(int number, byte[] language, ArrayList<String> fileNameList) {
        int firstpart = number / 1000;
        convertNumberToFileNames(firstpart, language, fileNameList);
        fileNameList.add(THOUSAND);
        int secondPart = number % 1000;
        if (secondPart > 0) {
            convertNumberToFileNames(secondPart, language, fileNameList);
        }
    }

    private static void hundredToNineHundredNinetyNineBang(int number, byte[] language, ArrayList<String> fileNameList) {
        int firstpart = number / 100;
        convertNumberToFileNames(firstpart, language, fileNameList);
        fileNameList.add(HUNDRED);
        int secondPart = number % 100;
        if (secondPart > 0) {
            convertNumberToFileNames(secondPart, language, fileNameList);
        }
    }

    private static void zeroToNinetyNineBang(int number, byte[] language, ArrayList<String> fileNameList) {
        String numberText = "" + number;
        fileNameList.add(numberText);
    }

    private static void millionToLastEng(int number, byte[] language, ArrayList<String> fileNameList) {
        int firstpart = number / 1000000;
        convertNumberToFileNames(firstpart, language, fileNameList);
        fileNameList.add(MILLION);
        int secondPart = number % 1000000;
        if(secondPart>0){
            convertNumberToFileNames(secondPart, language, fileNameList);
        }
    }

    private static void thousandToNineHundredNinetyNineThousandEng(int number, byte[] language, ArrayList<String> fileNameList) {
        int firstpart = number / 1000;
        convertNumberToFileNames(firstpart, language, fileNameList);
        fileNameList.add(THOUSAND);
        int secondPart = number % 1000;
        if(secondPart>0){
            convertNumberToFileNames(secondPart, language, fileNameList);
        }
    }

    private static void hundredToNineHundredNinetyNineEng(int number, byte[] language, ArrayList<String> fileNameList) {
        int firstpart = number / 100;
        convertNumberToFileNames(firstpart, language, fileNameList);
        fileNameList.add(HUNDRED);
        int secondPart = number % 100;
        if (secondPart > 0) {
            convertNumberToFileNames(secondPart, language, fileNameList);
        }
    }

    private static void twentyToninetyNineEng(int number, byte[] language, ArrayList<String> fileNameList) {
        int firstPart = number / 10;
        int secondPart = number % 10;
        // Drops the units digit to form the tens token: 47 adds "40" then "7", while 40 adds only
        // "40" because the zero units digit is skipped.
        String numberText = "" + firstPart * 10;
        fileNameList.add(numberText);
        if (secondPart > 0) {
            zeroTotwentyEng(secondPart, language, fileNameList);
        }
    }

    private static void zeroTotwentyEng(int number, byte[] language, ArrayList<String> fileNameList) {
        String numberText = "" + number;
        fileNameList.add(numberText);
    }

}
