/*
 * A titled and subtitled list of sections; it stays Serializable because Section and Item are too.
 */
package ru.pelnorel.android.app.entity

import java.io.Serializable

class SectionGroup(
    val title: String?,
    val subtitle: String?,
    val sections: List<Section>?
) : Serializable
