package org.velravio.platform.event;

import java.util.EventListener;

/**
 * ワーニングイベントの到着を待つリスナのインタフェース。
 */
public interface WarningEventListener extends EventListener {

    /**
     * ワーニングイベントを処理する。
     * @param e イベント
     */
    public void printMessage(WarningEvent e);
}
