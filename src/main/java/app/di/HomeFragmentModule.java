/*
 * Registers an injector factory for the home fragment under its class key, so injecting a home
 * fragment instance creates this subcomponent and fills the fragment's fields.
 */
package app.di;

import com.zenberio.twitterdownloader.fragment.HomeFragment;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(
   subcomponents = {HomeFragmentModule.HomeFragmentSubcomponent.class}
)
public abstract class HomeFragmentModule {
   private HomeFragmentModule() {
   }

   // @Binds only aliases the Dagger-implemented factory interface; no code runs here.
   @Binds
   @ClassKey(
      HomeFragment.class
   )
   @IntoMap
   public abstract AndroidInjector.Factory<?> bindHomeFragmentInjector(HomeFragmentModule.HomeFragmentSubcomponent.HomeFragmentSubcomponentBuilder factory);

   @Subcomponent
   public interface HomeFragmentSubcomponent extends AndroidInjector<HomeFragment> {
      @Subcomponent.Factory
      public interface HomeFragmentSubcomponentBuilder extends AndroidInjector.Factory<HomeFragment> {
      }
   }
}
