/*
 * Registers three activities for Dagger Android injection; each abstract method yields a
 * subcomponent whose injector factory is looked up by the activity's class at injection time.
 */
package app.di;

import com.zenberio.twitterdownloader.activity.MainActivity;
import com.zenberio.twitterdownloader.activity.VideoPlayerActivity;
import com.zenberio.twitterdownloader.activity.WebViewActivity;

import dagger.Module;
import dagger.android.ContributesAndroidInjector;
import org.jetbrains.annotations.NotNull;

@Module
public abstract class ActivityEntryPoints {
   /**
    * Installing the fragment entry points here makes the fragment injectors children of the main
    * activity's subcomponent.
    */
   @ContributesAndroidInjector(
      modules = {FragmentEntryPoints.class}
   )
   @NotNull
   public abstract MainActivity contributeMainActivity();

   @ContributesAndroidInjector
   @NotNull
   public abstract VideoPlayerActivity contributeVideoPlayerActivity();

   @ContributesAndroidInjector
   @NotNull
   public abstract WebViewActivity contributeWebViewActivity();
}
