package com.didi.drivingrecorder.user.lib;

/**
 * Ids of the binding variables and bindable properties of the data-binding layouts, in the order
 * the binding classes expect ("all" means every property of an observable changed).
 */
public class BR {
    public static final int all = 0;
    public static final int question = 1;
    public static final int title = 2;
    public static final int viewModel = 3;

    static final String[] NAMES = {"_all", "question", "title", "viewModel"};
}
