/*
 * Reports an item click as a tab name plus its position.
 */
package com.taldalia.interfaces

interface SingleItemClick {
    fun onItemClick(tabName: String, position: Int)
}
