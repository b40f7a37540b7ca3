package com.renvora.surfvpn.vm

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import androidx.lifecycle.viewModelScope
import app.billing.AppProxyManager
import app.util.FilterFlow
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.EmptyCoroutineContext

class FilterViewModel(
    private val context: Context,
    private val filterStorage: AppProxyManager
) : ViewModel() {

    /**
     * The ordinal is the adapter's view type: 0..2 are app rows (only 1 and 2 can be ticked), 3..5
     * the section headers.
     */
    enum class ItemType { BannedApp, SystemApp, UserApp, BannedHeader, SystemHeader, UserHeader }

    class FilterItem(
        val type: ItemType,
        val packageName: String,  // Used for AppProxyManager.selectedApps
        val name: String,
        var checked: Boolean
    )

    // ── Inputs ──────────────────────────────────────────────

    val query = MutableLiveData<String>()
    private var debounceJob: Job? = null
    /**
     * The query as the list applies it: 300 ms after the last change, a cleared query at once.
     */
    val debouncedQuery = MediatorLiveData<String?>().apply {
        addSource(query) { text ->
            debounceJob?.cancel()
            if (text.isNullOrBlank()) value = text
            else debounceJob = viewModelScope.launch { delay(300L); value = text }
        }
    }
    /**
     * The load runs on IO and stays alive 5 seconds after the last observer goes inactive, so a
     * quick configuration change does not reload the app list.
     */
    private val _allItems = liveData<List<FilterItem>>(EmptyCoroutineContext, 5000L) { emit(withContext(viewModelScope.coroutineContext + Dispatchers.IO) { loadAllItems() }) }
    val allItems: LiveData<List<FilterItem>> get() = _allItems
    private suspend fun loadAllItems(): List<FilterItem> {
        val pm = context.packageManager

        // System apps are excluded from the list, except the ones that always bypass the tunnel
        // (asset a's apc), which are listed greyed out and cannot be ticked.
        val installed = pm.getInstalledApplications(PackageManager.GET_META_DATA)
            .filter { (it.flags and ApplicationInfo.FLAG_SYSTEM) == 0 || !filterStorage.isAllowed(it.packageName) }

        val apps = installed.map { app ->
            val allowed = filterStorage.isAllowed(app.packageName)
            FilterItem(
                type = if (allowed) ItemType.UserApp else ItemType.BannedApp,
                packageName = app.packageName,
                name = pm.getApplicationLabel(app).toString(),
                checked = allowed && filterStorage.selectedApps?.contains(app.packageName) == true
            )
        }.sortedBy { it.name.lowercase() }
        // User apps first, then the bypassing ones, each section under its header; an empty
        // section has no header.
        return listOf(ItemType.UserHeader to ItemType.UserApp, ItemType.BannedHeader to ItemType.BannedApp)
            .flatMap { (header, type) ->
                val section = apps.filter { it.type == type }
                if (section.isEmpty()) section else listOf(FilterItem(header, "", "", false)) + section
            }
    }

    // ── Outputs ──────────────────────────────────────────────

    val filteredItems: MediatorLiveData<List<FilterItem>?> = FilteredItemsSource().invoke()
    private inner class FilteredItemsSource : () -> MediatorLiveData<List<FilterItem>?> {
        override fun invoke(): MediatorLiveData<List<FilterItem>?> {
            val merged = MediatorLiveData<List<FilterItem>?>()
            // Either source recomputes the result with the latest value of the other; a query that
            // was never set counts as blank.
            merged.addSource(_allItems) { merged.value = filterItems(it, debouncedQuery.value) }
            merged.addSource(debouncedQuery) { merged.value = filterItems(_allItems.value, it) }
            return merged
        }

        private fun filterItems(
            items: List<FilterItem>?,
            queryText: String?
        ): List<FilterItem>? {
            // A blank query returns the whole list unchanged.
            return if (queryText.isNullOrBlank()) {
                selectedCount.value = items?.count { item -> item.checked } ?: 0
                items
            } else {
                var count = 0
                val result = mutableListOf<FilterItem>()
                // Every selected item is counted, matching or not, so the selected count does not
                // depend on the query.
                items?.forEach { item ->
                    if (item.name.contains(queryText, ignoreCase = true)) result.add(item)
                    if (item.checked) count++
                }
                selectedCount.value = count
                result
            }
        }
    }

    val selectionEvents by lazy { FilterFlow<FilterItem>() }
    private val resultEvents by lazy { FilterFlow<Unit>() }

    val selectedCount = MutableLiveData(0)
    val selectedCountLive = selectedCount

    /**
     * Selection is persisted only when it differs from the stored set; codes are joined with ";"
     * and an empty set is written as null. A list that never loaded leaves the stored set alone.
     */
    override fun onCleared() {
        val items = _allItems.value ?: return
        val selectedCodes = mutableSetOf<String>()
        items.forEach { if (it.checked) selectedCodes.add(it.packageName) }
        if (filterStorage.selectedApps != selectedCodes) {
            filterStorage.selectedApps = selectedCodes
            filterStorage.mPrefs.putString("kstsa", selectedCodes
                .takeIf { it.isNotEmpty() }
                ?.joinToString(";")
            )
        }
    }
}
