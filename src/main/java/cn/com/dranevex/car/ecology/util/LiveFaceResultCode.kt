/*
 * Integer result codes: 0 success, 1 error, -1 other failure.
 */
package cn.com.dranevex.car.ecology.util

object LiveFaceResultCode {
    const val RESULT_OK = 0

    const val RESULT_ERROR = 1

    const val RESULT_ERROR_OTHER = -1
}
