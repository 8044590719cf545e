package com.drataren.client.http;

public class BookHttpUtil {

    /**
     * The +4 skips "bid=". For example, "bid=12&cid=7" gives {"12","7"}.
     */
    public static String[] getBookSerialAndChapterSerial(String url) {
        String str[] = new String[2];
        int ioindex = url.indexOf("bid");
        String temp = url.substring(ioindex + 4);
        ioindex = temp.indexOf("&");
        str[0] = ioindex > 0 ? temp.substring(0, ioindex) : temp;

        // the chapter id is searched in the whole url, not after the book id
        temp = url.substring(url.indexOf("cid") + 4);
        ioindex = temp.indexOf("&");
        if (ioindex > 0) {
            str[1] = temp.substring(0, ioindex);
        } else {
            str[1] = temp.substring(0);
        }
        return str;
    }

    public static String getPg(String url) {

        // The +3 skips "pg=". For example, "pg=3&x=1" gives "3".
        int ioindex = url.indexOf("pg");

        url = url.substring(ioindex + 3);
        ioindex = url.indexOf("&");
        String str;
        if (ioindex > 0) {
            str = url.substring(0, ioindex);
        } else {
            str = url.substring(0);
        }
        return str;
    }

}
