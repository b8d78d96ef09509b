package ru.zenvinex.command;

/**
 * Holds a screen key and optional data, both fixed at construction. data is null when the router's
 * one-argument forward is used.
 */
public class Forward implements Command {

    //region Variables:
    private String screenKey;
    private Object data;
    //endregion

    //region Constructors:
    public Forward(String screenKey, Object data) {
        this.screenKey = screenKey;
        this.data = data;
    }
    //endregion

    //region Public:
    public String getScreenKey() {
        return screenKey;
    }

    public Object getData() {
        return data;
    }
    //endregion
}
