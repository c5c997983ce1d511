/*
 * Gson model of a member, with two derived display strings.
 */
package com.elleto.dcpos.api

import com.google.gson.annotations.SerializedName

data class MemberInfo(
    val userid: Int = 0,
    val phone: String = "",
    val name: String = "",
    val level: String = "普通",
    val balance: Double = 0.0,
    val points: Int = 0,
    val total: Double = 0.0,
    val discount: String = "",
    val account: Int = 0,
    val status: Int = 1,
    @SerializedName("create_time") val createTime: String = ""
) {
    /**
     * Masks only 11-character phones, keeping three leading and four trailing characters:
     * "12345678901" gives "123****8901"; others return unchanged.
     */
    val maskedPhone: String
        get() = if (phone.length == 11) {
            "${phone.substring(0, 3)}****${phone.substring(7)}"
        } else {
            phone
        }

    /**
     * Empty names fall back to a fixed placeholder character.
     */
    val avatarText: String
        get() = if (name.isEmpty()) "会" else name.substring(0, 1)
}
