/*
 * Makes the setting fragment injectable by defining a subcomponent for it and binding that
 * subcomponent's factory, keyed by the fragment's class, into the map Dagger Android consults.
 */
package app.di;

import com.zenberio.twitterdownloader.fragment.SettingFragment;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(
   subcomponents = {SettingFragmentModule.SettingFragmentSubcomponent.class}
)
public abstract class SettingFragmentModule {
   private SettingFragmentModule() {
   }

   @Binds
   @ClassKey(
      SettingFragment.class
   )
   @IntoMap
   public abstract AndroidInjector.Factory<?> bindSettingFragmentInjector(SettingFragmentModule.SettingFragmentSubcomponent.SettingFragmentSubcomponentBuilder factory);

   @Subcomponent
   public interface SettingFragmentSubcomponent extends AndroidInjector<SettingFragment> {
      /**
       * The factory receives the fragment instance being injected, so that instance is available
       * inside the subcomponent.
       */
      @Subcomponent.Factory
      public interface SettingFragmentSubcomponentBuilder extends AndroidInjector.Factory<SettingFragment> {
      }
   }
}
