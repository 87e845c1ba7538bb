/*
 * Loads the bank list from the repository when constructed, and exposes it, or a subset filtered
 * by name, to the screen through banksLiveData. loadBanks fills the shared banks list, which
 * filterBanks searches in memory. An empty query goes back to the network instead. Loading state
 * follows the flow's Loading, Success and Error results.
 */
package com.dorbetor.mobile.v2.viewmodel.bank

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.repository.MainRepository
import com.google.gson.Gson
import com.dorbetor.mobile.models.v2.bank.Bank
import com.dorbetor.mobile.util.entity.Settings
import network.ApiResult
import kotlinx.coroutines.launch
import org.json.JSONArray
import ui.UiMessage

class BankListViewModel(private val repository: MainRepository, private val settings: Settings, application: Application) : AndroidViewModel(application) {

    private val gson = Gson()
    /**
     * Holds the full unfiltered list that filters run against; banksData holds a copy of this
     * list.
     */
    val banks = ArrayList<Bank>()

    private val loadingData = MutableLiveData<Boolean>()
    val loading: LiveData<Boolean> get() = loadingData

    private val resultData = MutableLiveData<UiMessage>()
    val result: LiveData<UiMessage> get() = resultData

    private val banksData = MutableLiveData<ArrayList<Bank>>()
    val banksLiveData: LiveData<ArrayList<Bank>> get() = banksData

    init {
        loadBanks()
    }

    fun filterBanks(query: String) {
        // An empty query reloads the full list
        if (query.isNotEmpty())
            // Matches by substring, ignoring case: the query "nat" keeps a bank named "National
            // Bank". Filtering while a reload is running searches an emptied list and publishes an
            // empty result.
            banksData.value = banks.filter { it.name.contains(query, ignoreCase = true) } as ArrayList<Bank>?
        else
            loadBanks()
    }

    fun loadBanks() {
        // Clearing before the request leaves banks empty until Success arrives; after Error it
        // stays empty.
        banks.clear()
        val bankListFlow = repository.getBankList()
        viewModelScope.launch {
            bankListFlow.collect { result ->
                run {
                    when (result) {
                        is ApiResult.Success -> {
                            loadingData.value = false

                            val jsonArray = JSONArray(result.data.responseObject.toString())
                            // Parses into a separate list first, so banks is replaced only once
                            // the whole array has been read.
                            val loaded = ArrayList<Bank>()
                            for (i in 0 until jsonArray.length()) {
                                val bank = gson.fromJson(jsonArray[i].toString(), Bank::class.java)
                                loaded.add(bank)
                            }
                            banks.clear()
                            banks.addAll(loaded)
                            // Publishes a copy so later reloads do not change it under
                            // observers.
                            banksData.value = ArrayList(banks)
                        }
                        is ApiResult.Error -> loadingData.value = false
                        ApiResult.Loading -> loadingData.value = true
                    }
                }
            }
        }
    }
}
