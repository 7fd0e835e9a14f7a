package com.brivetec.moon.sdk.app.base.role

/**
 * 用户角色区分类型定义
 *      使用{@link @TargetRole} 标记当前容器页面所属角色
 */
interface UserRole {
    /**
     * Each role implementation supplies this mark; the default role uses an empty string.
     */
    val serviceMark: String
}
