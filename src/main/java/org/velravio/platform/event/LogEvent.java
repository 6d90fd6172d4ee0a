package org.velravio.platform.event;

import java.sql.Timestamp;
import java.util.EventObject;

/**
 * ロギングイベント。
 * <p>
 * 日時情報を含むイベントを表す。</p>
 */
public class LogEvent extends EventObject {

    private String message;

    /**
     * ロギングイベントを生成する。
     * @param source ロギングイベントの発生源
     * @param message ロギングされたメッセージ
     */
    public LogEvent(Object source, String message) {
        super(source);
        // The time is taken when the event is built, not when it is fired. For example, "x"
        // becomes "<timestamp> : x".
        Timestamp t = new Timestamp(System.currentTimeMillis());
        this.message = new StringBuffer().append(t).append(" : ").append(message).toString();
    }

    /**
     * ロギングメッセージを取得する。
     * @return ロギングメッセージ
     */
    public String getMessage() {
        return message;
    }
}
