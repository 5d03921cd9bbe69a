/*
 * Singleton-scoped Dagger graph built from the Android injection module, the app module and the
 * activity modules. Its factory takes the Application as a bound instance, and inject fills that
 * application's fields.
 */
package app.di;

import android.app.Application;

import com.zenberio.base.BaseApplication;

import dagger.BindsInstance;
import dagger.Component;
import dagger.android.support.AndroidSupportInjectionModule;

import javax.inject.Singleton;

@Singleton
@Component(modules = {AndroidSupportInjectionModule.class, AppModule.class, MainActivityModule.class,
        VideoPlayerActivityModule.class, WebViewActivityModule.class})
public interface AppComponent {
    void inject(BaseApplication application);

    @Component.Factory
    interface Factory {
        AppComponent create(@BindsInstance Application application);
    }
}
