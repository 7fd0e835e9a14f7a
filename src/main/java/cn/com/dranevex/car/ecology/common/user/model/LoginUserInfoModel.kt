package cn.com.dranevex.car.ecology.common.user.model

import com.brivetec.moon.sdk.http.common.BaseModel

/**
 * Only level, status and legalPassword are non-null, defaulting to 0, 0 and 1 when the response
 * omits them. Title codes here are the ones the helper functions compare against.
 */
data class LoginUserInfoModel(
        var id: String? = null, // ID
        var realName: String? = null, // 真实姓名
        var employeeId: String? = null, // 用户ID
        var gender: Int? = null, // 性别 0-女 1- 男
        var mobile: String? = null, // 手机号
        var currentPositionId: Int? = null, // 岗位
        var currentDeptCode: String? = null, // 所属门店id
        var currentDeptName: String? = null, // 所属门店名称
        var token: String? = null, // 令牌token
        var level: Int = 0, // 等级 0-普通账号 1-省公司账号
        var title: Int? = null, // 职位 0-销售 1-销售经理 2-保险审核员 3-门店管理员 4-销售总监 5-助理 6-资料员 7-商户
        var levelLabel: String? = null, // 头衔 0-外勤 1-经理 2-出纳 3-省公司 4-资料员 5-商户
        var bossName: String? = null, // 上级名称
        var bossId: String? = null, // 上级ID
        var currentRegCode: String? = null, // 所属管理省份编码
        var currentRoleId: String? = null, // 角色id
        var spNewCarDirectSaleFlag: Boolean? = null,
        var email: String? = null, // 邮箱
        var status: Int = 0, // 状态 0-正常 1-注销
        var remark: String? = null, // 备注
        var lastLoginTime: Long? = null, // 最后一次登录时间
        var reqSource: String? = null,
        var legalPassword: Int = 1
) : BaseModel()
