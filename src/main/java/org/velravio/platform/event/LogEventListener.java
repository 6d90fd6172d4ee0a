package org.velravio.platform.event;

import java.util.EventListener;

/**
 * ロギングイベントの到着を待つリスナのインタフェース。
 */
public interface LogEventListener extends EventListener {

    /**
     * ロギングイベントを処理する。
     * @param e イベント
     */
    public void printMessage(LogEvent e);
}
