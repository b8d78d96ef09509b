/*
 * Supplies the fixed list of regions a user can pick from, and sends the chosen region's code to
 * the server as the user's country.
 */
package ru.pelnorel.android.app.data.repository

import javax.inject.Inject
import ru.pelnorel.android.app.data.api.AccountApi
import ru.pelnorel.android.app.data.request.SetCountryRequest

class RegionRepository @Inject constructor(private val accountApi: AccountApi) {
    /**
     * A new list is built on each call in this fixed order: the default region first and UNKNOWN
     * last. Callers receive the regions in exactly this order.
     */
    fun getRegions(): List<Region> {
        return listOf(
            Region.RUSSIA, Region.USA, Region.GREAT_BRITAIN,
            Region.INDIA, Region.CANADA, Region.AUSTRALIA, Region.JAPAN,
            Region.CHINA, Region.TURKEY, Region.GEORGIA, Region.THAILAND,
            Region.ISRAEL,Region.INDONESIA, Region.GERMANY, Region.UAE,
            Region.NETHERLANDS, Region.FRANCE, Region.POLAND, Region.SPAIN, Region.ESTONIA,
            Region.ITALY, Region.SERBIA, Region.CZECH, Region.CYPRUS, Region.UNKNOWN
        )
    }

    fun saveRegion(region: Region) = accountApi.setCountry(SetCountryRequest(region.code))
}
