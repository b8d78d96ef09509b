/*
 * Actions the detail screen can offer; the presenter drops PROLONG for expired policies.
 */
package ru.pelnorel.android.app.presentation.policy.detail

enum class PolicyActions {
  DOWNLOAD,
  PRINT,
  PROLONG,
  SHARE
}
