/*
 * Splits command-line arguments into option/value pairs and plain arguments. Both are held in
 * static fields that parse clears and refills, so getOption and getFile read only the latest
 * parse.
 */
package org.velravio.platform.util;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * コマンドライン引数を解析するためのクラス．
 */
public class Options {
    
    /**
     * オプション．
     */
    private static HashMap options = new HashMap();
    
    /**
     * オプション以外の引数．
     */
    private static ArrayList files = new ArrayList();
    
    /**
     * mainメソッドの第1引数の文字列を解析する．
     * @param args      mainメソッドの第1引数
     */
    public static void parse(String[] args) {
        options.clear();
        files.clear();
        for (int i = 0; i < args.length; i++) {
            // An argument starting with "-" takes the next argument as its value, and the key
            // keeps its dash: "-o out a.txt" stores "-o" with "out" and keeps "a.txt" as file 0. A
            // dash argument in last place stores nothing.
            if (args[i].startsWith("-")) {
                i++;
                if (i < args.length) {
                    options.put(args[i - 1], args[i]);
                }
            } else {
                files.add(args[i]);
            }
        }
    }
    
    /**
     * 指定したオプションの値を返す．
     * @param key       オプション名
     * @return          オプションの値
     */
    public static String getOption(String key) {
        return (String)options.get(key);
    }
    
    /**
     * 指定した番号のオプション以外の引数を返す．
     * @param i         オプション以外の引数の要素番号
     * @return          オプション以外の引数
     */
    public static String getFile(int i) {
        // An index at or past the number of plain arguments gives null rather than an exception,
        // so getFile(0) after an empty parse returns null.
        if (i < files.size()) {
            return (String)files.get(i);
        }
        return null;
    }
}
