/*
 * Extends Exception, unlike most siblings here, so catch (Exception) handles it.
 */
package ru.pelnorel.android.app.data.exception

class NotFoundException : Exception()
