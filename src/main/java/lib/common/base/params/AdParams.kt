/*
 * Reads what JsonCache holds under "ag_ad_params"; @JvmStatic lets Java call AdParams.get()
 * directly.
 */
package lib.common.base.params

import com.norbelia.total.bean.AnguoAdParams
import com.norbelia.total.utils.JsonCache

object AdParams {
    /** The stored ad parameters, or null when none were handed down. */
    @JvmStatic
    fun get(): AnguoAdParams? = JsonCache.get("ag_ad_params", AnguoAdParams::class.java)
}
