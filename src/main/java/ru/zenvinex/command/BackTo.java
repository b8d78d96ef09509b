package ru.zenvinex.command;

/**
 * Goes back to the screen with this key; a null key goes back to the root.
 */
public class BackTo implements Command {

    //region Variables:
    private String screenKey;
    //endregion

    //region Constructors:
    public BackTo(String screenKey) {
        this.screenKey = screenKey;
    }
    //endregion

    //region Public:
    public String getScreenKey() {
        return screenKey;
    }
    //endregion
}
