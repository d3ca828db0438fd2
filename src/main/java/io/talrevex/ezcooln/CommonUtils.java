/*
 * Lenient helpers that turn text that does not parse as a number into 0 instead of throwing.
 */
package io.talrevex.ezcooln;

public class CommonUtils {

    public static Integer convertStringToInteger(String str) {
        Integer integer = 0;
        try {
            integer = Integer.parseInt(str);
        }catch (Exception e){
        }

        return  integer;
    }

    /**
     * For "12 - 34" the split gives "12 " and " 34", so 12 is returned; with no hyphen the result
     * is 0.
     */
    public static Integer findPpompuRecommendCount(String str) {
        String [] s = str.split("-");

        if (s != null && s.length > 1) {
            return convertStringToInteger(s[0].trim());
        }else{
           return 0;
        }

    }

}
