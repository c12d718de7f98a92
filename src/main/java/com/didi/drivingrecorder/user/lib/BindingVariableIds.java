package com.didi.drivingrecorder.user.lib;

/**
 * Plain int ids 0 to 3. Code that compares against them depends on these exact values.
 */
public class BindingVariableIds {
    public static final int VARIABLE_ALL = 0;
    public static final int VARIABLE_ONE = 1;
    public static final int VARIABLE_TWO = 2;
    public static final int VARIABLE_THREE = 3;
    public static final int VARIABLE_QUESTION = BR.question;
    public static final int VARIABLE_TITLE = BR.title;
    public static final int VARIABLE_VIEW_MODEL = BR.viewModel;
}
