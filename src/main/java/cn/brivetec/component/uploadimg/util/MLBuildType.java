/*
 * Two build kinds, each paired with a fixed int: DEBUG is 0 and RELEASE is 1.
 */
package cn.brivetec.component.uploadimg.util;

public enum MLBuildType {
    DEBUG(0),
    RELEASE(1);
    public int value;

    MLBuildType(int v) {
        value = v;
    }

    public int getValue() {
        return value;
    }

}
