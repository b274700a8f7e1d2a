/*
 * Reports a drawer item click with its title and position.
 */
package com.taldalia.interfaces

interface DrawerItemClick {

    fun onDrawerClick(title:String, position:Int)
}
