/*
 * Declares an empty abstract Fragment subclass with no members of its own.
 */
package app.home;

import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment {
}
