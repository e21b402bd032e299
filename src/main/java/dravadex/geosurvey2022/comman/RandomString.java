/*
 * Builds strings of a given length from random capital letters and digits.
 */
package dravadex.geosurvey2022.comman;

public class RandomString {

    // n characters, each a random capital letter or digit
    public String getAlphaNumericString(int n) {
        String AlphaNumericString = "ABCDEFGHIJKLMNOPQRSTUVWXYZ" + "0123456789";
        StringBuilder sb = new StringBuilder(n);
        for (int i = 0; i < n; i++) {
            // Math.random() is below 1, so the index runs from 0 to 35 and never passes the 36
            // characters.
            int index = (int) (AlphaNumericString.length() * Math.random());
            sb.append(AlphaNumericString.charAt(index));
        }
        return sb.toString();
    }
}
