package com.milavel.sd.gxyy.yyyw.utils

import com.bumptech.glide.module.AppGlideModule

/**
 * Glide配置类
 */
@com.bumptech.glide.annotation.GlideModule
class GlideModule : AppGlideModule()
