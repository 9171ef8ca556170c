/*
 * Holds three Int values and a code string for one language choice; getInstans only forwards its
 * arguments to the constructor.
 */
package com.e.cspfond.models

class LengModel(var drawable: Int,
                var title: Int,
                var subtitle: Int,
                var code: String) {
    companion object {
        fun getInstans(drawable: Int,
                       title: Int,
                       subtitle: Int,
                       code: String): LengModel {
            return LengModel(drawable, title, subtitle, code)
        }
    }

}
