package app.base;

import androidx.fragment.app.Fragment;

/**
 * Base of the fragments of the e-mail steps (reset e-mail, acknowledgements).
 */
public abstract class BaseEmailFragment extends Fragment {
}
