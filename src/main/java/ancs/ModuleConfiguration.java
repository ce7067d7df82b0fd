/*
 * Registers one singleton binding chosen by kind, each backed by a ServiceFactory that builds the
 * instance. These kind numbers must match the cases in ServiceFactory.create, because both
 * switches use the same values to pick the type.
 */
package ancs;

import com.garmin.android.framework.util.inject.Configuration;

import app.settings.ui.HandlerThreadHolder;
import app.db.schema.NotificationQueries;

import notifications.CallActions;
import notifications.NotificationDispatcher;
import notifications.NotificationManager2;
import notifications.PhoneCallListener;

public final class ModuleConfiguration extends Configuration {
    public final int kind;

    public ModuleConfiguration(int kind) {
        this.kind = kind;
    }

    @Override
    public final void configure() {
        switch(this.kind) {
            case 0:
                this.bindSingleton(AncsManager.class, new ServiceFactory(0));
                break;
            case 1:
                this.bindSingleton(NotificationManager2.class, new ServiceFactory(1));
                break;
            case 2:
                this.bindSingleton(CallActions.class, new ServiceFactory(2));
                break;
            case 3:
                this.bindSingleton(PhoneCallListener.class, new ServiceFactory(3));
                break;
            case 4:
                this.bindSingleton(NotificationDispatcher.class, new ServiceFactory(4));
                break;
            case 5:
                this.bindSingleton(NotificationQueries.class, new ServiceFactory(5));
                break;
            // Any kind other than 0 to 5 binds HandlerThreadHolder with factory kind 6, which
            // ServiceFactory handles in its default branch.
            default:
                this.bindSingleton(HandlerThreadHolder.class, new ServiceFactory(6));
        }

    }
}
