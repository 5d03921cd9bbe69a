/*
 * Declares injection for the web view activity through a subcomponent with no modules, whose
 * factory is stored in the class-keyed injector map.
 */
package app.di;

import com.zenberio.twitterdownloader.activity.WebViewActivity;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(
   subcomponents = {WebViewActivityModule.WebViewActivitySubcomponent.class}
)
public abstract class WebViewActivityModule {
   private WebViewActivityModule() {
   }

   // The class key must match the activity's runtime class, because the dispatching injector looks
   // factories up by that exact class.
   @Binds
   @ClassKey(
      WebViewActivity.class
   )
   @IntoMap
   public abstract AndroidInjector.Factory<?> bindWebViewActivityInjector(WebViewActivityModule.WebViewActivitySubcomponent.WebViewActivitySubcomponentBuilder factory);

   @Subcomponent
   public interface WebViewActivitySubcomponent extends AndroidInjector<WebViewActivity> {
      @Subcomponent.Factory
      public interface WebViewActivitySubcomponentBuilder extends AndroidInjector.Factory<WebViewActivity> {
      }
   }
}
