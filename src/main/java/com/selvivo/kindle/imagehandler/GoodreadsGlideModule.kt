/*
 * Registers an app Glide module that uses all default settings.
 */
package com.selvivo.kindle.imagehandler

import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.module.AppGlideModule

@GlideModule
class GoodreadsGlideModule : AppGlideModule()
