/*
 * Stand-in for the WeBank face SDK's risk information of a verification (not served); only its type is used.
 */
package com.webank.facelight.net.model.result;

import java.io.Serializable;

public class RiskInfo implements Serializable {
}
