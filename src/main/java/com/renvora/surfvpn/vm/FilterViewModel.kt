package com.renvora.surfvpn.vm

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import androidx.lifecycle.viewModelScope
import app.billing.AppProxyManager
import event.FilterFlow
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.EmptyCoroutineContext

class FilterViewModel(
    private val context: Context,
    private val filterStorage: AppProxyManager
) : ViewModel() {

    class FilterItem(
        val id: Int,
        val title: String,
        val code: String,  // Used for AppProxyManager.selectedApps
        var selected: Boolean
    )

    // ── Inputs ──────────────────────────────────────────────

    private val query = MutableLiveData<String>()
    /**
     * The load runs on IO and stays alive 5 seconds after the last observer goes inactive, so a
     * quick configuration change does not reload the app list.
     */
    private val _allItems = liveData<List<FilterItem>>(EmptyCoroutineContext, 5000L) { emit(withContext(viewModelScope.coroutineContext + Dispatchers.IO) { loadAllItems() }) }
    private suspend fun loadAllItems(): List<FilterItem> {
        val pm = context.packageManager

        // System apps are excluded from the list.
        val installed = pm.getInstalledApplications(PackageManager.GET_META_DATA)
            .filter { (it.flags and ApplicationInfo.FLAG_SYSTEM) == 0 }

        // The id is the position in this list and can change between loads.
        return installed.mapIndexed { index, app ->
            FilterItem(
                id = index,
                title = pm.getApplicationLabel(app).toString(),
                code = app.packageName,
                selected = app.packageName in filterStorage.selectedApps
            )
        }
    }

    // ── Outputs ──────────────────────────────────────────────

    val filteredItems: MediatorLiveData<List<FilterItem>?> = FilteredItemsSource().invoke()
    private inner class FilteredItemsSource : () -> MediatorLiveData<List<FilterItem>?> {
        override fun invoke(): MediatorLiveData<List<FilterItem>?> {
            val merged = MediatorLiveData<List<FilterItem>?>()
            // Either source recomputes the result with the latest value of the other; a query that
            // was never set counts as blank.
            merged.addSource(_allItems) { merged.value = filterItems(it, query.value) }
            merged.addSource(query) { merged.value = filterItems(_allItems.value, it) }
            return merged
        }

        private fun filterItems(
            items: List<FilterItem>?,
            queryText: String?
        ): List<FilterItem>? {
            // A blank query returns the whole list unchanged.
            return if (queryText.isNullOrBlank()) {
                selectedCount.value = items?.count { item -> item.selected } ?: 0
                items
            } else {
                var count = 0
                val result = mutableListOf<FilterItem>()
                // Every selected item is counted, matching or not, so the selected count does not
                // depend on the query.
                items?.forEach { item ->
                    if (item.title.contains(queryText, ignoreCase = true)) result.add(item)
                    if (item.selected) count++
                }
                selectedCount.value = count
                result
            }
        }
    }

    val selectionEvents by lazy { FilterFlow<Unit>() }
    private val resultEvents by lazy { FilterFlow<Unit>() }

    private val selectedCount = MutableLiveData(0)
    val selectedCountLive = selectedCount

    /**
     * Selection is persisted only when it differs from the stored set; codes are joined with ";"
     * and an empty set is written as null.
     */
    override fun onCleared() {
        val selectedCodes = mutableSetOf<String>()
        _allItems.value?.forEach { if (it.selected) selectedCodes.add(it.code) }
        if (filterStorage.selectedApps != selectedCodes) {
            filterStorage.selectedApps = selectedCodes
            filterStorage.prefs.putString("kstsa", filterStorage.selectedApps
                .takeIf { it.isNotEmpty() }
                ?.joinToString(";")
            )
        }
    }
}
