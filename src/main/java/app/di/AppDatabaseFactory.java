/*
 * Supplies the Room database to the Dagger graph by delegating to the module's provider method and
 * rejecting a null result.
 */
package app.di;

import android.app.Application;

import com.zenberio.data.local.AppDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppDatabaseFactory implements Factory<AppDatabase> {
   private final AppModule module;
   private final Provider<Application> appProvider;

   public AppDatabaseFactory(AppModule module, Provider<Application> appProvider) {
      this.module = module;
      this.appProvider = appProvider;
   }

   @Override
   public AppDatabase get() {
      // The application is pulled from its provider only when get is called, so building this
      // factory does not need the application yet.
      return provideAppDatabase(this.module, this.appProvider.get());
   }

   public static AppDatabaseFactory create(AppModule module, Provider<Application> appProvider) {
      return new AppDatabaseFactory(module, appProvider);
   }

   public static AppDatabase provideAppDatabase(AppModule instance, Application app) {
      // A null from the module throws NullPointerException with this message instead of letting
      // null reach injected fields.
      return Preconditions.checkNotNull(instance.provideAppDatabase(app), "Cannot return null from a non-@Nullable @Provides method");
   }
}
