/*
 * Provides app-wide singletons: a Room database built from the application, the user DAO taken
 * from that database, and a preferences object obtained from the application context. Each
 * provider first checks its argument for null.
 */
package app.di;

import android.app.Application;
import android.content.Context;

import androidx.room.Room;

import com.zenberio.data.local.AppDatabase;

import app.db.dao.UserDao;
import com.zenberio.utils.Preferences;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

@Module(
   includes = {AppBindingsModule.class}
)
public final class AppModule {
   @Provides
   @Singleton
   @NotNull
   public final UserDao provideUserDao(@NotNull AppDatabase db) {
      Intrinsics.checkParameterIsNotNull(db, "db");
      // The DAO is tied to whatever database instance is injected here.
      return db.userDao();
   }

   @Provides
   @Singleton
   @NotNull
   public final AppDatabase provideAppDatabase(@NotNull Application app) {
      Intrinsics.checkParameterIsNotNull(app, "app");
      // Main-thread queries are permitted. When the stored schema version has no migration path,
      // Room drops and recreates the tables, so stored rows are lost.
      AppDatabase database = Room.databaseBuilder(app, AppDatabase.class, "sampleTwitterDownloader.db").allowMainThreadQueries().fallbackToDestructiveMigration().build();
      Intrinsics.checkExpressionValueIsNotNull(database, "Room.databaseBuilder(app…\n                .build()");
      return database;
   }

   @Provides
   @Singleton
   @NotNull
   public final Preferences providePreferences(@NotNull Application app) {
      Intrinsics.checkParameterIsNotNull(app, "app");
      Context context = app.getApplicationContext();
      Intrinsics.checkExpressionValueIsNotNull(context, "app.applicationContext");
      // A null instance is turned into a NullPointerException below, so this provider never
      // returns null.
      Preferences preferences = Preferences.Companion.getInstance(context);
      if(preferences == null) {
         Intrinsics.throwNpe();
      }

      return preferences;
   }
}
