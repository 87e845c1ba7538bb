/*
 * Every server call runs through collectObject or collectArray. Each one launches in
 * viewModelScope, maps Loading, Error and Success onto one shared progress flag, and checks the
 * response code. Only after that check does a callback parse the body with Gson into model types
 * and post them to LiveData for the screens to observe. Partners and the large banner load at
 * construction; favourites wait for initialize or refresh, and promotions wait for reload. Object
 * calls report server errors through showError, and array calls through the one-time
 * showLoadError.
 */
package com.dorbetor.mobile.v2.viewmodel.home

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.repository.MainRepository
import com.dorbetor.mobile.models.favourite.Favourite
import com.dorbetor.mobile.models.favourite.FundTransferFavResponse
import com.dorbetor.mobile.models.favourite.MerchantFavResponse
import com.dorbetor.mobile.models.favourite.UitilityMerchantFavResponse
import com.dorbetor.mobile.models.merchant.UtilityMerchantRequest
import com.dorbetor.mobile.models.serverentity.IpayError
import com.dorbetor.mobile.models.v2.IpayResponseArray
import com.dorbetor.mobile.models.v2.IpayResponseObject
import com.dorbetor.mobile.models.v2.favourites.FundTransferFavourite
import com.dorbetor.mobile.models.v2.favourites.MerchantFavourite
import com.dorbetor.mobile.models.v2.favourites.UtilityFavourite
import com.dorbetor.mobile.models.v2.partner.IpayRetailMerchant
import com.dorbetor.mobile.models.v2.promotions.PromotionLargeBannerModel
import com.dorbetor.mobile.models.v2.promotions.PromotionModel
import com.dorbetor.mobile.models.v2.promotions.PromotionResponse
import com.dorbetor.mobile.util.entity.Settings
import com.google.gson.Gson
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import network.ApiResult
import api.ResponseCode
import ui.UiMessage

/**
 * Shared by ActHome and its two pages: the partner merchants of the home page, the first seven
 * favourites with the promotion banners of the favourites page, and the large promotion shown once
 * after log in. Picking a favourite loads its payment details for the payment screen.
 */
class HomeVIewModel(
    private val mainRepository: MainRepository,
    private val settings: Settings,
    application: Application
) : AndroidViewModel(application) {

    /**
     * Parses every response body into the model classes posted below.
     */
    private val gson = Gson()
    /**
     * Guards initialize, so the first favourites load happens once per view model, however many
     * times the screen calls it.
     */
    private var initialized = false
    /**
     * Stays true for the view model's life, so after the first failed array load, later failures
     * show nothing.
     */
    private var loadErrorShown = false

    /** The merchant picked last on the home page; the payment options screen pays it. */
    lateinit var retailMerchant: IpayRetailMerchant

    /**
     * One flag for all loads: whichever load ends first sets it false, even while another is still
     * in flight.
     */
    private val progressData = MutableLiveData<Boolean>()
    val progressLive: LiveData<Boolean> = progressData

    private val errorData = MutableLiveData<UiMessage>()
    val errorLive: LiveData<UiMessage> = errorData

    private val statusData = MutableLiveData<String>()
    val statusLive: LiveData<String> = statusData

    private val promotionBannerData = MutableLiveData<PromotionLargeBannerModel>()
    val promotionBannerLive: LiveData<PromotionLargeBannerModel> = promotionBannerData

    /**
     * Eight fixed slots, one LiveData per merchant tile; each slot is exposed below as its own
     * read-only property.
     */
    private val merchantSlots = List(8) { MutableLiveData<IpayRetailMerchant>() }
    val merchantSlot1: LiveData<IpayRetailMerchant> = merchantSlots[0]
    val merchantSlot2: LiveData<IpayRetailMerchant> = merchantSlots[1]
    val merchantSlot3: LiveData<IpayRetailMerchant> = merchantSlots[2]
    val merchantSlot4: LiveData<IpayRetailMerchant> = merchantSlots[3]
    val merchantSlot5: LiveData<IpayRetailMerchant> = merchantSlots[4]
    val merchantSlot6: LiveData<IpayRetailMerchant> = merchantSlots[5]
    val merchantSlot7: LiveData<IpayRetailMerchant> = merchantSlots[6]
    val merchantSlot8: LiveData<IpayRetailMerchant> = merchantSlots[7]

    /**
     * Seven fixed favourite slots; a null value marks an empty slot.
     */
    private val favourites = List(7) { MutableLiveData<Favourite?>() }
    private val loadingFinished = MutableLiveData<Boolean>()
    private val noFavourites = MutableLiveData<Boolean>()
    private val hasMoreFavourites = MutableLiveData<Boolean>()
    private val selectedFundTransferFavourite = MutableLiveData<FundTransferFavourite>()
    private val selectedUtilityFavourite = MutableLiveData<UtilityFavourite>()
    private val selectedMerchantFavourite = MutableLiveData<MerchantFavourite>()

    private val promotions = MutableLiveData<PromotionResponse>()
    /**
     * Replaced by each promotions response's list before promotions is posted, so observers of
     * promotions read the matching list.
     */
    private var promotionList = ArrayList<PromotionModel>()

    /**
     * Runs at construction, so these two loads start before any screen observes; LiveData keeps
     * the last value for an observer that attaches later.
     */
    init {
        loadPartners()
        loadPromotionBanner()
    }

    /** Loads the favourites page once; later loads come from refresh and reload. */
    fun initialize() {
        if (!initialized) {
            initialized = true
            refresh()
        }
    }

    /** Reloads the favourites. */
    fun refresh() {
        loadFavourites()
    }

    /** Reloads the promotions, which restarts the banner rotation. */
    fun reload() {
        loadPromotions()
    }

    fun getPromotions(): LiveData<PromotionResponse> = promotions

    fun getPromotionList(): ArrayList<PromotionModel> = promotionList

    /** Seconds between two banners, as the server sends it; null before promotions load. */
    fun getPromotionInterval(): String? = promotions.value?.swipeTime

    fun getLoadingFinished(): LiveData<Boolean> = loadingFinished
    fun getNoFavourites(): LiveData<Boolean> = noFavourites
    fun getHasMoreFavourites(): LiveData<Boolean> = hasMoreFavourites
    fun getFavourite0(): LiveData<Favourite?> = favourites[0]
    fun getFavourite1(): LiveData<Favourite?> = favourites[1]
    fun getFavourite2(): LiveData<Favourite?> = favourites[2]
    fun getFavourite3(): LiveData<Favourite?> = favourites[3]
    fun getFavourite4(): LiveData<Favourite?> = favourites[4]
    fun getFavourite5(): LiveData<Favourite?> = favourites[5]
    fun getFavourite6(): LiveData<Favourite?> = favourites[6]
    fun getSelectedFundTransferFavourite(): LiveData<FundTransferFavourite> = selectedFundTransferFavourite
    fun getSelectedUtilityFavourite(): LiveData<UtilityFavourite> = selectedUtilityFavourite
    fun getSelectedMerchantFavourite(): LiveData<MerchantFavourite> = selectedMerchantFavourite

    fun onMerchantSelected(merchant: IpayRetailMerchant) {
        retailMerchant = merchant
        // Posting the name on statusLive tells the screen a merchant was picked; retailMerchant is
        // set first, so it is ready when that observer runs.
        statusData.value = merchant.name
        progressData.value = false // the home's overlay, shown on the tap, comes off: the consent is next
    }

    /** Loads what the payment screen needs for the favourite, by its type. */
    fun selectFavourite(favourite: Favourite) {
        // Any other favType matches no branch and loads nothing.
        when (favourite.favType) {
            "FUND_TRANSFER" -> collectObject(mainRepository.getFundTransferFav(favourite.id)) {
                val response = gson.fromJson(it.responseObject.toString(), FundTransferFavResponse::class.java)
                selectedFundTransferFavourite.value = FundTransferFavourite(favourite, response)
            }
            "UTILITY_MERCHANTS" -> collectObject(mainRepository.getUtilityMerchantFav(favourite.id)) {
                val response = gson.fromJson(it.responseObject.toString(), UitilityMerchantFavResponse::class.java)
                // Needs the favourite's record first: its utilityMerchantId, read as text and
                // parsed to Int, picks the merchant whose request data completes the
                // UtilityFavourite. That value is posted only after both calls succeed.
                collectObject(mainRepository.getUtilityMerchant(response.utilityMerchantId.toString().toInt())) { merchant ->
                    val request = gson.fromJson(merchant.responseObject.toString(), UtilityMerchantRequest::class.java)
                    selectedUtilityFavourite.value = UtilityFavourite(favourite, response, request)
                }
            }
            "MERCHANTS" -> collectObject(mainRepository.getMerchantFav(favourite.id)) {
                val response = gson.fromJson(it.responseObject.toString(), MerchantFavResponse::class.java)
                selectedMerchantFavourite.value = MerchantFavourite(favourite, response)
            }
        }
    }

    /**
     * The server's order is kept: element i of the list goes to slot i.
     */
    private fun loadFavourites() {
        collectArray(mainRepository.getUserFavouriteOrder()) { result ->
            val list = result.responseObject.map { gson.fromJson(it, Favourite::class.java) }
            loadingFinished.value = true
            noFavourites.value = list.isEmpty()
            // With nine favourites, slots 0 to 6 take the first seven and hasMoreFavourites is
            // true. With three, slots 3 to 6 become null and it is false. With none, every slot is
            // null and noFavourites is true.
            for (i in favourites.indices) {
                favourites[i].value = list.getOrNull(i)
            }
            hasMoreFavourites.value = list.size > favourites.size
        }
    }

    private fun loadPromotions() {
        collectObject(mainRepository.getPromotions(language())) {
            val response = gson.fromJson(it.responseObject.toString(), PromotionResponse::class.java)
            promotionList = response.promotions
            promotions.value = response
        }
    }

    private fun loadPartners() {
        collectArray(mainRepository.getPartners()) { result ->
            val merchants = result.responseObject.map { gson.fromJson(it, IpayRetailMerchant::class.java) }
            for (i in merchantSlots.indices) {
                // Slots beyond the returned list keep their previous value rather than being
                // cleared; with five merchants, slots 5 to 7 are left as they were.
                merchants.getOrNull(i)?.let { merchantSlots[i].value = it }
            }
        }
    }

    /** The large banner is shown once a session, and never twice the same one. */
    private fun loadPromotionBanner() {
        // The shown flag in settings skips the request entirely.
        if (settings.promotionShown) return
        collectArray(mainRepository.getPromotionsForBanner(language())) { result ->
            val shown = settings.promotionSharedPref?.alreadyShowedIds ?: HashSet()
            result.responseObject
                .map { gson.fromJson(it, PromotionLargeBannerModel::class.java) }
                .filter { it.id !in shown }
                .minByOrNull { it.priority }
                ?.let { promotionBannerData.value = it }
        }
    }

    /** The chosen app language; English until one is chosen. */
    private fun language(): String = settings.getLanguage() ?: "en"

    /**
     * For single-object calls: a transport Error only hides the progress and shows no message,
     * while a Success with a failing response code passes the body to showError.
     */
    private fun collectObject(flow: Flow<ApiResult<IpayResponseObject>>, onSuccess: (IpayResponseObject) -> Unit) {
        viewModelScope.launch {
            flow.collect { result ->
                when (result) {
                    ApiResult.Loading -> progressData.value = true
                    is ApiResult.Error -> progressData.value = false
                    is ApiResult.Success -> {
                        progressData.value = false
                        // viewModelScope runs on the main dispatcher, so onSuccess may set
                        // LiveData values directly.
                        if (ResponseCode.success.matches(result.data.responseCode)) onSuccess(result.data)
                        else showError(result.data.responseObject.toString())
                    }
                }
            }
        }
    }

    /**
     * For list calls: a transport Error and a failing response code both end in showLoadError.
     */
    private fun collectArray(flow: Flow<ApiResult<IpayResponseArray>>, onSuccess: (IpayResponseArray) -> Unit) {
        viewModelScope.launch {
            flow.collect { result ->
                when (result) {
                    ApiResult.Loading -> progressData.value = true
                    is ApiResult.Error -> {
                        progressData.value = false
                        showLoadError()
                    }
                    is ApiResult.Success -> {
                        progressData.value = false
                        if (ResponseCode.success.matches(result.data.responseCode)) onSuccess(result.data)
                        else showLoadError()
                    }
                }
            }
        }
    }

    /** A failed load is told once: the favourites load again on each return to the home (also from this message), and would show it again at once. */
    private fun showLoadError() {
        if (loadErrorShown) return
        loadErrorShown = true
        errorData.value = UiMessage(2, "IPAY_ERROR")
    }

    /** 504 shows nothing; a server text is shown as it is, otherwise the generic error key. */
    private fun showError(body: String) {
        val error = gson.fromJson(body, IpayError::class.java)
        if ("504".equals(error.errorCode, ignoreCase = true)) return
        errorData.value = if (error.errorMessage != null) UiMessage(1, error.errorMessage) else UiMessage(2, "IPAY_ERROR")
    }
}
