package ru.zenvinex.command;

/**
 * Holds a text that the navigator shows as a message.
 */
public class NewRootScreen implements Command {

    //region Variables:
    private String screenKey;
    //endregion

    //region Constructors:
    public NewRootScreen(String screenKey) {
        this.screenKey = screenKey;
    }
    //endregion

    //region Public:
    public String getScreenKey() {
        return screenKey;
    }
    //endregion
}
