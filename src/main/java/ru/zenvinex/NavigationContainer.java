/*
 * Pairs a router with the navigator holder it exposes. Instances come only from the static
 * creators, which wrap either a supplied router or a new ScreenRouter.
 */
package ru.zenvinex;

public class NavigationContainer<T extends BaseRouter> {

    //region Private:
    private T router;

    private NavigationContainer(T router) {
        this.router = router;
    }
    //endregion

    //region Public:
    public NavigatorHolder getNavigatorHolder() {
        // Read from the router on each call rather than stored here.
        return router.getNavigatorHolder();
    }

    public T getRouter() {
        return router;
    }
    //endregion

    //region Static creators:
    public static NavigationContainer<ScreenRouter> create() {
        return of(new ScreenRouter());
    }

    public static <T extends BaseRouter> NavigationContainer<T> of(T router) {
        return new NavigationContainer<>(router);
    }
    //endregion
}
