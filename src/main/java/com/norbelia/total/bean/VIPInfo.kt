/*
 * Two server flags, vip_status and permanent_vip, held as booleans.
 */
package com.norbelia.total.bean

data class VIPInfo(val vip_status: Boolean, val permanent_vip: Boolean)
