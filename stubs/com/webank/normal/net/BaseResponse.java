/*
 * Stand-in for WeBank's base response (not served): the service's answer code ("0" is success) and message.
 */
package com.webank.normal.net;

public class BaseResponse {
    public String code;
    public String msg;
}
