/*
 * Binds the main activity's injector factory into the class-keyed map and defines its
 * subcomponent. That subcomponent installs the fragment entry points, so fragments hosted by the
 * activity are injected from a child of the activity's graph.
 */
package app.di;

import com.zenberio.twitterdownloader.activity.MainActivity;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(
   subcomponents = {MainActivityModule.MainActivitySubcomponent.class}
)
public abstract class MainActivityModule {
   private MainActivityModule() {
   }

   @Binds
   @ClassKey(
      MainActivity.class
   )
   @IntoMap
   public abstract AndroidInjector.Factory<?> bindMainActivityInjector(MainActivityModule.MainActivitySubcomponent.MainActivitySubcomponentBuilder factory);

   @Subcomponent(
      modules = {FragmentEntryPoints.class}
   )
   public interface MainActivitySubcomponent extends AndroidInjector<MainActivity> {
      // Dagger implements this factory; its create method takes the activity instance and returns
      // an injector for it.
      @Subcomponent.Factory
      public interface MainActivitySubcomponentBuilder extends AndroidInjector.Factory<MainActivity> {
      }
   }
}
