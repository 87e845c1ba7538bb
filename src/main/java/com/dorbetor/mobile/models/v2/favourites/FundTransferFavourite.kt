/*
 * Holds a Favourite together with its fund transfer response; both properties are non-null and
 * reassignable.
 */
package com.dorbetor.mobile.models.v2.favourites

import com.dorbetor.mobile.models.favourite.Favourite
import com.dorbetor.mobile.models.favourite.FundTransferFavResponse

class FundTransferFavourite(var favourite: Favourite, var fundTransferFavResponse: FundTransferFavResponse)
