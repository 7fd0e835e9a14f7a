package cn.com.dranevex.car.ecology.page.carmanage

fun Char.isChinese(): Boolean {
    // Compares the Char's code, e.g. '中' (0x4E2D) gives true and 'A' (0x41) gives false.
    return this.toInt() >= 0x4E00 && this.toInt() <= 0x29FA5
}
