/*
 * Helpers shared by the vault tests on top of MainScreenCase. vault() switches main to the vault
 * tab and returns its page, vaultList() returns the list on that page, and views() collects the
 * shown views with a given id under any root.
 */
package com.prisario.gallery.activity;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.R;

import java.util.ArrayList;
import java.util.List;

/** What the vault tests add to the main screen's: the vault tab, its list, and views found by id. */
abstract class VaultTestCase extends MainScreenCase {

    /** The vault tab's page. */
    View vault() {
        // The page is found as the parent of the add button, which assumes the button sits
        // directly on the page.
        tab(3);
        return (View) main.findViewById(R.id.addPrivacy).getParent();
    }

    /** The vault's list. */
    RecyclerView vaultList() {
        return vault().findViewById(R.id.recyclerView);
    }

    /** The shown views with this id under root, in layout order. */
    static List<View> views(View root, int id) {
        // The search is depth-first in child order, so results come in layout order. isShown also
        // checks every ancestor, so recycled or hidden rows are left out.
        List<View> found = new ArrayList<>();
        if (root.getId() == id && root.isShown()) {
            found.add(root);
        }
        // Hidden groups are still walked, but nothing under them is shown, so they add nothing.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) root).getChildAt(i), id));
            }
        }
        return found;
    }
}
