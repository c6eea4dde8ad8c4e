package com.home.apps4dev.hub;

import android.support.v4.app.Fragment;

/**
 * The trading page for one category, named by its "category" argument.
 */
public class Trading extends Fragment {
}
