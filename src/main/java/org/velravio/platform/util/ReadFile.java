package org.velravio.platform.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

/**
 * テキストファイルを読み込むためのクラス．
 * テキストファイルから読み込んだテキストは，改行を'\n'とみなして処理することになる．
 */
public class ReadFile {
    
    /**
     * 指定したファイルから読み込んだテキストを返す．
     * @param filename  指定するファイル
     * @return          読み込んだテキスト
     * @exception FileNotFoundException 指定したファイルを見つけることができなかった場合
     * @exception IOException           入出力でエラーが生じた場合
     */
    public static String read(String filename) throws FileNotFoundException, IOException {
        return read(new File(filename));
    }
    
    /**
     * 指定したファイルから読み込んだテキストを返す．
     * @param file      指定するファイル
     * @return          読み込んだテキスト
     * @exception FileNotFoundException 指定したファイルを見つけることができなかった場合
     * @exception IOException           入出力でエラーが生じた場合
     */
    public static String read(File file) throws FileNotFoundException, IOException {
        StringBuffer buffer = new StringBuffer();
        BufferedReader in = new BufferedReader(new FileReader(file));
        while (in.ready()) {
            String line = in.readLine();
            if (line == null) {
                break;
            }
            // Every line gets "\n", the last one included, so "\r\n" endings become "\n" and a
            // file without a final newline gains one.
            buffer.append(line + "\n");
        }
        in.close();
        // An empty file yields an empty string.
        return new String(buffer);
    }
}
