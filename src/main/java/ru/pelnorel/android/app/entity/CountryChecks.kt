/*
 * True only for a non-null policy whose region equals one of two fixed strings.
 */
package ru.pelnorel.android.app.entity

fun isRussia(policy: Policy?): Boolean {
    return policy != null && (policy.region == "Russia" || policy.region == "\u0420\u043e\u0441\u0441\u0438\u044f")
}
