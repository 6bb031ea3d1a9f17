/*
 * Abstract fragment base joining this framework to the library's BaseFragment.
 */
package com.lanvorix.framework.app;

import org.kymjs.aframe.ui.fragment.BaseFragment;

public abstract class MyBaseFragment extends BaseFragment {
}
