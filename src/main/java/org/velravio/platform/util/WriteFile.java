package org.velravio.platform.util;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * テキストファイルに書き込むためのクラス．ReadFile の対になる．
 */
public class WriteFile {

    /**
     * 指定したファイルにテキストを書き込む．既存の内容は置き換えられる．
     * @param filename  指定するファイル
     * @param text      書き込むテキスト
     * @exception IOException 入出力でエラーが生じた場合
     */
    public static void write(String filename, String text) throws IOException {
        write(new File(filename), text);
    }

    /**
     * 指定したファイルにテキストを書き込む．既存の内容は置き換えられる．
     * @param file      指定するファイル
     * @param text      書き込むテキスト
     * @exception IOException 入出力でエラーが生じた場合
     */
    public static void write(File file, String text) throws IOException {
        FileWriter out = new FileWriter(file);
        try {
            out.write(text);
        } finally {
            out.close();
        }
    }
}
