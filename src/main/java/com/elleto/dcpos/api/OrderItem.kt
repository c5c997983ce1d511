/*
 * Describes one dish line of an order, with addedQty derived from quantity and ordered.
 */
package com.elleto.dcpos.api

import com.google.gson.annotations.SerializedName

/**
 * addedQty is quantity minus ordered, floored at zero: quantity 5 with ordered 3 gives 2, and
 * quantity 2 with ordered 4 gives 0.
 */
data class OrderItem(
    val id: Int = 0, val productid: Int = 0, val name: String = "",
    val picture: String = "", @SerializedName("img_url") val imgUrl: String = "",
    val price: Double = 0.0, val quantity: Int = 0, val options: String = "",
    val note: String = "", val subtotal: Double = 0.0,
    val ordered: Int = 0
) {
    /** 尚未正式下单（待加菜）的数量 */
    val addedQty: Int get() = if (quantity - ordered > 0) quantity - ordered else 0
}
