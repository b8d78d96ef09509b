/*
 * Header entry placed first in the region list; it passes the i_region_information layout id to
 * its base.
 */
package ru.pelnorel.android.app.presentation.region

import com.d.a.a_2
import ru.pelnorel.android.app.R

class RegionInformationItem: a_2(R.layout.i_region_information)
