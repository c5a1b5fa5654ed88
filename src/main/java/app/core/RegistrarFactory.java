/*
 * Component factory for the Firebase component container, where the constructor argument picks
 * what gets built. 0 creates the object through DefaultUserAgentPublisher.a and any other value
 * through RemoteConfigRegistrar.a. Each create call passes the container straight through and
 * returns the new object.
 */
package app.core;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;
import com.google.firebase.platforminfo.DefaultUserAgentPublisher;
import com.google.firebase.remoteconfig.RemoteConfigRegistrar;

public final class RegistrarFactory implements ComponentFactory {

    public final int _discriminator;

    public RegistrarFactory(int discriminator) {
        _discriminator = discriminator;
    }

    @Override
    public final Object create(ComponentContainer componentContainer) {
        switch (_discriminator) {
            case 0:
                return DefaultUserAgentPublisher.a(componentContainer);
            default:
                return RemoteConfigRegistrar.a(componentContainer);
        }
    }
}
