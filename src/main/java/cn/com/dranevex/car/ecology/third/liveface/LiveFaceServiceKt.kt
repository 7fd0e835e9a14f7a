/*
 * Log tag shared by LiveFaceService's face verification log calls.
 */
package cn.com.dranevex.car.ecology.third.liveface

const val Face_live_tag = "face_live"
