package ru.pelnorel.android.app.di

class GlideModule : com.bumptech.glide.d.a_2()
