/*
 * Gson model of the login reply, carrying the token, staff and role, company and shop, mode flags,
 * optional shop and rest lists, and today's figures. Snake_case keys map through @SerializedName;
 * companyId and posMode default to 1.
 */
package com.elleto.dcpos.api

import com.google.gson.annotations.SerializedName

data class LoginData(
    val token: String = "",
    @SerializedName("staff_id") val staffId: Int = 0,
    @SerializedName("staff_name") val staffName: String = "",
    val role: Int = 0,
    @SerializedName("role_name") val roleName: String = "",
    @SerializedName("companyid") val companyId: Int = 1,
    @SerializedName("shop_name") val shopName: String = "",
    @SerializedName("pos_mode") val posMode: Int = 1,
    @SerializedName("multi_shop") val multiShop: Int = 0,
    val shops: List<ShopItem>? = null,
    @SerializedName("rest_id") val restId: Int = 0,
    @SerializedName("rest_name") val restName: String = "",
    @SerializedName("need_pick_rest") val needPickRest: Int = 0,
    val rests: List<RestItem>? = null,
    val today: TodayStat? = null
)
