/*
 * Declares an empty class with no members, state or behavior.
 */
package cn.com.dranevex.car.ecology.third.push

class PushService
