/*
 * Callback that, when a service is held, logs, unbinds the connection, marks it unbound, clears
 * the service and resets state.
 */
package app.core;

final class ServiceUnbindTask extends AbstractCallback {
    final ServiceManager owner;

    ServiceUnbindTask(ServiceManager owner) {
        this.owner = owner;
    }

    @Override
    public final void execute() {
        if (ServiceManager.getService(this.owner) != null) {
            ServiceManager.getLogger(this.owner).d("Unbind from service.");
            ServiceManager.getContext(this.owner).unbindService(ServiceManager.getConnection(this.owner));
            ServiceManager.markUnbound(this.owner);
            ServiceManager.setService(this.owner, null);
            ServiceManager.resetState(this.owner);
        }
        // This runs even when no service is held, so every execution ends by calling finishTask.
        ServiceManager.finishTask(this.owner);
    }
}
