/*
 * Role checks read the stored user title from LoginPrefs: 4 needs isDirect() too, 0 alone means
 * salesman.
 */
@file:JvmName("LoginUserInfoModelKt")

package cn.com.dranevex.car.ecology.common.user.model

import cn.com.dranevex.car.ecology.common.LoginPrefs
import cn.com.dranevex.car.ecology.util.isDirect

fun isSalesExecutive(): Boolean = isDirect() && LoginPrefs.getUserTitle() == 4

fun isSalesmanLevel(): Boolean = LoginPrefs.getUserTitle() == 0
