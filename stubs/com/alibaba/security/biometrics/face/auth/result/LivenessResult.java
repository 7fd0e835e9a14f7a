/*
 * Stand-in for the Alibaba biometrics SDK's liveness result (not served), handed back to the caller
 * as K_RESULT_DATA: ids of the session, times, result code (r, 0 for success), retries (rt), the
 * encryption key (k) of the saved images, the best-quality (qi), global (gi) and local (li) images,
 * the actions (as) and the recognition result (-1 until recognised).
 */
package com.alibaba.security.biometrics.face.auth.result;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LivenessResult implements Serializable {
    private String aid;
    private String did;
    private String sid;
    private String uid;
    private long bt;
    private long et;
    private int r;
    private int rt;
    private String k;
    private ImageResult qi;
    private ImageResult gi;
    private ImageResult li;
    private final List<ActionResult> as = new ArrayList<>();
    private int recognizeResult = -1;
    private float recognizeResultScore;

    public void setAid(String aid) { this.aid = aid; }
    public void setDid(String did) { this.did = did; }
    public void setSid(String sid) { this.sid = sid; }
    public void setUid(String uid) { this.uid = uid; }
    public long getBt() { return bt; }
    public void setBt(long bt) { this.bt = bt; }
    public void setEt(long et) { this.et = et; }
    public int getR() { return r; }
    public void setR(int r) { this.r = r; }
    public int getRt() { return rt; }
    public void setRt(int rt) { this.rt = rt; }
    public void increaseRetryTime() { rt++; }
    public String getK() { return k; }
    public void setK(String k) { this.k = k; }
    public ImageResult getQi() { return qi; }
    public void setQi(ImageResult qi) { this.qi = qi; }
    public ImageResult getGi() { return gi; }
    public void setGi(ImageResult gi) { this.gi = gi; }
    public ImageResult getLi() { return li; }
    public void setLi(ImageResult li) { this.li = li; }
    public List<ActionResult> getAs() { return as; }
    public void addActionResult(ActionResult actionResult) { as.add(actionResult); }
    public int getRecognizeResult() { return recognizeResult; }
    public void setRecognizeResult(int recognizeResult) { this.recognizeResult = recognizeResult; }
    public void setRecognizeResultScore(float recognizeResultScore) { this.recognizeResultScore = recognizeResultScore; }
}
