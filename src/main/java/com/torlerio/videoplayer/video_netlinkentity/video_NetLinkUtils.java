package com.torlerio.videoplayer.video_netlinkentity;

public class video_NetLinkUtils {

    public static String isProperVideoUrl(String data) {

        String base64 = "";
        int key = 0;
        int secondKey = -1;

        for(int i=0; i<data.length(); i++) {

            StringBuffer tempElement = new StringBuffer();

            // Each character is shifted down by 3 code points.
            char ch2 = (char) (data.charAt(i) - 3);

            // Characters at even positions are appended and characters at odd positions are
            // prepended, so the output order is interleaved: input "abc" with the shift applied
            // yields the order c2,c1... built as ch0, then ch1+ch0, then ch1+ch0+ch2.
            if((key % 2) == 0)
                base64 = base64 + ch2;
            else
                base64 = ch2 + base64;

            // This condition always holds because secondKey stays at key minus 1, so secondKey
            // never changes.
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
        int key2 = 1;
        int key = 0;
        int key3 = -1;

        // Reads hex digit pairs; an odd trailing digit is ignored because key2 must stay in range.
        for(int i=0; i<data.length() && key2<data.length(); i+=2) {

            String first = "" + data.charAt(i);
            String second = "" + data.charAt(key2);
            String str = first + second;

            StringBuffer tempElement = new StringBuffer();
            // Each pair is one character code, so "41" gives 'A'. Non-hex input throws
            // NumberFormatException.
            c = (char) Integer.parseInt(str, 16);

            // The same alternating append and prepend order as isProperVideoUrl is used here.
            if((key % 2) == 0)
                base64 = base64 + c;
            else
                base64 = c + base64;

            if(key <= key3)
                key3 --;
            key3 ++;
            key++;
            key2+=2;
        }
        return base64;
    }

}
