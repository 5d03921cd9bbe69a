/*
 * Marks four fragments as injectable; for each abstract method, Dagger Android creates a
 * subcomponent and a class-keyed injector factory. This module is installed in the main activity's
 * subcomponent, so those fragment injectors resolve bindings through that activity's graph.
 */
package app.di;

import com.zenberio.twitterdownloader.fragment.CommentFragment;
import com.zenberio.twitterdownloader.fragment.DownloadFragment;
import com.zenberio.twitterdownloader.fragment.HomeFragment;
import com.zenberio.twitterdownloader.fragment.SettingFragment;

import dagger.Module;
import dagger.android.ContributesAndroidInjector;
import org.jetbrains.annotations.NotNull;

@Module
public abstract class FragmentEntryPoints {
   @ContributesAndroidInjector
   @NotNull
   public abstract CommentFragment contributeCommentFragment();

   @ContributesAndroidInjector
   @NotNull
   public abstract HomeFragment contributeHomeFragment();

   @ContributesAndroidInjector
   @NotNull
   public abstract DownloadFragment contributeDownloadFragment();

   @ContributesAndroidInjector
   @NotNull
   public abstract SettingFragment contributeSettingFragment();
}
