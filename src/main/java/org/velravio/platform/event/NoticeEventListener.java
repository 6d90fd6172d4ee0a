package org.velravio.platform.event;

import java.util.EventListener;

/**
 * 通知イベントの到着を待つリスナのインタフェース。
 */
public interface NoticeEventListener extends EventListener {

    /**
     * 通知イベントを処理する。
     * @param e イベント
     */
    public void printMessage(NoticeEvent e);
}
