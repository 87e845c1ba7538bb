/*
 * Pairs a Favourite with its MerchantFavResponse in two non-null, reassignable properties.
 */
package com.dorbetor.mobile.models.v2.favourites

import com.dorbetor.mobile.models.favourite.Favourite
import com.dorbetor.mobile.models.favourite.MerchantFavResponse

class MerchantFavourite(var favourite: Favourite, var merchantFavResponse: MerchantFavResponse)
