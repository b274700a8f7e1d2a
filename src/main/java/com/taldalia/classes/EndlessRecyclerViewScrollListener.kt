package com.taldalia.classes

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Calls onLoadMore once the last visible row comes within visibleThreshold rows of the end of the
 * list. After that it waits until the adapter grows before it can fire again, so one scroll does
 * not ask for the same page twice.
 */
abstract class EndlessRecyclerViewScrollListener(
    private val layoutManager: LinearLayoutManager,
    private val visibleThreshold: Int
) : RecyclerView.OnScrollListener() {

    private val startingPageIndex = 1
    private var currentPage = startingPageIndex
    // Item count seen after the last load finished.
    private var previousTotalItemCount = 0
    // True while a requested page has not arrived yet.
    private var loading = true

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val totalItemCount = layoutManager.itemCount
        val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()

        // The list shrank, for example after being cleared, so paging starts over.
        if (totalItemCount < previousTotalItemCount) {
            currentPage = startingPageIndex
            previousTotalItemCount = totalItemCount
            loading = totalItemCount == 0
        }

        // The requested page has been added.
        if (loading && totalItemCount > previousTotalItemCount) {
            loading = false
            previousTotalItemCount = totalItemCount
        }

        // Close enough to the end: ask for the next page.
        if (!loading && lastVisibleItemPosition + visibleThreshold > totalItemCount) {
            currentPage++
            onLoadMore(currentPage, totalItemCount, recyclerView)
            loading = true
        }
    }

    /**
     * Called with the next page number and the current item count. Implementations may decide
     * there is nothing more to load.
     */
    abstract fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView?)
}
