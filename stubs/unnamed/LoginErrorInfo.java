/*
 * Stand-in for the WeBank cloud face SDK's error (not served): domain, code, description and reason of a
 * failed login or verification.
 */
package unnamed;

public class LoginErrorInfo {
    private String domain;
    private String code;
    private String desc;
    private String reason;

    public LoginErrorInfo() {
    }

    public LoginErrorInfo(String domain, String code, String desc, String reason) {
        this.domain = domain;
        this.code = code;
        this.desc = desc;
        this.reason = reason;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
