package nh;

import com.melvenix.client.R;

/** The attendance strings, under the names its files use. */
public final class StringRes {
    public static final int sa_data_invalid = R.string.sa_data_invalid;
}
