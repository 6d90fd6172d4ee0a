/*
 * Keeps one listener list for each of three event kinds (warning, log and notice) and hands each
 * fired event to every listener of its kind, in the order they were added. When a kind has no
 * listeners, the fire method for it prints the event's message to standard output instead.
 * Listeners are added and removed through typed overloads, and the fire methods depend on those
 * overloads to keep each list to one listener type.
 */
package org.velravio.platform.event;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * イベントの発生源。
 */
public class EventSource {

    /**
     * The raw lists hold no type, so the casts in the fire methods work only while each list holds
     * just its own listener type; a subclass writing to these protected lists directly must keep
     * that rule.
     */
    protected ArrayList warningListeners = new ArrayList();
    protected ArrayList logListeners = new ArrayList();
    protected ArrayList noticeListeners = new ArrayList();

    /**
     * Protected, so instances come only from subclasses or from this package.
     */
    protected EventSource() {
    }

    /**
     * ワーニングイベントのリスナを登録する。
     * @param listener ワーニングイベントのリスナ
     * @return 常にtrue
     */
    public boolean addEventListener(WarningEventListener listener) {
        // ArrayList.add always returns true and allows duplicates, so a listener added twice gets
        // each event twice.
        return warningListeners.add(listener);
    }

    /**
     * ロギングイベントのリスナを登録する。
     * @param listener ロギングイベントのリスナ
     * @return 常にtrue
     */
    public boolean addEventListener(LogEventListener listener) {
        return logListeners.add(listener);
    }

    /**
     * 通知イベントのリスナを登録する。
     * @param listener 通知イベントのリスナ
     * @return 常にtrue
     */
    public boolean addEventListener(NoticeEventListener listener) {
        return noticeListeners.add(listener);
    }

    /**
     * ワーニングイベントのリスナを削除する。
     * @param listener ワーニングイベントのリスナ
     */
    public boolean removeEventListener(WarningEventListener listener) {
        // Removes only the first entry equal to the listener and returns false when it was never
        // added.
        return warningListeners.remove(listener);
    }

    /**
     * ロギングイベントのリスナを削除する。
     * @param listener ロギングイベントのリスナ
     */
    public boolean removeEventListener(LogEventListener listener) {
        return logListeners.remove(listener);
    }

    /**
     * 通知イベントのリスナを削除する。
     * @param listener 通知イベントのリスナ
     */
    public boolean removeEventListener(NoticeEventListener listener) {
        return noticeListeners.remove(listener);
    }

    /**
     * ワーニングイベントを起動する。
     * @param e ワーニングイベント
     */
    public void fire(WarningEvent e) {
        // With no listener registered the message still reaches the console rather than being
        // lost.
        if (warningListeners.size() == 0) {
            System.out.println(e.getMessage());
            return;
        }
        // A listener must not add or remove warning listeners from inside printMessage, or this
        // iterator throws ConcurrentModificationException.
        Iterator iter = warningListeners.iterator();
        while (iter.hasNext()) {
            WarningEventListener l = (WarningEventListener)iter.next();
            l.printMessage(e);
        }
    }

    /**
     * ロギングイベントを起動する。
     * @param e ロギングイベント
     */
    public void fire(LogEvent e) {
        // Same fallback as for warnings; a LogEvent's message already carries its timestamp
        // prefix.
        if (logListeners.size() == 0) {
            System.out.println(e.getMessage());
            return;
        }
        Iterator iter = logListeners.iterator();
        while (iter.hasNext()) {
            LogEventListener l = (LogEventListener)iter.next();
            l.printMessage(e);
        }
    }

    /**
     * 通知イベントを起動する。
     * @param e 通知イベント
     */
    public void fire(NoticeEvent e) {
        // Same fallback and dispatch order as the other two kinds.
        if (noticeListeners.size() == 0) {
            System.out.println(e.getMessage());
            return;
        }
        Iterator iter = noticeListeners.iterator();
        while (iter.hasNext()) {
            NoticeEventListener l = (NoticeEventListener)iter.next();
            l.printMessage(e);
        }
    }
}
