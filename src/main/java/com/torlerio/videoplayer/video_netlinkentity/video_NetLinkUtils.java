/*
 * String decoders for link data, plus a helper that trims a URL. decodeVideoUrl shifts each
 * character down by three, and decodeDynamicValue reads pairs of hex digits as characters. Both
 * build their output by alternately appending and prepending, so items at even positions end up in
 * order at the back and items at odd positions end up reversed at the front. clearUrl drops the
 * text through the first three slashes.
 */
package com.torlerio.videoplayer.video_netlinkentity;

public class video_NetLinkUtils {

    public static String decodeVideoUrl(String data) {

        String base64 = "";
        int key = 0;
        int secondKey = -1;

        for(int i=0; i<data.length(); i++) {

            StringBuffer tempElement = new StringBuffer();

            // For example, "def" shifts to a, b and c. The steps give "a", then "ba" by
            // prepending, then "bac" by appending.
            char shifted = (char) (data.charAt(i) - 3);

            if((key % 2) == 0)
                base64 = base64 + shifted;
            else
                base64 = shifted + base64;

            if(key <=secondKey)
            {
                secondKey -- ;
            }
            secondKey ++;
            key++;
        }
        return base64;
    }

    public static String clearUrl(String url) {

        for (int i=0; i<3; i++)
            url = url.substring(url.indexOf("/")+1);

        return url;
    }

    public static String decodeDynamicValue(String data) {

        String base64 = "";
        char c;
        int secondIndex = 1;
        int key = 0;
        int secondKey = -1;

        // Reads hex digit pairs; an odd trailing digit is ignored because secondIndex must stay in range.
        for(int i=0; i<data.length() && secondIndex<data.length(); i+=2) {

            String first = "" + data.charAt(i);
            String second = "" + data.charAt(secondIndex);
            String hexPair = first + second;

            StringBuffer tempElement = new StringBuffer();
            // Each pair becomes one character from 0 to 255, and a pair that is not hex throws
            // NumberFormatException. For example, "414243" gives A, B and C, which build "BAC".
            c = (char) Integer.parseInt(hexPair, 16);

            // The same alternating append and prepend order as decodeVideoUrl is used here.
            if((key % 2) == 0)
                base64 = base64 + c;
            else
                base64 = c + base64;

            if(key <= secondKey)
                secondKey --;
            secondKey ++;
            key++;
            secondIndex+=2;
        }
        return base64;
    }

}
