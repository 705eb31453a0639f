package com.velberia.android.velberia.utils

import android.content.Intent
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import com.google.android.material.bottomnavigation.BottomNavigationView

/**
 * Gives each bottom-bar tab its own navigation host, one per graph, in the container. Each graph's
 * id is the id of its menu item. Only the selected tab's host is attached; choosing another item
 * attaches that tab's host and detaches the rest, so each tab keeps its own back stack.
 *
 * @return the NavController of the selected tab, updated as the selection changes.
 */
fun BottomNavigationView.setupWithNavController(
    navGraphIds: List<Int>,
    fragmentManager: FragmentManager,
    containerId: Int,
    intent: Intent
): LiveData<NavController> {
    val selectedController = MutableLiveData<NavController>()
    val hosts = LinkedHashMap<Int, NavHostFragment>()

    // Tags come from the position in navGraphIds, so after recreation the hosts the fragment
    // manager restored are found again instead of added twice. Reordering the list would pair tags
    // with the wrong graphs.
    navGraphIds.forEachIndexed { index, navGraphId ->
        val tag = "navHost$index"
        val host = fragmentManager.findFragmentByTag(tag) as NavHostFragment?
            ?: NavHostFragment.create(navGraphId).also {
                // Committed now so that the host's navController and graph exist when the next
                // line reads them.
                fragmentManager.beginTransaction().add(containerId, it, tag).commitNow()
            }
        hosts[host.navController.graph.id] = host
        // A deep link in the starting intent selects the tab whose graph handles it.
        if (host.navController.handleDeepLink(intent)) {
            selectedItemId = host.navController.graph.id
        }
    }

    fun select(itemId: Int) {
        // An item id with no matching graph changes nothing.
        val selected = hosts[itemId] ?: return
        val transaction = fragmentManager.beginTransaction()
        hosts.values.filter { it != selected }.forEach { transaction.detach(it) }
        transaction.attach(selected).setPrimaryNavigationFragment(selected).commitNow()
        selectedController.value = selected.navController
    }

    // The listener is set only after the loop, so this call applies the start selection, including
    // one made by a deep link.
    select(selectedItemId)
    setOnNavigationItemSelectedListener { item ->
        select(item.itemId)
        true
    }
    return selectedController
}
