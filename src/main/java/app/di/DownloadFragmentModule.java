/*
 * Lets the download fragment be injected. The nested subcomponent's factory is placed into the
 * multibound map keyed by the fragment class, and Dagger Android's dispatching injector looks it
 * up there when the fragment asks to be injected.
 */
package app.di;

import com.zenberio.twitterdownloader.fragment.DownloadFragment;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(
   subcomponents = {DownloadFragmentModule.DownloadFragmentSubcomponent.class}
)
public abstract class DownloadFragmentModule {
   private DownloadFragmentModule() {
   }

   @Binds
   @ClassKey(
      DownloadFragment.class
   )
   @IntoMap
   public abstract AndroidInjector.Factory<?> bindDownloadFragmentInjector(DownloadFragmentModule.DownloadFragmentSubcomponent.DownloadFragmentSubcomponentBuilder factory);

   // The subcomponent installs no modules, so it sees only bindings from its parent.
   @Subcomponent
   public interface DownloadFragmentSubcomponent extends AndroidInjector<DownloadFragment> {
      @Subcomponent.Factory
      public interface DownloadFragmentSubcomponentBuilder extends AndroidInjector.Factory<DownloadFragment> {
      }
   }
}
