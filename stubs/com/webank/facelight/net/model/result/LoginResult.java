/*
 * Stand-in for the WeBank face SDK's decrypted login answer (not served).
 */
package com.webank.facelight.net.model.result;

public class LoginResult {
    public String code;
    public String msg;
    public String protocolCorpName;
    public String authProtocolVersion;
    public String testMsg;
    public String needLogReport;
    public String needAuth;
    public String popupWarnSwitch;
    public String activeType;
    public String gradeCompareType;
    public String optimalGradeType;
    public String colorData;
    public String csrfToken;
}
