package com.didi.drivingrecorder.user.lib.widget.view.slidingtablayout.tab;

/**
 * A tab with a title and its selected and unselected icons (0 for none).
 */
public class CustomTabEntity implements TabEntity {
    private final String title;
    private final int selectedIcon;
    private final int unselectedIcon;

    public CustomTabEntity(String title, int selectedIcon, int unselectedIcon) {
        this.title = title;
        this.selectedIcon = selectedIcon;
        this.unselectedIcon = unselectedIcon;
    }

    @Override
    public String getTabTitle() {
        return title;
    }

    public int getTabSelectedIcon() {
        return selectedIcon;
    }

    public int getTabUnselectedIcon() {
        return unselectedIcon;
    }
}
