/*
 * Stand-in for the Alibaba biometrics SDK's saved-image record (not served): the encrypted file's
 * path (p), the digest of the plain image (d), its time (t) and quality measures.
 */
package com.alibaba.security.biometrics.face.auth.result;

import java.io.Serializable;

public class ImageResult implements Serializable {
    private String p;
    private String d;
    private int dt;
    private long t;
    private float b;
    private float mb;
    private float gb;
    private float q;
    private int[] fr;

    public String getP() { return p; }
    public void setP(String p) { this.p = p; }
    public String getD() { return d; }
    public void setD(String d) { this.d = d; }
    public void setDt(int dt) { this.dt = dt; }
    public long getT() { return t; }
    public void setT(long t) { this.t = t; }
    public float getB() { return b; }
    public void setB(float b) { this.b = b; }
    public float getMb() { return mb; }
    public void setMb(float mb) { this.mb = mb; }
    public float getGb() { return gb; }
    public void setGb(float gb) { this.gb = gb; }
    public float getQ() { return q; }
    public void setQ(float q) { this.q = q; }
    public void setFr(int[] fr) { this.fr = fr; }
}
