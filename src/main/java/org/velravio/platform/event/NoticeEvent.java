package org.velravio.platform.event;

import java.util.EventObject;

/**
 * 通知イベント。
 */
public class NoticeEvent extends EventObject {

    private String message;

    /**
     * 通知イベントを生成する。
     * @param source 通知イベントの発生源
     * @param message 通知メッセージ
     */
    public NoticeEvent(Object source, String message) {
        super(source);
        this.message = message;
    }

    /**
     * 通知メッセージを取得する。
     * @return 通知メッセージ
     */
    public String getMessage() {
        return message;
    }
}
