/*
 * Issues string IDs from one static counter: each getID call raises it first, so the first result
 * is "j1", then "j2".
 */
package org.velravio.platform.util;

/**
 * 固有のIDを発行するためのクラス．
 */
public class IdPublisher {
    
    /**
     * IDの末尾の数値．
     */
    private static int num = 0;
    
    /**
     * IDを取得する．
     * @return          取得したID
     */
    public static String getID() {
        if (num < Integer.MAX_VALUE) {
            num++;
        } else {
            num = 0;
        }
        return "j" + num;
    }
}
