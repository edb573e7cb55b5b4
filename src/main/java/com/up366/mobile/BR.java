package com.up366.mobile;

/**
 * Ids of the variables the app's layouts bind (as the data-binding compiler numbers them; the
 * same ids as DataBinderMapperImpl's InnerBrLookup): 0 is "_all", 1 the "model" of
 * dialog_login_tip.
 */
public class BR {
    public static final int _all = 0;

    public static final int model = 1;
}
