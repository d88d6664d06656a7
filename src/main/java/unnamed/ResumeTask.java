/*
 * Deferred step that, when its value is requested, asks the session's requester to continue with
 * the same target at position + 1 with false, then returns null.
 */
package unnamed;

public final class ResumeTask implements ValueSupplier {
    public final RequestSession owner;
    public final RequestTarget target;
    public final int position;

    public ResumeTask(RequestSession owner, RequestTarget target, int position) {
        this.owner = owner;
        this.target = target;
        this.position = position;
    }

    @Override
    public final Object getValue() {
        PermissionRequester r = this.owner.requester;
        RequestTarget target = this.target;
        int position = this.position;
        r.request(target, position + 1, false);
        return null;
    }
}
