/*
 * Empty abstract base over the support-library Fragment, the common supertype of these screens.
 */
package com.drataren.client.fragment;

import android.support.v4.app.Fragment;

public abstract class BaseFragment extends Fragment{}
