package unnamed

/**
 * 手机号脱敏：11位号码中间四位显示为****（13800138000 -> 138****8000）；其他长度原样返回，null为空串
 */
fun String?.mobile(): String {
    if (this == null) return ""
    // Keeps the first three and last four characters; only the length is checked, not digits.
    return if (length == 11) substring(0, 3) + "****" + substring(7) else this
}
