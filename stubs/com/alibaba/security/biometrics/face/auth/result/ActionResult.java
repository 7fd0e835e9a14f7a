/*
 * Stand-in for the Alibaba biometrics SDK's record of one liveness action (not served): its type,
 * start and end times, result, failed checks and the images saved for it.
 */
package com.alibaba.security.biometrics.face.auth.result;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ActionResult implements Serializable {
    private int at;
    private long bt;
    private long et;
    private int r;
    private int td;
    private final List<Mine> ms = new ArrayList<>();
    private final List<ImageResult> is = new ArrayList<>();

    public void setAt(int at) { this.at = at; }
    public void setBt(long bt) { this.bt = bt; }
    public void setEt(long et) { this.et = et; }
    public void setR(int r) { this.r = r; }
    public void setTd(int td) { this.td = td; }
    public void addMine(Mine mine) { ms.add(mine); }
    public List<ImageResult> getIs() { return is; }
    public void addImageResult(ImageResult imageResult) { is.add(imageResult); }
}
