/*
 * Converts six-character Code 39 values into nine-digit codes and checks their final check digit.
 * convert reads the input as a base-32 number using the map below and left-pads the decimal result
 * to nine digits. isValid recomputes the check digit from the first eight digits.
 */
package it.caltetor.android.barcode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MinsanConverter {

    private static final int CODE39_LENGTH = 6;
    private static final int MINSAN_LENGTH = 9;
    private static final int CONVERSION_EXP_BASE = 32;

    /**
     * Defining the map to get the possible Code39 characters with their base-32 digit value
     */
    private static final Map<Character, Integer> MINSAN_CONVERSION_MAP = Map.ofEntries(
            Map.entry('0', 0),
            Map.entry('1', 1),
            Map.entry('2', 2),
            Map.entry('3', 3),
            Map.entry('4', 4),
            Map.entry('5', 5),
            Map.entry('6', 6),
            Map.entry('7', 7),
            Map.entry('8', 8),
            Map.entry('9', 9),
            Map.entry('B', 10),
            Map.entry('C', 11),
            Map.entry('D', 12),
            Map.entry('F', 13),
            Map.entry('G', 14),
            Map.entry('H', 15),
            Map.entry('J', 16),
            Map.entry('K', 17),
            Map.entry('L', 18),
            Map.entry('M', 19),
            Map.entry('N', 20),
            Map.entry('P', 21),
            Map.entry('Q', 22),
            Map.entry('R', 23),
            Map.entry('S', 24),
            Map.entry('T', 25),
            Map.entry('U', 26),
            Map.entry('V', 27),
            Map.entry('W', 28),
            Map.entry('X', 29),
            Map.entry('Y', 30),
            Map.entry('Z', 31)
    );

    public String convert(String code39orMinsan7) {
        // Null, any length other than six, or any character missing from the map yields null.
        if (code39orMinsan7 != null && code39orMinsan7.length() == CODE39_LENGTH) {
            int exp = code39orMinsan7.length() - 1;
            int charIndex = 0;
            List<Integer> numberInCode39Base32 = new ArrayList<>(CODE39_LENGTH);

            //Start from left to right to calculate the base-10 value of the minsan
            while(exp >= 0){
                //Get current Code39 char to process
                char currentChar = code39orMinsan7.charAt(charIndex);
                Integer currentCharValue = MINSAN_CONVERSION_MAP.get(currentChar);
                if(currentCharValue == null){
                    return null;
                }
                //Calculates the position on the exponential tree
                int expValue = (int) (currentCharValue * Math.pow(CONVERSION_EXP_BASE, exp--));
                numberInCode39Base32.add(expValue);
                charIndex++;
            }

            // For "00001Z" the sum is 63, padded to "000000063". The largest input, "ZZZZZZ",
            // gives 1073741823, which still fits an int but has ten digits, so padding leaves it
            // at ten and isValid rejects it for length.
            int minsanInBase10 = numberInCode39Base32.stream().reduce(0, Integer::sum);
            return BarcodeFormatter
                        .getStringWithTrailingZeros(String.valueOf(minsanInBase10), MINSAN_LENGTH);
        }
        return null;
    }

    public boolean isValid(String minsan9) {
        if (minsan9 != null && minsan9.length() == MINSAN_LENGTH) {
            // The ninth character is the check digit; for "000000063" the weighted sum of the
            // first eight digits is 3, which matches it, so the code is valid.
            final int finalNumber = Character.getNumericValue(minsan9.charAt(8));

            int[] minsan8digits = minsan9.chars()
                                            .limit(MINSAN_LENGTH - 1)
                                            .map(Character::getNumericValue)
                                            .toArray();
            int sum = 0;
            for (int i = 0; i < minsan8digits.length; i++){
                int multiplier = i % 2 == 1 ? 2 : 1; //Start from 0 and multiplier of each digit alternates between 1 and 2
                int byMulti = minsan8digits[i] * multiplier;
                // A doubled digit above 9 is replaced by the sum of its digits, so 6 at index 7
                // becomes 12 and then 3.
                if(byMulti > 9){
                    int remainder = byMulti % 10;
                    byMulti = remainder + (byMulti / 10);
                }
                sum += byMulti;
            }
            // Check if the last digit of the sum equals the check digit
            return sum % 10 == finalNumber;
        }
        return false;
    }

}
