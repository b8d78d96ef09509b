// Stand-in for Zendesk's Support SDK (see zendesk.core.Zendesk): remembers the core it was started with.
package zendesk.support;

import zendesk.core.Zendesk;

public enum Support {
    INSTANCE;

    private Zendesk zendesk;

    public void init(Zendesk zendesk) {
        this.zendesk = zendesk;
    }
}
