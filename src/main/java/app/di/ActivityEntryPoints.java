package app.di;

import com.zenberio.twitterdownloader.activity.MainActivity;
import com.zenberio.twitterdownloader.activity.VideoPlayerActivity;
import com.zenberio.twitterdownloader.activity.WebViewActivity;

import dagger.Module;
import dagger.android.ContributesAndroidInjector;
import kotlin.Metadata;
import org.jetbrains.annotations.NotNull;

@Module
@Metadata(bv = {1, 0, 3}, d1 = {"\u0000 \n\u0002\u0018\u0002\n\u0002\u0010\u0000\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0005\b'\u0018\u00002\u00020\u0001B\u0007¢\u0006\u0004\b\u000b\u0010\fJ\u000f\u0010\u0003\u001a\u00020\u0002H'¢\u0006\u0004\b\u0003\u0010\u0004J\u000f\u0010\u0006\u001a\u00020\u0005H'¢\u0006\u0004\b\u0006\u0010\u0007J\u000f\u0010\t\u001a\u00020\bH'¢\u0006\u0004\b\t\u0010\n¨\u0006\r"}, d2 = {"Lc/d/c/b/a;", "", "Lcom/zenberio/twitterdownloader/activity/MainActivity;", "a", "()Lcom/zenberio/twitterdownloader/activity/MainActivity;", "Lcom/zenberio/twitterdownloader/activity/VideoPlayerActivity;", "b", "()Lcom/zenberio/twitterdownloader/activity/VideoPlayerActivity;", "Lcom/zenberio/twitterdownloader/activity/WebViewActivity;", "c", "()Lcom/zenberio/twitterdownloader/activity/WebViewActivity;", "<init>", "()V", "app_release"}, k = 1, mv = {1, 4, 0})
public abstract class ActivityEntryPoints {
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
