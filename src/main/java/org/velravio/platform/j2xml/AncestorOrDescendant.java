package org.velravio.platform.j2xml;

import org.velravio.platform.xml.wrapper.JavaClass;

/**
 * 自クラスから親クラスあるいは子クラスまでの距離を提供するクラスです。
 */
public class AncestorOrDescendant extends JavaClass {

    /**
     * クラス間の距離を示す値です
     */
    private int distance;

    /**
     * 指定したクラスのオブジェクトを生成します。
     * @param jc JavaClassオブジェクト
     * @param distance クラス間の距離
     */
    public AncestorOrDescendant(JavaClass jc, int distance) {
        // Wraps the same XML element as jc, so it stands for that class plus a distance. Its sign
        // and unit are set by the caller.
        super(jc.getElem());
        this.distance = distance;
    }

    /**
     * クラス間の距離を取得します。
     * @return クラスの距離
     */
    public int getDistance() {
        return distance;
    }

}
