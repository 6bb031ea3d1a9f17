/* Stand-in for the org.kymjs.aframe BaseFragment class used by this app: the common android.app.Fragment base. Not the library's code. */
package org.kymjs.aframe.ui.fragment;

import android.app.Fragment;

public abstract class BaseFragment extends Fragment {
}
