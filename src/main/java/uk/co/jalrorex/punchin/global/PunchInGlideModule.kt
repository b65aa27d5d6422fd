package uk.co.jalrorex.punchin.global

import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.module.AppGlideModule

/**
 * Glide's annotation processor generates GlideApp from this module, in this package.
 */
@GlideModule
class PunchInGlideModule : AppGlideModule()
