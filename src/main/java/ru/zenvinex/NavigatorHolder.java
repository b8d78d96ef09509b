package ru.zenvinex;

/**
 * Attaches the navigator while its screen is in the foreground and detaches it after.
 */
public interface NavigatorHolder {

    void setNavigator(Navigator navigator);

    void removeNavigator();
}
