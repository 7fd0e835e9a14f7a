package cn.com.dranevex.car.ecology.imginput
