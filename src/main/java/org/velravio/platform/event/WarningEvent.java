package org.velravio.platform.event;

import java.util.EventObject;

/**
 * ワーニングイベント。
 */
public class WarningEvent extends EventObject {

    private String message;

    /**
     * ワーニングイベントを生成する。
     * @param source ワーニングイベントの発生源
     * @param message ワーニングメッセージ
     */
    public WarningEvent(Object source, String message) {
        super(source);
        this.message = message;
    }

    /**
     * ワーニングメッセージを取得する。
     * @return ワーニングメッセージ
     */
    public String getMessage() {
        return message;
    }
}
