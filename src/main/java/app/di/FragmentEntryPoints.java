package app.di;

import com.zenberio.twitterdownloader.fragment.CommentFragment;
import com.zenberio.twitterdownloader.fragment.DownloadFragment;
import com.zenberio.twitterdownloader.fragment.HomeFragment;
import com.zenberio.twitterdownloader.fragment.SettingFragment;

import dagger.Module;
import dagger.android.ContributesAndroidInjector;
import kotlin.Metadata;
import org.jetbrains.annotations.NotNull;

@Module
@Metadata(bv = {1, 0, 3}, d1 = {"\u0000(\n\u0002\u0018\u0002\n\u0002\u0010\u0000\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0005\b'\u0018\u00002\u00020\u0001B\u0007¢\u0006\u0004\b\u000e\u0010\u000fJ\u000f\u0010\u0003\u001a\u00020\u0002H'¢\u0006\u0004\b\u0003\u0010\u0004J\u000f\u0010\u0006\u001a\u00020\u0005H'¢\u0006\u0004\b\u0006\u0010\u0007J\u000f\u0010\t\u001a\u00020\bH'¢\u0006\u0004\b\t\u0010\nJ\u000f\u0010\f\u001a\u00020\u000bH'¢\u0006\u0004\b\f\u0010\r¨\u0006\u0010"}, d2 = {"Lc/d/c/b/i;", "", "Lcom/zenberio/twitterdownloader/fragment/HomeFragment;", "b", "()Lcom/zenberio/twitterdownloader/fragment/HomeFragment;", "Lcom/zenberio/twitterdownloader/fragment/CommentFragment;", "a", "()Lcom/zenberio/twitterdownloader/fragment/CommentFragment;", "Lcom/zenberio/twitterdownloader/fragment/DownloadFragment;", "c", "()Lcom/zenberio/twitterdownloader/fragment/DownloadFragment;", "Lcom/zenberio/twitterdownloader/fragment/SettingFragment;", "d", "()Lcom/zenberio/twitterdownloader/fragment/SettingFragment;", "<init>", "()V", "app_release"}, k = 1, mv = {1, 4, 0})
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
