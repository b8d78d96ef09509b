/*
 * Marks an AppGlideModule for Glide's annotation processor, which generates the app's Glide API
 * with default options.
 */
package ru.pelnorel.android.app.di

@com.bumptech.glide.annotation.GlideModule
class GlideModule : com.bumptech.glide.module.AppGlideModule()
