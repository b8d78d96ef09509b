// Stand-in for Zendesk's anonymous user identity (see Zendesk).
package zendesk.core;

public class AnonymousIdentity {
}
