/*
 * Checks contact fields against fixed regular expressions anchored with ^ and $. Because of those
 * anchors, containsMatchIn accepts only whole-string matches. Empty input returns false before any
 * regex runs.
 */
package com.norbelia.total.utils

object InputValidator {
    fun isValidPhone(phone: String): Boolean {
        if (phone.isEmpty()) return false
        // 这是一个简单的手机号码验证的正则表达式。
        val phoneRegex = Regex("^1\\d{10}$")
        // Needs exactly 11 digits starting with 1: "12345678901" passes, and a 10-digit string
        // fails.
        return phoneRegex.containsMatchIn(phone)
    }

    fun isValidEmail(email: String): Boolean {
        if (email.isEmpty()) return false
        // 这是一个简单的邮箱验证的正则表达式。
        val emailRegex = Regex("^[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,4}$")
        // The final label must be 2 to 4 letters, so a five-letter top-level domain is rejected.
        return emailRegex.containsMatchIn(email)
    }

    fun isValidWeChat(weChat: String): Boolean {
        if (weChat.isEmpty()) return false
        //这是一个简单的微信号验证的正则表达式,这是经常看到的字母+数字形式的微信号。
        val weChatRegex = Regex("^[a-zA-Z][-_a-zA-Z0-9]{5,19}\$")
        // One leading letter plus 5 to 19 more characters gives a total length of 6 to 20.
        return weChatRegex.containsMatchIn(weChat)
    }

    fun isValidQq(qq: String): Boolean {
        if (qq.isEmpty()) return false
        // 这个正则表达式检查QQ号是否为5-12位数字。首位不能为0
        val qqNumberPattern = "^[1-9]\\d{4,11}$".toRegex()
        return qqNumberPattern.containsMatchIn(qq)
    }
}
