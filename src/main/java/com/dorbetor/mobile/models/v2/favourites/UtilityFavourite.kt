/*
 * Groups a Favourite with a utility merchant response and request; not a data class, so equality
 * compares references.
 */
package com.dorbetor.mobile.models.v2.favourites

import com.dorbetor.mobile.models.favourite.Favourite
import com.dorbetor.mobile.models.favourite.UitilityMerchantFavResponse
import com.dorbetor.mobile.models.merchant.UtilityMerchantRequest

class UtilityFavourite(var favourite: Favourite, var uitilityMerchantFavResponse: UitilityMerchantFavResponse, var utilityMerchantRequest: UtilityMerchantRequest)
