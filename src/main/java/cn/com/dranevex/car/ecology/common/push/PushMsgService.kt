/*
 * Empty subclass of JPush's JCommonService, giving the app its own service class.
 */
package cn.com.dranevex.car.ecology.common.push

import cn.jpush.android.service.JCommonService

class PushMsgService : JCommonService() {
}
