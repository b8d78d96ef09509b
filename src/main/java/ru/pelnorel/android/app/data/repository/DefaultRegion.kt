/*
 * Region used when the server sends no home country; UserRepository.fetchUserInfo falls back to
 * its code.
 */
package ru.pelnorel.android.app.data.repository

val DEFAULT_REGION = Region.RUSSIA
