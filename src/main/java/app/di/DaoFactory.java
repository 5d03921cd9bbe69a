/*
 * Produces the user DAO for the Dagger graph. Each get asks the database provider for a database,
 * passes it to the module's DAO method, and rejects a null result with a NullPointerException.
 */
package app.di;

import com.zenberio.data.local.AppDatabase;

import app.db.dao.UserDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaoFactory implements Factory<UserDao> {
   private final AppModule module;
   private final Provider<AppDatabase> dbProvider;

   public DaoFactory(AppModule module, Provider<AppDatabase> dbProvider) {
      this.module = module;
      this.dbProvider = dbProvider;
   }

   @Override
   public UserDao get() {
      // Whether repeated calls reuse one database depends on how the supplied provider is scoped,
      // not on this class.
      return provideDao(this.module, this.dbProvider.get());
   }

   public static DaoFactory create(AppModule module, Provider<AppDatabase> dbProvider) {
      return new DaoFactory(module, dbProvider);
   }

   public static UserDao provideDao(AppModule instance, AppDatabase db) {
      return Preconditions.checkNotNull(instance.provideUserDao(db), "Cannot return null from a non-@Nullable @Provides method");
   }
}
